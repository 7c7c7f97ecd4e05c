package com.ixraren.ottplayer.ad;

import android.content.Context;

import java.io.File;

/**
 * The ad part's setup: the application context and the folder ad media files are kept in.
 */
public class AdPlugin {

    private static volatile File adDir;

    public static void init(Context context) {
        if (context != null) {
            adDir = new File(context.getApplicationContext().getCacheDir(), "ad");
            adDir.mkdirs();
        }
    }

    /** The ad media folder, null before init. */
    public static File getAdDir() {
        return adDir;
    }
}
