/*
 * Holds four layout ids, set through chained setters, and switches between them in show. Inflated
 * views are cached in a SparseArray keyed by layout id, so repeated calls reuse one view and
 * change only its visibility. The retry listener is attached once, at inflation, so it and the ids
 * need to be set before a state first shows.
 */
package com.example.tad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.example.tad.R;

/**
 * Shows one of its content, empty, error and no-network layouts at a time. Each layout is
 * inflated from its id the first time it shows; the retry button of the last three calls the
 * retry listener.
 */
public class MultipleStatusView extends FrameLayout {
    private int mContentViewResId;
    private int mEmptyViewResId;
    private int mErrorViewResId;
    private int mNoNetworkViewResId;
    private View.OnClickListener mOnRetryClickListener;
    /**
     * Views inflated so far, keyed by layout id; each one is also a child of this layout.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleStatusView setmContentViewResId(int contentViewResId) {
        mContentViewResId = contentViewResId;
        return this;
    }

    public MultipleStatusView setmEmptyViewResId(int emptyViewResId) {
        mEmptyViewResId = emptyViewResId;
        return this;
    }

    public MultipleStatusView setmErrorViewResId(int errorViewResId) {
        mErrorViewResId = errorViewResId;
        return this;
    }

    public MultipleStatusView setmNoNetworkViewResId(int noNetworkViewResId) {
        mNoNetworkViewResId = noNetworkViewResId;
        return this;
    }

    public MultipleStatusView setOnRetryClickListener(View.OnClickListener onRetryClickListener) {
        mOnRetryClickListener = onRetryClickListener;
        return this;
    }

    public void showContent() {
        show(mContentViewResId);
    }

    public void showEmpty() {
        show(mEmptyViewResId);
    }

    public void showError() {
        show(mErrorViewResId);
    }

    public void showNoNetwork() {
        show(mNoNetworkViewResId);
    }

    private void show(int layoutResId) {
        View shown = mViews.get(layoutResId);
        if (shown == null) {
            // Inflated with this as parent so it gets fitting layout params, but left unattached
            // here; addView below attaches it once.
            shown = LayoutInflater.from(getContext()).inflate(layoutResId, this, false);
            View retry = shown.findViewById(R.id.retry_view);
            // Layouts without a retry_view get no listener.
            if (retry != null) {
                retry.setOnClickListener(mOnRetryClickListener);
            }
            mViews.put(layoutResId, shown);
            addView(shown);
        }
        // Shows only the requested layout; every other child, including any added outside show,
        // becomes GONE.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }
}
