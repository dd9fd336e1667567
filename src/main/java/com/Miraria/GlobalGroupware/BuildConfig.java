package com.Miraria.GlobalGroupware;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.Miraria.GlobalGroupware";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "GGW";
    public static final int VERSION_CODE = 204;
    public static final String VERSION_NAME = "2.2.9";
}
