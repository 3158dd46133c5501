/*
 * Shows a list of short messages one at a time in a single-line text, with an optional leading
 * icon, and moves to the next message every INTERVAL milliseconds. startScroll resets the index
 * and shows the first message. The next runnable, posted on this view's message queue, advances
 * the index with a wrap, shows that message and posts itself again. Each shown message slides up
 * from below over 400 ms. Callbacks are removed when a new list arrives and on detach.
 */
package com.callevex.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One-line notice that scrolls through its messages, one every few seconds, with an optional
 * speaker icon in front.
 */
public class MarqueeView extends LinearLayout {

    /**
     * Delay in milliseconds between two messages.
     */
    private static final long INTERVAL = 3000;

    private final ImageView image;
    private final TextView text;
    private List<String> messages;
    private int index;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps past the end: with three messages the index runs 0, 1, 2, 0.
            index = (index + 1) % messages.size();
            showMessage();
            postDelayed(this, INTERVAL);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        image = new ImageView(context);
        image.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        image.setVisibility(GONE);
        addView(image);
        text = new TextView(context);
        text.setSingleLine(true);
        addView(text);
    }

    public void setImage(boolean show) {
        image.setVisibility(show ? VISIBLE : GONE);
    }

    public void startScroll(List<String> messages) {
        // Drops a pending advance from an earlier list so that schedule does not keep running over
        // the new list.
        removeCallbacks(next);
        this.messages = messages;
        index = 0;
        if (messages == null || messages.isEmpty()) {
            text.setText(null);
            return;
        }
        showMessage();
        // A single message stays in place, so nothing is scheduled for it.
        if (messages.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    private void showMessage() {
        text.setText(messages.get(index));
        // the new message slides in from below
        TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(400);
        text.startAnimation(in);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting runnable once the view leaves the window.
        removeCallbacks(next);
    }
}
