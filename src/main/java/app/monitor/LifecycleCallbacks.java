/*
 * Detects when the app moves between foreground and background by counting started activities, and
 * passes create and resume events on to ActivityTracker. register must get the Application
 * context; it stores the listener and registers the static instance. The counter and listener that
 * the callbacks read are therefore those of instance. A count going from 0 to 1 calls
 * onForeground, and a count going from 1 to 0 calls onBackground.
 */
package app.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.stats.sdk.MonitorCore;
import com.stats.sdk.common.Logger2;

public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Goes up in onActivityStarted and down in onActivityStopped, so it counts activities between
     * start and stop rather than created ones.
     */
    public int activityCount = 0; // 记录活跃的Activity数量
    public ForegroundListener listener; // 前台状态监听器
    public static LifecycleCallbacks instance = new LifecycleCallbacks(); // 单例实例

    /**
     * 监听结果处理
     */
    public interface ForegroundListener {
    }

    /**
     * 注册Activity生命周期监听
     */
    public void register(Context context, ForegroundListener listener) {
        // A null context also fails this check, so null is rejected with the same exception.
        if (!(context instanceof Application)) {
            throw new RuntimeException("SNActivityLifecycle context is null or not applicationContext");
        }
        this.listener = listener; // 设置前台监听器
        // registerActivityLifecycleCallbacks exists only from API 14; on older devices nothing is
        // registered and no foreground or background events ever fire.
        if (Build.VERSION.SDK_INT >= 14) {
            Application app = (Application) context; // 获取应用实例
            app.registerActivityLifecycleCallbacks(instance); // 注册生命周期回调
        } else {
            Logger2.error("SNActivityLifecycle", "SDK_INT lower than Android 4.0"); // 版本过低不支持
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityTracker.instance.onCreated(activity); // 通知Activity创建
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++; // 活跃Activity数量加1
        if (activityCount == 1) { //首个Activity启动，进入前台
            // The listener is cast to MonitorCore, so it must be a MonitorCore; any other
            // ForegroundListener would throw ClassCastException here.
            if (listener != null) {
                ((MonitorCore) listener).onForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityTracker.instance.onResumed(activity); // 通知Activity恢复
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--; // 活跃Activity数量减1
        // Fires only on the stop that brings the count back to zero, so switching between
        // activities (the next one starts before the old one stops) does not report background.
        if (activityCount == 0) { //后台
            if (listener != null) {
                ((MonitorCore) listener).onBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
