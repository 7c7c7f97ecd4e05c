package com.ixraren.ottplayer.utils;

import android.net.Uri;

import java.util.Map;

/**
 * Query string helpers for the play request parameters.
 */
public class UriHelper {

    /**
     * "k1=v1&k2=v2", keys and values URL-encoded, in the map's order; null values are left out.
     */
    public static String join(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
        }
        return sb.toString();
    }

    /**
     * Gives every key that has no value the empty value.
     */
    public static void addMissing(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getValue() == null) {
                e.setValue("");
            }
        }
    }

    /**
     * Puts key=value when the map has no value for key.
     */
    public static void addMissing(Map<String, String> map, String key, String value) {
        if (map.get(key) == null || map.get(key).isEmpty()) {
            map.put(key, value);
        }
    }
}
