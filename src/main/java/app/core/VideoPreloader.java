package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

// Reads the start of a video off the main thread; through a URL of the cache proxy
// (BaseApplication.getProxy()) those bytes get cached, so the video starts sooner.
public class VideoPreloader {
  private static final VideoPreloader INSTANCE = new VideoPreloader();
  private static final int PRELOAD_BYTES = 512 * 1024;

  public static VideoPreloader getInstance() {
    return INSTANCE;
  }

  public void preload(final String url) {
    BackgroundWorker.newThread("video_preload", new Runnable() {
      @Override
      public void run() {
        try {
          HttpURLConnection connection = NetworkUtils.open(url);
          connection.setRequestProperty("Range", "bytes=0-" + (PRELOAD_BYTES - 1));
          try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            int read = 0;
            for (int n = in.read(buffer); n != -1 && read < PRELOAD_BYTES; n = in.read(buffer)) {
              read += n;
            }
          }
        } catch (IOException e) {
          Logger.error("VideoPreloader", "preload " + url + " failed: " + e.getMessage());
        }
      }
    }).start();
  }
}
