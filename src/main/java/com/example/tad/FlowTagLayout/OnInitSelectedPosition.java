/*
 * Callback asking whether the tag at a position starts selected.
 */
package com.example.tad.FlowTagLayout;

public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
