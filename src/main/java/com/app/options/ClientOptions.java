package com.app.options;

import com.app.core.model.Listener;
import com.app.core.model.Settings;

/**
 * Pairs settings with a listener; the no-argument constructor leaves both null, so getters may
 * return null.
 */
public final class ClientOptions {

  private Listener listener;
  private Settings settings;

  public ClientOptions() {
  }

  public ClientOptions(Settings settings, Listener listener) {
    this.settings = settings;
    this.listener = listener;
  }

  public final Settings getSettings() {
      return settings;
  }

  public final Listener getListener() {
    return listener;
  }
}
