/*
 * Shows toasts on the main thread whichever thread calls.
 */
package com.mivaro.snadlib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mivaro.snadlib.cache.PubStaticVar;

/**
 * Toasts from any thread: they are shown on the main thread.
 */
public class ToastUtils {

    /**
     * Bound to the main looper when the class loads, so posted toasts always run on the main
     * thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showToast(String msg) {
        Context context = PubStaticVar.getAppContext();
        // If the app context is not yet set, the toast is silently skipped.
        if (context != null) {
            showToast(context, msg, Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(Context context, String msg, int duration) {
        // On the main thread the toast shows at once; from any other thread it is posted and shows
        // later, after the caller has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            HANDLER.post(() -> Toast.makeText(context, msg, duration).show());
        }
    }
}
