package app.core;

public class BackgroundWorker {

  // A named thread; the caller starts it. The workers run one at a time, so that a read-modify-write
  // of a stored value (such as the event cache of Analytics) loses no update.
  public static Thread newThread(String name, final Runnable runnable) {
    return new Thread(new Runnable() {
      @Override
      public void run() {
        synchronized (BackgroundWorker.class) {
          runnable.run();
        }
      }
    }, name);
  }
}
