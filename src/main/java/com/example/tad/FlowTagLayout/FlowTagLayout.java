/*
 * Lays out one tag view per adapter item in rows that wrap at the available width, and sends taps
 * to the listeners. Every adapter change rebuilds all children through reloadData, which also sets
 * each tag's starting selection when the adapter implements OnInitSelectedPosition. onMeasure and
 * onLayout share arrange, so the measured height matches where the tags are placed. Click handlers
 * read the listener fields at tap time, so listeners set after the adapter still apply.
 */
package com.example.tad.FlowTagLayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one tag view per adapter item, left to right in rows that wrap at its width. A click goes
 * to the OnTagClickListener; with an OnTagSelectListener set, it also toggles the tag's selection.
 */
public class FlowTagLayout extends ViewGroup {
    private ListAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;
    private OnTagSelectListener mOnTagSelectListener;
    /**
     * Rebuilds all tags on any adapter change, such as ArrayAdapter.add.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        mOnTagSelectListener = onTagSelectListener;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataSetObserver);
        reloadData();
    }

    private void reloadData() {
        // Old tags are dropped and getView gets a null convertView, so each reload makes fresh
        // views and any toggled selections are lost.
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            View tag = mAdapter.getView(i, null, this);
            if (mAdapter instanceof OnInitSelectedPosition) {
                tag.setSelected(((OnInitSelectedPosition) mAdapter).isSelectedPosition(i));
            }
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onItemClick(FlowTagLayout.this, v, position);
                    }
                    if (mOnTagSelectListener != null) {
                        // The select listener gets the child indexes of all selected tags in
                        // ascending order, for example [1, 2].
                        v.setSelected(!v.isSelected());
                        List<Integer> selectedList = new ArrayList<>();
                        for (int j = 0; j < getChildCount(); j++) {
                            if (getChildAt(j).isSelected()) {
                                selectedList.add(j);
                            }
                        }
                        mOnTagSelectListener.onItemSelect(FlowTagLayout.this, selectedList);
                    }
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // arrange reads the children's measured sizes, so the children are measured first.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, three 40 by 20 tags in a space 100 wide make two rows, so the height is 40
        // plus the vertical padding, resolved against the height spec.
        int height = arrange(width - getPaddingLeft() - getPaddingRight(), false);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the tags in rows that wrap at maxWidth, placing them when place is true, and returns
     * the height of the rows.
     */
    private int arrange(int maxWidth, boolean place) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // A tag wraps only when its row already holds something, so a tag wider than maxWidth
            // still gets its own row at x 0. With 40-wide tags and maxWidth 100, the third tag
            // starts at 80, and since 80 + 40 > 100 it moves to y 20.
            if (x > 0 && x + width > maxWidth) {
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            if (place) {
                int left = getPaddingLeft() + x;
                int top = getPaddingTop() + y;
                child.layout(left, top, left + width, top + height);
            }
            x += width;
            rowHeight = Math.max(rowHeight, height);
        }
        // Adds the last row's height; with no children the result is 0.
        return y + rowHeight;
    }
}
