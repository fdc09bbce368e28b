package com.alvonix.news;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.valvario.zhuanzhuan.news";
  public static final String buildType = "release";
  public static final String flavor = "zhuanzhuan_huawei";
  public static final int versionCode = 57;
  public static final String versionName = "2.7.2.57";
  public static final String channel = "zhuanzhuan_huawei";
}
