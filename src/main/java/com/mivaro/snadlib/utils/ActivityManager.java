package com.mivaro.snadlib.utils;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The stack of the activities that are open: each one is pushed when it is created and popped when
 * it is destroyed; popAllActivity finishes them all, e.g. before the process exits.
 */
public class ActivityManager {
    private static final String TAG = "ActivityManager";
    private static volatile ActivityManager instance;
    private final List<Activity> activities = Collections.synchronizedList(new LinkedList<Activity>());

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
        LogUtil.d(TAG, "activityList:size:" + activities.size());
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
        LogUtil.d(TAG, "activityList:size:" + activities.size());
    }

    public void popAllActivity() {
        Activity[] open;
        synchronized (activities) {
            open = activities.toArray(new Activity[0]);
            activities.clear();
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
