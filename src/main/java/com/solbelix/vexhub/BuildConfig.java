package com.solbelix.vexhub;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solbelix.vexhub.viq";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "viq";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "1.4.3";
  public static final String PROGRAM = "VIQ";
}
