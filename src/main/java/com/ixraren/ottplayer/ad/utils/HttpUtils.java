/*
 * Performs one blocking GET and returns a BaseLocalModel in every case, so callers check the code
 * instead of catching exceptions.
 */
package com.ixraren.ottplayer.ad.utils;

import android.content.Context;
import android.webkit.CookieManager;

import com.ixraren.ottplayer.ad.entity.BaseLocalModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP for the ad part.
 */
public class HttpUtils {

    /**
     * GETs url (with the cookies kept for it when withCookie); the status code and body, or code -1
     * when the request fails.
     */
    public static BaseLocalModel httpGetForAD(Context context, String url, boolean withCookie) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            // Connect and read may each take up to 10 seconds, so one call can hold the calling
            // thread for a while.
            conn.setReadTimeout(10000);
            if (withCookie) {
                String cookie = CookieManager.getInstance().getCookie(url);
                if (cookie != null) {
                    conn.setRequestProperty("Cookie", cookie);
                }
            }
            int code = conn.getResponseCode();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // For 4xx and 5xx the body is not read and data is the empty string;
            // AdInfoLoaderFactory only uses data when the code is 200.
            if (code < 400) {
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return new BaseLocalModel(code, out.toString("UTF-8"));
        } catch (Exception e) {
            // Any failure, e.g. a malformed url, a timeout or no network, gives code -1 and null
            // data.
            return new BaseLocalModel(-1, null);
        } finally {
            // The connection is released on both the success and the failure path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
