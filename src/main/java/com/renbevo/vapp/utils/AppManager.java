/*
 * Keeps one process-wide stack of the activities that register themselves, newest on top. It can
 * finish the top one or any given one, removing it from the stack as it goes.
 */
package com.renbevo.vapp.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Removing first means a re-registered activity moves to the top instead of appearing
        // twice.
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /** 结束栈顶的Activity（已自行结束的跳过） */
    public void finishActivity() {
        while (!activityStack.isEmpty() && activityStack.lastElement().isFinishing()) {
            activityStack.pop();
        }
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    public void finishActivity(Activity activity) {
        // Null is ignored; otherwise the activity leaves the stack before finish(), so the top is
        // never one already told to finish.
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }
}
