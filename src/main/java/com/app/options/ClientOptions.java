package com.app.options;

import com.dralafen.QuestionParam;
import com.dralafen.SessionParam;

/**
 * A challenge from the server: its session and its question. The no-argument constructor leaves
 * both null, so getters may return null.
 */
public final class ClientOptions {

  private QuestionParam listener;
  private SessionParam settings;

  public ClientOptions() {
  }

  public ClientOptions(SessionParam settings, QuestionParam listener) {
    this.settings = settings;
    this.listener = listener;
  }

  public final SessionParam getSettings() {
      return settings;
  }

  public final QuestionParam getListener() {
    return listener;
  }
}
