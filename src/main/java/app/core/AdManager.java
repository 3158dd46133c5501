package app.core;

import android.os.Handler;
import android.os.Looper;

// Stands in for the ad SDK: no ad is shown, and a reward video counts as watched to the end.
public class AdManager {
  private static final AdManager INSTANCE = new AdManager();
  private static final String REWARD_VIDEO_ID = "reward_video";

  public interface AdVideoListener {
    default void onAdShow(String type) {
    }

    default void onAdStart(String type) {
    }

    default void onAdFailed(String type) {
    }

    void onAdClose(String type);

    // isRewardValid: the video was watched to the end, so the reward is due.
    void onAdResult(String type, boolean isRewardValid, String cpm, String adId, String adSource,
                    boolean isAdClose, boolean isApp);
  }

  public static AdManager getInstance() {
    return INSTANCE;
  }

  // The ad slot of the reward videos.
  public static String getRewardVideoId() {
    return REWARD_VIDEO_ID;
  }

  // content: the text shown over the video. The listener hears of the "video" on the main thread,
  // after the caller has returned, as it would from the SDK.
  public void showRewardVideo(final AdVideoListener listener, final String slotId, Object extra, String content) {
    Logger.debug("AdManager", "reward video " + slotId + ": " + content);
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onAdShow(slotId);
        listener.onAdStart(slotId);
        listener.onAdResult(slotId, true, "0", slotId, "stand_in", false, false);
        listener.onAdClose(slotId);
      }
    });
  }
}
