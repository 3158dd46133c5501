// Stand-in for cn.jzvd.Jzvd (JiaoZi video player): a FrameLayout holding the URL and the play state. It decodes
// and draws no video, so the media's end is reported by a host or test calling onAutoCompletion().
package cn.jzvd;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class Jzvd extends FrameLayout implements View.OnClickListener {
  public static final int STATE_NORMAL = 0;
  public static final int STATE_PLAYING = 5;
  public static final int STATE_PAUSE = 6;
  public static final int STATE_AUTO_COMPLETE = 7;

  public static Jzvd CURRENT_JZVD;
  private static int ON_PLAY_PAUSE_TMP_STATE;

  public int state = STATE_NORMAL;
  public String url;
  public String title;
  private long played;
  private long runningSince;
  private long duration;

  public Jzvd(Context context) {
    this(context, null);
  }

  public Jzvd(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(this);
  }

  // A new URL is a new media: its state and length start over.
  public void setUp(String url, String title) {
    if (!TextUtils.equals(url, this.url)) {
      if (CURRENT_JZVD == this) {
        CURRENT_JZVD = null;
      }
      reset();
      duration = 0;
    }
    this.url = url;
    this.title = title;
  }

  // Plays from the start and becomes the current video (the previous one is reset).
  public void startVideo() {
    if (CURRENT_JZVD != null && CURRENT_JZVD != this) {
      CURRENT_JZVD.reset();
    }
    CURRENT_JZVD = this;
    played = 0;
    play();
  }

  private void play() {
    state = STATE_PLAYING;
    runningSince = SystemClock.uptimeMillis();
    onStatePlaying();
  }

  private void pause() {
    if (state == STATE_PLAYING) {
      played = getCurrentPositionWhenPlaying();
      state = STATE_PAUSE;
      onStatePause();
    }
  }

  public void reset() {
    state = STATE_NORMAL;
    played = 0;
  }

  // Milliseconds played so far while playing or paused, else 0.
  public long getCurrentPositionWhenPlaying() {
    if (state == STATE_PLAYING) {
      return played + SystemClock.uptimeMillis() - runningSince;
    }
    return state == STATE_PAUSE ? played : 0;
  }

  // The media's length, known once it has played to the end; 0 before.
  public long getDuration() {
    return duration;
  }

  public void onStatePlaying() {
  }

  public void onStatePause() {
  }

  // The media ended: the time played is its length.
  public void onAutoCompletion() {
    duration = getCurrentPositionWhenPlaying();
    state = STATE_AUTO_COMPLETE;
  }

  // A tap pauses a playing video, resumes a paused one, and starts one that is not playing.
  @Override
  public void onClick(View v) {
    if (state == STATE_PLAYING) {
      pause();
    } else if (state == STATE_PAUSE) {
      play();
    } else {
      startVideo();
    }
  }

  public static void releaseAllVideos() {
    if (CURRENT_JZVD != null) {
      CURRENT_JZVD.reset();
      CURRENT_JZVD = null;
    }
  }

  // The page goes away: pause the current video, remembering whether it was already paused.
  public static void goOnPlayOnPause() {
    if (CURRENT_JZVD == null) {
      return;
    }
    if (CURRENT_JZVD.state == STATE_PLAYING || CURRENT_JZVD.state == STATE_PAUSE) {
      ON_PLAY_PAUSE_TMP_STATE = CURRENT_JZVD.state;
      CURRENT_JZVD.pause();
    } else {
      releaseAllVideos();
    }
  }

  // The page is back: resume the current video unless it had been paused before the page went away.
  public static void goOnPlayOnResume() {
    if (CURRENT_JZVD != null && CURRENT_JZVD.state == STATE_PAUSE && ON_PLAY_PAUSE_TMP_STATE != STATE_PAUSE) {
      CURRENT_JZVD.play();
    }
    ON_PLAY_PAUSE_TMP_STATE = 0;
  }
}
