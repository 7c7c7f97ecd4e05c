package com.ixraren.ottplayer.ad.entity;

/**
 * The area the device is in, as ad reports give it; no area is known here, so the city code is "".
 */
public class AdLocation {
    private static final AdLocation INSTANCE = new AdLocation();
    private String cityCode = "";

    public static AdLocation getinstance() {
        return INSTANCE;
    }

    public String getCityCode() {
        return cityCode;
    }
}
