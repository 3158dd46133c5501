/*
 * Keeps one SoundPool with a map from raw resource id to pool sound id. The first play of a
 * resource only starts loading it, and the load listener plays it when the load succeeds. Later
 * plays use the stored id directly.
 */
package app.core;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

// Plays short raw sounds. A sound is loaded on its first play and plays once loaded.
public class SoundManager {
  private static final SoundManager INSTANCE = new SoundManager();
  /**
   * At most 4 sounds play at the same time.
   */
  private final SoundPool pool = new SoundPool.Builder().setMaxStreams(4).build();
  private final Map<Integer, Integer> soundIds = new HashMap<>();

  private SoundManager() {
    pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
      @Override
      public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
        // A status of 0 means the load succeeded; a failed load plays nothing.
        if (status == 0) {
          // Full volume on both channels, priority 1, no loop, normal rate.
          soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
      }
    });
  }

  public static SoundManager getInstance() {
    return INSTANCE;
  }

  public void play(Context context, int rawId) {
    Integer soundId = soundIds.get(rawId);
    if (soundId == null) {
      // load returns the id at once, before loading finishes, and that id is what later plays use.
      soundIds.put(rawId, pool.load(context, rawId, 1));
    } else {
      pool.play(soundId, 1f, 1f, 1, 0, 1f);
    }
  }
}
