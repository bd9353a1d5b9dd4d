package com.calmeto.smartclient;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calmeto.renoclient";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gp";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.3.2.0";
  // Fields from product flavor: gp
  public static final boolean IS_SHOW_UPDATE = false;
}
