package com.mivivel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selvono.youth";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "youth";
  public static final int VERSION_CODE = 40002;
  public static final String VERSION_NAME = "2.0.1";
  public static final String EVENT_REPORT_HEADER = "https://events.example";
  public static final String REPORT_HEADER = "https://api.example";
}
