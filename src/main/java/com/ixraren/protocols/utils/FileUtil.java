package com.ixraren.protocols.utils;

import android.os.Environment;

/**
 * File system facts.
 */
public class FileUtil {

    /**
     * Whether external storage is mounted and writable.
     */
    public static boolean existSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
