package com.bratatix.editprint.scalelabel.mylabel;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.bratatix.demoeasylabel";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "EasyLabel";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.0.11.20230828";
}
