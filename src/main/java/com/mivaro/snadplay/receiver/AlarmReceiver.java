/*
 * Relaunches the player on a broadcast with action "android.intent.action.STARTMYAP", but only
 * when the app is not in the foreground and the saved store code is listed in the
 * need_auto_restart_store resource array. Both conditions are computed and logged before the
 * action is checked.
 */
package com.mivaro.snadplay.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mivaro.snadlib.utils.LogUtil;
import com.mivaro.snadplay.R;
import com.mivaro.snadplay.activity.SplashActivity;
import com.mivaro.snadplay.cache.CacheData;

import java.util.List;

/**
 * description:间隔一定的时间起动广告机
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null) {
            return;
        } else {
            Log.e("test","------定时服务启动------>");

            boolean foreground = isForeground(context);
            Log.e("test","------程序前台状态："+foreground+"------>");
            boolean autoRestartStore = isAutoRestartStore(context);
            Log.e("test","------是否是自动启动的门店："+autoRestartStore+"------>");
            if (intent.getAction().equals("android.intent.action.STARTMYAP") && !foreground && autoRestartStore) {
                Intent intent2 = new Intent(context, SplashActivity.class);
                // NEW_TASK is required to start an activity from a receiver's context, which is
                // not an Activity.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);//启动广告机
                LogUtil.e("test","------启动程序------>");
            }
        }
    }

    /**
     * True only when a running process with this app's package name reports IMPORTANCE_FOREGROUND.
     * Any lower importance counts as background and allows a relaunch.
     */
    private boolean isForeground(Context cxt) {
        boolean isForeground = false;
        if (cxt == null)
            return isForeground;
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(cxt.getPackageName())
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isForeground = true;
                break;
            }
        }
        return isForeground;
    }

    /**
     * Compares the saved store code with each resource entry, ignoring case; for example, a saved
     * "ab12" matches an entry "AB12".
     */
    private boolean isAutoRestartStore(Context context) {
        String[] stringArray = context.getResources().getStringArray(R.array.need_auto_restart_store);
        for (String store : stringArray){
            if (store.equalsIgnoreCase(CacheData.getStoreCode())){
                return true;
            }
        }
        return false;
    }
}
