/*
 * Reports which screen is in front and moves the user to the login or home screen, using state
 * kept by ActivityStack. The field ActivityStack.currentActivity is checked first, and the top of
 * ActivityStack.getActivityStack() is the fallback. logoutToLogin, isLoginActivity and
 * isDialogActivity all go through getCurrentActivityName, so they share that same lookup order.
 * logoutToLogin starts the login screen first and only then finishes every stacked activity that
 * is not a LoginActivity.
 */
package com.fenvato.smarthome.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.login.LoginActivity;

import java.util.Stack;

/**
 * 主页栈进行管理工具类
 */
public final class ActivityStack2
{
    private static final String CLASS_NAME = "com.fenvato.smarthome.common.utils.b";

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private ActivityStack2()
    {
    }

    /**
     * Returns the class name of currentActivity when that is set, otherwise the class name of the
     * top stacked activity, and an empty string when both are absent. The context argument is
     * never read.
     */
    public static String getCurrentActivityName(Context context)
    {
        if (ActivityStack.currentActivity != null)
        {
            return ActivityStack.currentActivity.getClass().getName();
        }

        Stack<Activity> stacks = ActivityStack.getActivityStack();
        if (stacks.size() > 0)
        {
            String activityName = stacks.peek().getClass().getName();
            LogUtils.log("", "current activity name : " + activityName);
            return activityName;
        }
        return "";
    }

    /**
     * 获得栈顶的Activity；一般是当前Activity
     */
    public static Activity getTopActivity()
    {
        Stack<Activity> stacks = ActivityStack.getActivityStack();
        // Checking the size first makes an empty stack return null, because Stack.peek() on an
        // empty stack throws EmptyStackException.
        if (stacks.size() > 0)
        {
            return stacks.peek();
        }
        return null;
    }

    /**
     * 启动界面 登录界面 Activity
     */
    public static synchronized void logoutToLogin()
    {
        // Returns early when the login screen is already in front, so it is not started a second
        // time and the finish loop below does not run.
        if (isLoginActivity(ResourceUtils.getContext()))
        {
            return;
        }
        if (ActivityStack.currentActivity != null)
        {
            // NEW_TASK lets the start work from any context. CLEAR_TOP finishes the activities
            // above an existing LoginActivity in the task.
            Intent toLaunce = new Intent(ActivityStack.currentActivity, LoginActivity.class);
            toLaunce.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityStack.currentActivity.startActivity(toLaunce);

        }
        else
        {
            // With no current activity, the login screen is resolved by an intent action and
            // started from the application object. A context that is not an activity needs
            // NEW_TASK.
            Intent toLaunce = new Intent("android.intent.action.fenvato.login");
            toLaunce.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseApplication.getInstance().startActivity(toLaunce);
        }
        // Runs after the start call, so the new LoginActivity is already on its way while every
        // other stacked activity is finished.
        finishAllExceptLogin();
    }

    /**
     * 启动主界面 首页 Activity
     */
    public static synchronized void startHomeWithType(String type)
    {
        Intent toLaunce = new Intent();
        toLaunce.putExtra("type", type);
        // ActivityStack.getContext() may not be an activity, so NEW_TASK is set. The "type" extra
        // is passed to HomeActivity as given, including null.
        Context context = ActivityStack.getContext();
        toLaunce.setClass(context, HomeActivity.class);
        toLaunce.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(toLaunce);
    }

    /**
     * 关闭除登录界面外的activity
     */
    public static void finishAllExceptLogin()
    {
        for (Activity activity : ActivityStack.getActivityStack())
        {
            // The instanceof test also keeps subclasses of LoginActivity. All other stacked
            // activities get finish() called on them.
            if (activity instanceof LoginActivity)
            {
                continue;
            }
            activity.finish();
        }
    }

    /**
     * 判断当前activity是否为LoginActivity
     */
    public static boolean isLoginActivity(Context context)
    {
        String classLoginName = LoginActivity.class.getName();
        String className = getCurrentActivityName(context);
        return classLoginName.equals(className);
    }

    /**
     * 判断当前activity是否为超级弹窗DialogActivity
     */
    public static boolean isDialogActivity(Context context)
    {
        // Compares by fully qualified class name as a string, so renaming or moving that class
        // makes this check return false.
        String classDialogName = "com.fenvato.smarthome.module.home.DialogActivity";
        String className = getCurrentActivityName(context);
        return classDialogName.equals(className);
    }
}
