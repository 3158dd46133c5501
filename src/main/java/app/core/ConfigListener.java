package app.core;

// Registered with AppConfig.addListener.
public interface ConfigListener {
}
