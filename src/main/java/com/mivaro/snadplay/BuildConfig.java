package com.mivaro.snadplay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mivaro.snadplay";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "PRD";
  public static final int VERSION_CODE = 63;
  public static final String VERSION_NAME = "1.8.2.4";
  public static final boolean INTERNET = true;
  public static final String UPDATE_CODE = "snadplay";
  public static final String ENV = "PRD";
  public static final boolean isDianBo = false;
}
