/*
 * Callback receiving the layout and the positions of selected tags.
 */
package com.example.tad.FlowTagLayout;

import java.util.List;

public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
