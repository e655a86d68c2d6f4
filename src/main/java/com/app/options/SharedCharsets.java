/*
 * Exposes one shared UTF-8 Charset constant for code needing that encoding.
 */
package com.app.options;

import java.nio.charset.Charset;

public final class SharedCharsets {

  public SharedCharsets() {

  }

  public static final Charset UTF8 = Charset.forName("UTF-8");
}
