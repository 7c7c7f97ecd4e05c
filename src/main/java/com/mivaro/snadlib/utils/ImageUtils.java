package com.mivaro.snadlib.utils;

import android.graphics.Bitmap;

/**
 * 图片工具类
 */
public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Scales to the given size; with recycle the source is recycled when a new bitmap was made.
     */
    public static Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight, boolean recycle) {
        if (src == null || newWidth <= 0 || newHeight <= 0) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
        if (recycle && scaled != src && !src.isRecycled()) {
            src.recycle();
        }
        return scaled;
    }
}
