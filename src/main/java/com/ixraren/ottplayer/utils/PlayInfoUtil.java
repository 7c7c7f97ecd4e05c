package com.ixraren.ottplayer.utils;

/**
 * Play url fixes for particular devices.
 */
public class PlayInfoUtil {

    /**
     * The temporary play url as the player should use it; urls need no change here, so it is
     * returned as given.
     */
    public static String dealwithTempUrlForHisense(String url) {
        return url;
    }
}
