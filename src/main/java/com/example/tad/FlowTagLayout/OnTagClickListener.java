/*
 * Callback fired when a tag view inside the layout is clicked.
 */
package com.example.tad.FlowTagLayout;

import android.view.View;

public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
