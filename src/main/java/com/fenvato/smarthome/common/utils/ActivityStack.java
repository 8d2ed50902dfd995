/*
 * Keeps a static stack of activities that callers push onto and remove from, and offers bulk
 * finishing and a best-available Context.
 */
package com.fenvato.smarthome.common.utils;

import android.app.Activity;
import android.content.Context;

import com.fenvato.smarthome.base.BaseApplication;

import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {
    public static Activity currentActivity;
    private static Stack<Activity> activityStack = new Stack<>();

    /**
     * push activity
     */
    public static void pushActivity(Activity acv) {
        activityStack.push(acv);

    }

    public static void removeActivity(Activity acv) {
        activityStack.remove(acv);

    }

    /**
     * get stack size
     *
     * @return stack size
     */
    public static int getStackSize() {
        return activityStack.size();
    }

    /**
     * finish all activity
     */
    public static void finishAll() {
        // Activities that are already finishing are skipped. The stack is emptied here directly,
        // so finishing does not depend on each activity calling removeActivity.
        Iterator<Activity> itr = activityStack.iterator();
        Activity acv;
        while (itr.hasNext()) {
            acv = itr.next();
            if (!acv.isFinishing()) {
                acv.finish();
            }
        }
        activityStack.clear();
    }

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public static Context getContext(){
        // Prefers currentActivity when it is set, then the oldest entry (index 0 is the first
        // pushed), then the application context, so a Context comes back even with no activities.
        if(currentActivity != null) return currentActivity.getBaseContext();
        if(!activityStack.isEmpty()) return activityStack.get(0).getBaseContext();
        return BaseApplication.getAppContext();
    }
}
