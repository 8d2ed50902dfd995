package com.fenvato.smarthome.module.appcount;

import android.app.Activity;
import android.content.Context;

/**
 * 统计功能，可以通过AppCountFactory 来注册多种方式，如友盟统计
 *
 */
public interface AppCounter {
    /**
     * activity进入前台时回调此方法
     */
    void pageStarted(Activity activity, String pageName);

    /**
     * 初始化函数
     */
    void initialize(Context context);


    /**
     * 增加事件统计
     */
    void recordEvent(Context context, String key, String desc);


    /**
     * activity退出前台时回调此方法
     */
    void pageStopped(Activity activity, String pageName);
}
