/*
 * Shows each message as a TextView that slides from the right edge to past the left edge over a
 * fixed time, then removes itself. Messages take the rows in turn, and the row after the last is
 * the first again. startBarrage only opens the gate for addBarrage. stopBarrage closes it, cancels
 * running animations and removes every view at once.
 */
package com.callevex.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.liquid.box.message.BarrageMessageEvent;

/**
 * Barrage: while started, each added message runs once from the right edge to the left over one
 * of a few lines.
 */
public class BarrageView2 extends FrameLayout {

    private static final int LINES = 3;
    /**
     * The time in ms for each crossing. It is fixed, so longer texts move faster.
     */
    private static final long DURATION = 6000;

    /**
     * addBarrage drops messages while this is false.
     */
    private boolean running;
    /**
     * The row index for the next message: 0, 1, 2, then 0 again.
     */
    private int nextLine;

    public BarrageView2(Context context) {
        this(context, null);
    }

    public BarrageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startBarrage() {
        running = true;
    }

    public void stopBarrage() {
        running = false;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
        }
        // A cancelled ViewPropertyAnimator does not run its end action, so the views are removed
        // here instead.
        removeAllViews();
    }

    public void addBarrage(BarrageMessageEvent event) {
        if (!running) {
            return;
        }
        final TextView line = new TextView(getContext());
        line.setText(event.text);
        line.setSingleLine(true);
        line.setTextColor(0xFFFFFFFF);
        line.setBackgroundColor(0x66000000);
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        line.setPadding(pad * 2, pad, pad * 2, pad);
        // Measured before it is added, so its height and width are known for the row margin and
        // the end position.
        line.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Example: a measured height of 40 px with pad 11 puts the rows at 0, 51 and 102 px.
        lp.topMargin = nextLine * (line.getMeasuredHeight() + pad);
        nextLine = (nextLine + 1) % LINES;
        addView(line, lp);
        // Starts just past the right edge. getWidth is 0 before this view has been laid out.
        line.setTranslationX(getWidth());
        // Ends at minus its own width, so it has fully left the left edge.
        line.animate().translationX(-line.getMeasuredWidth()).setDuration(DURATION)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removing each view at the end keeps finished messages from piling up as
                        // children.
                        removeView(line);
                    }
                });
    }
}
