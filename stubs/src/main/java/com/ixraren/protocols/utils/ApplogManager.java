/*
 * Stand-in for the closed app-log SDK's manager (com.ixraren.protocols.utils.ApplogManager) that
 * the player library starts and flushes. There is no log upload service: init writes the app's
 * header to the log and flush marks the end of a playback there. Own code, called members only.
 */
package com.ixraren.protocols.utils;

import android.content.Context;
import android.util.Log;

public class ApplogManager {

    private static final ApplogManager INSTANCE = new ApplogManager();
    private volatile String header;

    public static ApplogManager getInstance() {
        return INSTANCE;
    }

    public void init(String logDir, boolean upload, boolean enabled, Context context, boolean sdCard, String header) {
        this.header = header;
        Log.i("Applog", "init " + header + (sdCard ? " (sd card)" : ""));
    }

    public void flush() {
        Log.i("Applog", "flush " + header);
    }
}
