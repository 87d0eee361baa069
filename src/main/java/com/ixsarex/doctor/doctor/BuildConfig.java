package com.ixsarex.doctor.doctor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixsarex.doctor.doctor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "WanDouJia";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "2.1.1";
}
