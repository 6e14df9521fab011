package com.dorranor.gps;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.dorranor.gps.free";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "free";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String ELEVENLABS_API_KEY = "YOUR_ELEVENLABS_API_KEY";
  public static final boolean FORCE_FREE_TIER = true;
  public static final String GOOGLE_DIRECTIONS_API_KEY = "YOUR_GOOGLE_API_KEY";
  public static final String GOOGLE_MAPS_API_KEY = "YOUR_GOOGLE_MAPS_API_KEY";
  public static final String GOOGLE_ROADS_API_KEY = "YOUR_GOOGLE_API_KEY";
  public static final String GOOGLE_ROUTES_API_KEY = "YOUR_GOOGLE_API_KEY";
  public static final String PLACES_REST_API_KEY = "YOUR_GOOGLE_API_KEY";
  public static final boolean USE_PAYPAL = true;
}
