package com.callevex.video.home.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.liquid.box.message.MessageEvent;

import app.core.bvx;
import cn.jzvd.JzvdStd;

/**
 * The player of one video page. Tells the video page when the video ends (MessageEvent 6) and when a
 * tap pauses ("1") or resumes ("0") it (MessageEvent 10).
 */
public class VideoPlayer extends JzvdStd {
    // Set by FastPlayVideoFragment; a video that starts while the page is hidden pauses at once.
    public static boolean isPageVisible = true;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (!isPageVisible) {
            goOnPlayOnPause();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        bvx.a().d(new MessageEvent(6, ""));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        bvx.a().d(new MessageEvent(10, state == STATE_PAUSE ? "1" : "0"));
    }
}
