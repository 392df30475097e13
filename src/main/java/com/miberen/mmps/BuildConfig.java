package com.miberen.mmps;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appcode1007";
  public static final int VERSION_CODE = 667;
  public static final String VERSION_NAME = "6.6.7";
  public static final String CHANNEL_NAME = "op";
  public static final String APPLICATION_ID = "com.miberen.mmps";
  public static final String APP_NAME = "美萌相机";
  public static final String APP_CODE = "1007";
  public static final String APK_CODE = "1003";
  public static final String CHANNEL_CODE = "1007";
}
