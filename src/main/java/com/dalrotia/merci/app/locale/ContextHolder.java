/*
 * Mutable box that carries an Android Context into the locale request; it returns whatever was
 * last set, and null before any set.
 */
package com.dalrotia.merci.app.locale;

import android.content.Context;

public class ContextHolder {
  private Context context;

  public Context getContext() {
    return context;
  }

  public void setContext(Context context) {
    this.context = context;
  }
}
