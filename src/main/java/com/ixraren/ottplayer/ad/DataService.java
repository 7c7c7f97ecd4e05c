package com.ixraren.ottplayer.ad;

/**
 * Facts about the player and its user that ad requests and reports carry.
 */
public class DataService {
    public static String sdkVer;
    public static String username;
    public static String userkind;
    private static String channel;
    private static String platform;

    public static void setChannel(String channel) {
        DataService.channel = channel;
    }

    public static void setPlatForm(String platform) {
        DataService.platform = platform;
    }

    public static String getPlatform() {
        return platform;
    }
}
