package app.core;

// Registered with AppConfig.addListener; told when a config reply has been parsed.
public interface ConfigListener {
  void onConfigChanged();
}
