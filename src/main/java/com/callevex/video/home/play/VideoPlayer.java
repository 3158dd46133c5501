package com.callevex.video.home.play;

import android.content.Context;
import android.util.AttributeSet;

import com.liquid.box.message.MessageEvent;

import cn.jzvd.JzvdStd;

import org.greenrobot.eventbus.EventBus;

/**
 * The player of one video page. Tells the video page when the video ends (MessageEvent 6) and when it
 * pauses ("1") or plays ("0") (MessageEvent 10).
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
        EventBus.getDefault().post(new MessageEvent(10, "0"));
        if (!isPageVisible) {
            goOnPlayOnPause();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        EventBus.getDefault().post(new MessageEvent(6, ""));
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        EventBus.getDefault().post(new MessageEvent(10, "1"));
    }
}
