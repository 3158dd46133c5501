/*
 * A SwipeRefreshLayout with only the two standard constructors, the second of which lets it be
 * inflated from XML. It adds no behaviour of its own.
 */
package com.liquid.box.base.baseloader;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh frame around the video list.
 */
public class VSwipeRefreshLayout extends SwipeRefreshLayout {
    public VSwipeRefreshLayout(Context context) {
        super(context);
    }

    public VSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
