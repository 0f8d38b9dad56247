package com.tordedex.component_client;

public final class BuildConfig {
  public static final String BUILD_TYPE = "Tordedex";
  public static final String COMPONENT_CLIENT_VERSION = "1.2.4";
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.tordedex.component_client";
}
