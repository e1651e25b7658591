/*
 * Keeps one process-wide list of Activity instances in the order they were added. Callers add an
 * activity when it is created and remove it when it is destroyed, and a lookup by class returns
 * the newest match. All three methods synchronize on the single instance, so any thread may touch
 * the list.
 */
package com.dratelor.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已创建、尚未销毁的Activity
 */
public class ActivityManager {

    private static final ActivityManager sInstance = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static ActivityManager getInstance() {
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 最近创建的该类Activity，没有时返回null
     */
    public synchronized Activity getActivityByClass(Class<?> cls) {
        // Scanning from the end makes the newest instance win: with A1, B, A2 added in that order,
        // asking for A's class returns A2. Matching uses exact class equality, so subclasses are
        // not matched.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }
}
