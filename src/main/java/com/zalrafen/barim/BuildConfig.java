package com.zalrafen.barim;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalrafen.barim";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "1.1.25";
  public static final String BASE_URL = "https://backend.example/api/";
  public static final String API_VERSION = "v1/";
}
