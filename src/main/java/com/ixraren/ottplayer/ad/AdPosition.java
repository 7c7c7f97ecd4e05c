package com.ixraren.ottplayer.ad;

/**
 * Ad position ids of the VAST requests.
 */
public class AdPosition {
    public static final String VAST_PREROLL_AD = "preroll";
    public static final String VAST_PAUSE_AD = "pause";
    public static final String VAST_MIDROLL_AD = "midroll";
}
