package com.ixraren.ottplayer.ad.utils;

/**
 * Fixed ad settings.
 */
public class DataCommon {
    /** Program length, in seconds, that ad requests for live programs give. */
    public static final long DETAIL_LIVE_TOTALTIME = 7200;
    /** Whether ad media files are downloaded and played from local copies. */
    public static boolean localFileDownLoad = true;
    public static final String VAST_AD_INFO_BASE_URL = "http://ads.vendor.example/vast";
}
