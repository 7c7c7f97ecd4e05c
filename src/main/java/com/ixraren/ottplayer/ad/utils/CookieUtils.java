package com.ixraren.ottplayer.ad.utils;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * Reads the cookies kept for a url.
 */
public class CookieUtils {

    /** The value of the cookie key kept for url, or "" when there is none. */
    public static String getCookieByKey(Context context, String url, String key) {
        String cookies;
        try {
            cookies = CookieManager.getInstance().getCookie(url);
        } catch (RuntimeException e) {
            return "";
        }
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(key)) {
                    return kv[1];
                }
            }
        }
        return "";
    }
}
