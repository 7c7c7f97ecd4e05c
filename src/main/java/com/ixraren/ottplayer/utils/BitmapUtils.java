/*
 * Reads an image from the network or from a local file, decoding it with a configured sample size.
 * It shrinks the result proportionally when its longest side exceeds the configured maximum.
 * Errors end in null, so callers only need to handle a missing bitmap.
 */
package com.ixraren.ottplayer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.ixraren.ottplayer.app.DataConfig;
import com.ixraren.protocols.utils.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images for the video view, decoded with DataConfig.bitmapSampleSize and scaled down to
 * DataConfig.bitmapMaxSize (longest side, when above 0).
 */
public class BitmapUtils {

    /**
     * The image at an http(s) url, or at a local path or file:// uri; null when it cannot be read.
     */
    public static Bitmap returnBitMap(String url) {
        if (url == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A configured sample size of 0 or below is raised to 1, which means full-resolution
        // decoding.
        options.inSampleSize = Math.max(1, DataConfig.bitmapSampleSize);
        Bitmap bitmap = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Connect and read each stop after 10 seconds; a timeout ends in the catch below
                // and returns null.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // The stream is closed before the finally block disconnects the connection.
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                } finally {
                    conn.disconnect();
                }
            } else {
                String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
        } catch (Exception e) {
            LogUtils.e("BitmapUtils", "returnBitMap failed for " + url + ": " + e);
            return null;
        }
        int max = DataConfig.bitmapMaxSize;
        // Scales only when the longest side is above the maximum: 1920x1080 with max 960 gives
        // scale 0.5 and 960x540.
        if (bitmap != null && max > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > max) {
            float scale = (float) max / Math.max(bitmap.getWidth(), bitmap.getHeight());
            // Each side is kept at least 1 pixel: 4000x2 with max 1000 would otherwise round the
            // height to 0.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap, which must not be recycled while it
            // is returned.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }
}
