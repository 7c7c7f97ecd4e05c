/*
 * Holds fixed strings: a daily check time and an app package name.
 */
package com.mivaro.snadplay.cache;

public class Constant {
    public static final String CHECK_UPDATE_TIME = "19:00:00" ;
    public static final String PACKAGE_NAME_DIAN_BO = "com.mivaro.tvdemo";
}
