package app.core;

import cn.jzvd.Jzvd;

public class VideoPlayManager {
  private static final VideoPlayManager INSTANCE = new VideoPlayManager();

  public static VideoPlayManager getInstance() {
    return INSTANCE;
  }

  // Stops and releases the video that is playing.
  public void reset() {
    Jzvd.releaseAllVideos();
  }
}
