/*
 * Keeps a static list of activities that callers register and unregister, and finishes them either
 * by exact class name or all at once.
 */
package com.belnotra.sysdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * SDK 自身 Activity 的管理
 */
public class ActivityManager {

    private static LinkedList<Activity> activities = new LinkedList<>();

    /**
     * 添加Activity
     */
    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 移除Activity
     */
    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭指定的Activity
     */
    public static void finishActivity(String className) {
        // Loops over a copy so the list may change during the loop. Matching uses the full class
        // name, and a finished activity stays listed until removeActivity is called for it.
        for (Activity act : new ArrayList<>(activities)) {
            if (TextUtils.equals(act.getClass().getName(), className)) {
                act.finish();
            }
        }
    }

    /**
     * 关闭所有Activity
     */
    public static void finishAllActivity() {
        for (Activity act : new ArrayList<>(activities)) {
            act.finish();
        }
        activities.clear();
    }
}
