/*
 * Streams a URL to a file on a new thread and reports progress and completion through a Handler on
 * the main looper. Progress is posted once per chunk read, and completion is posted after both
 * streams are closed.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

// Downloads a file (e.g. an advertised app) and reports the progress on the main thread.
public class RewardAdManager {
  private static final RewardAdManager INSTANCE = new RewardAdManager();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  public interface ProgressListener {
    void onProgress(int progress, int total);

    void onComplete();
  }

  public static RewardAdManager getInstance() {
    return INSTANCE;
  }

  public void download(final String downloadUrl, final String fileSavePath, final ProgressListener listener) {
    BackgroundWorker.newThread("reward_download", new Runnable() {
      @Override
      public void run() {
        try {
          HttpURLConnection connection = NetworkUtils.open(downloadUrl);
          // getContentLength returns -1 when the server sends no length, and listeners then get -1
          // as total.
          final int total = connection.getContentLength();
          try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(fileSavePath)) {
            byte[] buffer = new byte[8192];
            int done = 0;
            // in.read returns -1 at the end of the stream, which ends the loop.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
              out.write(buffer, 0, n);
              done += n;
              // done keeps changing, so its current value is copied into a final local for the
              // posted Runnable.
              final int progress = done;
              // Each chunk of up to 8192 bytes posts one Runnable: a 1 MB file posts at least 128
              // progress calls.
              mainHandler.post(new Runnable() {
                @Override
                public void run() {
                  listener.onProgress(progress, total);
                }
              });
            }
          }
          // Posted after the try-with-resources has closed the file, so the file is complete when
          // onComplete runs.
          mainHandler.post(new Runnable() {
            @Override
            public void run() {
              listener.onComplete();
            }
          });
        } catch (IOException e) {
          // On failure, the listener gets no onComplete and no further progress; the error is only
          // logged.
          Logger.error("RewardAdManager", "download " + downloadUrl + " failed: " + e.getMessage());
        }
      }
    }).start();
  }
}
