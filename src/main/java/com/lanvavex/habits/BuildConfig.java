package com.lanvavex.habits;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.lanvavex.habits";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 38;

  public static final String VERSION_NAME = "2.4.1";

  public static final String GEMINI_API_KEY = "MY_GEMINI_API_KEY";
}
