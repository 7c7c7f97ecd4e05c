/*
 * Keeps a process-wide list of live activities in a static synchronized list, in creation order,
 * with the last element treated as the top. initActivityLifecyRegister hooks lifecycle callbacks:
 * creation appends and destruction removes. Start and stop maintain a count of started activities,
 * and crossings of zero are logged as moving to the foreground or background. The static helpers
 * read the list to find or finish the top activity, the activities of a class, or all of them,
 * removing each from the list before calling finish.
 */
package com.mivaro.snadplay.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.mivaro.snadlib.utils.EmptyUtils;
import com.mivaro.snadlib.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * act 管理类
 *
 */
public class BaseApp extends MultiDexApplication {
    public static final String TAG = BaseApp.class.getSimpleName();
    /**
     * The synchronized wrapper makes single calls atomic, but iteration needs a lock on the list
     * itself; getTopActivity, getTopActivityName and finishAllActivity take it.
     */
    protected static List<Activity> sActivitys = Collections.synchronizedList(new LinkedList<Activity>());
    /**
     * Counts activities between onStart and onStop. Example: A starts (0→1, foreground logged), B
     * starts (2), A stops (1), then B stops (0, background logged).
     */
    protected int mActivityCount = 0;

    /**
     * 注册activity的生命周期回调函数
     */
    protected void initActivityLifecyRegister() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                pushActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtil.v(TAG, activity + "onActivityStarted");
                if (mActivityCount == 0) {
                    LogUtil.v(TAG, ">>>>>>>>>>>>>>>>>>> 切到前台  lifecycle");
                }
                mActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
                if (mActivityCount == 0) {
                    LogUtil.v(TAG, ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                }

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Activities already removed by finishActivity or finishAllActivity are not in the
                // list, so nothing is removed for them here.
                if (EmptyUtils.isEmpty(sActivitys)) {
                    return;
                }
                if (sActivitys.contains(activity)) {
                    popActivity(activity);
                }
            }
        });
    }

    /**
     * 将activity推入堆栈列表
     *
     * @param currentActivity
     */
    public void pushActivity(Activity currentActivity) {
        sActivitys.add(currentActivity);
        LogUtil.d(TAG, "activityList:size:" + sActivitys.size());
    }

    /**
     * 从堆栈列表中弹出当前activity
     *
     * @param currentActivity
     */
    public void popActivity(Activity currentActivity) {
        sActivitys.remove(currentActivity);
        LogUtil.d(TAG, "activityList:size:" + sActivitys.size());
    }

    /**
     * 当前Activity获取
     *
     * @return
     */
    public static Activity currentActivity() {
        if (sActivitys == null || sActivitys.isEmpty()) {
            return null;
        }
        // The last element is the most recently created activity still in the list; with A then B
        // created, B is returned.
        return sActivitys.get(sActivitys.size() - 1);
    }

    /**
     * 结束当前activity
     */
    public static void finishCurrentActivity() {
        if (sActivitys == null || sActivitys.isEmpty()) {
            return;
        }
        Activity activity = sActivitys.get(sActivitys.size() - 1);
        finishActivity(activity);

    }

    /**
     * 结束activity
     *
     * @param activity
     */
    public static void finishActivity(Activity activity) {
        if (sActivitys == null || sActivitys.isEmpty() || activity == null) {
            return;
        }
        // Removing before finish means the later onActivityDestroyed callback finds the activity
        // absent and skips it.
        sActivitys.remove(activity);
        activity.finish();
    }

    /**
     * 结束指定的act
     */
    public static void finishActivity(Class<?> cls) {
        if (sActivitys == null || sActivitys.isEmpty()) {
            return;
        }
        // 遍历副本，finishActivity 会从列表中移除元素
        for (Activity activity : new ArrayList<>(sActivitys)) {
            // Matches the exact runtime class only; subclasses of cls are left running.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 根据类查找act
     *
     * @param cls
     * @return
     */
    public static Activity findActivity(Class<?> cls) {
        if (sActivitys == null) {
            return null;
        }

        for (Activity activity : sActivitys) {
            // Returns the earliest-created instance of cls when several exist.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 获取最前方的Activity
     *
     * @return
     */
    public Activity getTopActivity() {
        synchronized (sActivitys) {
            // Holds the last index, so it is -1 for an empty list.
            int size = sActivitys.size() - 1;
            if (size < 0) {
                return null;
            }
            return sActivitys.get(size);
        }
    }

    /**
     * 返回在堆栈最前面Activity的完整名字，包含包名
     *
     * @return
     */
    public String getTopActivityName() {
        Activity activity;
        synchronized (sActivitys) {
            int size = sActivitys.size() - 1;
            if (size < 0) {
                return null;
            }
            activity = sActivitys.get(size);
        }

        // Only retrieving the activity needs the lock; its class name is read after the lock is
        // released.
        return activity.getClass().getName();
    }


    public void finishAllActivity() {
        synchronized (sActivitys) {
            // Finishes activities from newest to oldest, skipping null entries, then clears the
            // list under the same lock, so their destroy callbacks find nothing to remove.
            for (int i = sActivitys.size() - 1; i >= 0; i--) {
                if (sActivitys.get(i) != null) {
                    sActivitys.get(i).finish();
                }
            }
            sActivitys.clear();
        }
    }
}
