package com.ixraren.ottplayer.protocols;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ixraren.ottplayer.protocols";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 50124;
    public static final String VERSION_NAME = "6.0.19-develop600-xtvsports40-SNAPSHOT";

    // Fields from build type: release
    public static final String name = "ottplayerlib";
    public static final boolean LOG_DEBUG = false;
    public static final boolean PROGUARD = true;
    public static final boolean THIRD_USE = false;

    public static final boolean API_ENV = true;
}
