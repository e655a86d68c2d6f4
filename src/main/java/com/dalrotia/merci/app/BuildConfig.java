package com.dalrotia.merci.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalrotia.merci.hf";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hf";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "7.0";
}
