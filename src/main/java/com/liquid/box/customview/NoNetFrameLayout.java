/*
 * The one-argument constructor delegates to the two-argument one, so a view built in code and one
 * inflated from XML get the same single child: a centred tip text that fills the frame. Visibility
 * is switched only between VISIBLE and GONE. Clicks are handled on the frame itself.
 */
package com.liquid.box.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Offline view: hidden until set404Visiable(true); a tap asks the listener to reload.
 */
public class NoNetFrameLayout extends FrameLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    private RefreshListener refreshListener;

    public NoNetFrameLayout(Context context) {
        this(context, null);
    }

    public NoNetFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView tip = new TextView(context);
        tip.setText("网络不给力，点击重试");
        tip.setGravity(Gravity.CENTER);
        // The TextView is not made clickable, so taps on it fall through to the frame's own click
        // listener.
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set later still applies to the
                // next tap; until one is set, taps do nothing.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
    }

    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public void set404Visiable(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden frame takes no layout space.
        setVisibility(visible ? VISIBLE : GONE);
    }
}
