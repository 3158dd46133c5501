package com.callevex.video.home.play.viewpager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ViewPagerListener;

/**
 * One page per screen: the RecyclerView shows one item at a time. The listener hears when the first
 * items are laid out, when a scroll settles on a page and when a page is left.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private ViewPagerListener mOnViewPagerListener;
    private boolean mInitComplete;
    private int mPosition;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(ViewPagerListener listener) {
        mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mPagerSnapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (!mInitComplete && getChildCount() > 0) {
            mInitComplete = true;
            mPosition = getPosition(getChildAt(0));
            if (mOnViewPagerListener != null) {
                mOnViewPagerListener.onInitComplete();
            }
        }
    }

    // A jump releases the old page; the caller selects the new one itself.
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        onPageChanged(false);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            onPageChanged(true);
        }
    }

    private void onPageChanged(boolean selected) {
        if (getChildCount() == 0) {
            return;
        }
        int position = getPosition(getChildAt(0));
        int old = mPosition;
        mPosition = position;
        if (mOnViewPagerListener == null) {
            return;
        }
        if (position != old) {
            mOnViewPagerListener.onPageRelease(position > old, old);
        }
        if (selected) {
            mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
        }
    }
}
