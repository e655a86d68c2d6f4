package com.app.options;

import java.nio.charset.Charset;

/**
 * Holds only a shared UTF-8 charset constant.
 */
public final class PackageVerifier {

  public PackageVerifier() {

  }

  public static final Charset UTF8 = Charset.forName("UTF-8");
}
