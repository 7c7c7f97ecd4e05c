/*
 * Handles uncaught exceptions for the app. It logs the trace, appends it to a per-day text file
 * when logging is enabled, notifies the callback and shows a toast, then ends the process. A crash
 * counter kept in CacheData limits how often a relaunch of SplashActivity is scheduled through
 * AlarmManager before the process dies. The handler is a lazily created singleton whose callback
 * is fixed by the first getInstance call.
 */
package com.mivaro.snadplay.error;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.snadlib.utils.ActivityManager;
import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadlib.utils.ToastUtils;
import com.mivaro.snadplay.activity.SplashActivity;
import com.mivaro.snadplay.base.SnAdApplication;
import com.mivaro.snadplay.cache.CacheData;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class IMExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static IMExceptionHandler sSuningExceptionHandler;
    private static IErrorCallBack sIErrorCallBack;
    private static final long CRASH_DELAY_TIME = 10000;
    private static final long SLEEPTIME_RESTART_ACTIVITY = 10 * 1000l;
    /**
     * A relaunch is scheduled only while the incremented count stays below this value.
     */
    private static final int MAX_CRASH_TIMES = 3;

    private IMExceptionHandler(IErrorCallBack errorCallBack) {
        sIErrorCallBack = errorCallBack;
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Once it exists, later
     * calls ignore their argument and the original callback stays.
     */
    public static synchronized IMExceptionHandler getInstance(IErrorCallBack errorCallBack) {
        if (sSuningExceptionHandler != null) {
            return sSuningExceptionHandler;
        } else {
            sSuningExceptionHandler = new IMExceptionHandler(errorCallBack);
            return sSuningExceptionHandler;
        }
    }

    public void uncaughtException(Thread t, Throwable e) {
        LogUtil.je(this, e);
        if (LogUtil.logEnabled) {
            String logMessage = String.format("%s\n%s", new Date().toString(),
                    Log.getStackTraceString(e));
            logToFile(logMessage);
        }
        if (sIErrorCallBack != null) {
            sIErrorCallBack.onCrashed();
        }

        ToastUtils.showToast("程序异常,10秒之后自动重启~");

        // Example: a stored count of 0 or 1 becomes 1 or 2, is saved, and a relaunch is scheduled.
        // A stored 2 becomes 3, which is not below MAX_CRASH_TIMES, so the count is reset to 0 and
        // nothing is scheduled.
        int crashTimes = CacheData.getCrashTimes();
        crashTimes += 1;
        if (crashTimes < MAX_CRASH_TIMES) {
            CacheData.setCrashTimes(crashTimes);
            restartActivity(SplashActivity.class);
        } else {
            CacheData.setCrashTimes(0);
        }
        // The alarm is set before this point because the process is killed next.
        ActivityManager.getInstance().popAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Schedules a one-shot launch of the given activity, with an "autoStart" extra,
     * CRASH_DELAY_TIME ms from now on the wall clock. AlarmManager keeps the PendingIntent, so it
     * fires after this process is gone. RTC alarms do not wake a sleeping device, so the launch
     * may wait until it wakes.
     */
    private void restartActivity(Class clazz){
        Intent mainIntent = new Intent(SnAdApplication.getInstance(), clazz);
        mainIntent.putExtra("autoStart",true);
        PendingIntent restartIntent = PendingIntent.getActivity(
                SnAdApplication.getInstance(), 0, mainIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) SnAdApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + CRASH_DELAY_TIME, restartIntent);
    }

    private static void logToFile(String content) {

        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }

        // Every crash on the same local day is appended to one file named by generateFileName.
        // Missing parent directories are created first.
        File file = new File(LogUtil.SAVE_LOG_DIR_PATH
                + generateFileName(System.currentTimeMillis()));
        try {
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }
        } catch (IOException e) {
            LogUtil.je("uncatchedException", e);
            return;
        }
        // Any write failure is logged and swallowed, so the handler still goes on to the restart
        // step.
        try {
            FileWriter fileWriter = new FileWriter(file, true);
            try {
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                try {
                    PrintWriter printWriter = new PrintWriter(bufferedWriter);
                    printWriter.println(content);
                    printWriter.close();
                    bufferedWriter.close();
                } finally {
                    bufferedWriter.close();
                }
            } finally {
                fileWriter.close();
            }

        } catch (Exception e) {
            LogUtil.je("uncatchedException", e);
        }
    }

    private String getErrorInfo(Throwable throwable) {
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        throwable.printStackTrace(pw);
        pw.close();
        return writer.toString();
    }
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private static final ThreadLocal<SimpleDateFormat> sLocalDateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
    };
    /**
     * The zone is reset to the current default on each call, so a change of device zone is picked
     * up. The result has the form yyyy-MM-dd.txt for the day containing logTime.
     */
    public static String generateFileName(long logTime) {
        SimpleDateFormat sdf = sLocalDateFormat.get();
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(new Date(logTime)) + ".txt";
    }
}
