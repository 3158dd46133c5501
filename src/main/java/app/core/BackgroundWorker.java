package app.core;

public class BackgroundWorker {

  // A named thread; the caller starts it.
  public static Thread newThread(String name, Runnable runnable) {
    return new Thread(runnable, name);
  }
}
