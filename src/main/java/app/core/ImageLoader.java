/*
 * Loads a picture from a URL into an ImageView on its own background thread, with no caching
 * between calls.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {

  // Shows the placeholder, then the picture at the URL once it is loaded off the main thread.
  public static void loadImage(final ImageView view, final String url, int placeholderRes) {
    // The placeholder is set first and at once, so the view never keeps an older picture while
    // loading. A null or empty URL stops here.
    view.setImageResource(placeholderRes);
    if (TextUtils.isEmpty(url)) {
      return;
    }
    BackgroundWorker.newThread("image_loader", new Runnable() {
      @Override
      public void run() {
        try (InputStream in = NetworkUtils.open(url).getInputStream()) {
          // decodeStream returns null for data it cannot decode, and then the placeholder stays.
          final Bitmap bitmap = BitmapFactory.decodeStream(in);
          if (bitmap != null) {
            // view.post hands the bitmap to the UI thread, since views may only be touched there.
            view.post(new Runnable() {
              @Override
              public void run() {
                view.setImageBitmap(bitmap);
              }
            });
          }
        } catch (IOException e) {
          Logger.error("ImageLoader", "load " + url + " failed: " + e.getMessage());
        }
      }
    }).start();
  }
}
