/*
 * Keeps one shared IAdShowManager for the process, created on first request with double-checked
 * locking on the class. initAdShowEnviroment only proceeds in the process whose name equals the
 * app's package name. There it stores the context in PubStaticVar before creating the instance, so
 * later no-argument getInstance calls reuse that stored context. onDestory clears the shared
 * reference so the next getInstance builds a fresh instance.
 */
package com.mivaro.snadlib.biz;

import android.app.ActivityManager;
import android.content.Context;

import com.mivaro.snadlib.biz.callbackForUi.IAdShowInitResultCB;
import com.mivaro.snadlib.cache.PubStaticVar;

import java.util.List;

public class AdShowManager {

    private static final String       TAG             = "AdShowManager";

    /**
     * The instance is created lazily by the first getInstance call, using the context stored in
     * PubStaticVar if any, otherwise the one passed in.
     */
    private static volatile IAdShowManager     sAdShowManager;

    public static IAdShowManager getInstance() {
        return getInstance(PubStaticVar.getAppContext(), null);
    }

    /**
     * The callback is only used by the call that actually creates the instance; once one exists,
     * context and callback arguments are ignored.
     */
    public static IAdShowManager getInstance(Context context, IAdShowInitResultCB initResultCB) {
        if (sAdShowManager == null) {
            synchronized (AdShowManager.class) {
                if (sAdShowManager == null) {
                    sAdShowManager = new AdShowManagerImpl(PubStaticVar.getAppContext() != null ? PubStaticVar
                            .getAppContext() : context, initResultCB);
                }
            }
        }

        return sAdShowManager;
    }

    /**
     * Scans the running app processes for the given pid and returns its name, or null when the
     * list is null or nothing matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
        if (list == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : list) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 初始化广告环境，仅在主进程中执行
     *  @param context 初始化使用的Context
     */
    public static void initAdShowEnviroment(Context context, IAdShowInitResultCB adShowInitResultCB) {

        String pkgName = getProcessName(context, android.os.Process.myPid());
        // A secondary process, for example one named with a ":remote" suffix after the package
        // name, fails this check and skips setup entirely.
        if (pkgName == null || !pkgName.equals(context.getPackageName())) {
            return;
        }

        PubStaticVar.setAPPContext(context);
        getInstance(PubStaticVar.getAppContext(), adShowInitResultCB);
    }

    /**
     * Only drops the shared reference; destroy is not called on the old instance, so its network
     * and worker resources stay alive unless released first.
     */
    public static void onDestory() {
        synchronized (AdShowManager.class) {
            sAdShowManager = null;
        }
    }
}
