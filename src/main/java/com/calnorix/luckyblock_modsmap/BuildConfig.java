package com.calnorix.luckyblock_modsmap;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calnorix.luckyblock_modsmap";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1153;
  public static final String VERSION_NAME = "Ver1.153";
}
