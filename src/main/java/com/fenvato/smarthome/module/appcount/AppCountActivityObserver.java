/*
 * Lifecycle observer that reports one page's visibility to two counters taken from
 * AppCountFactory. The default counter hears that the page started and stopped on ON_START and
 * ON_STOP, and the counter from getUmCounter hears it on ON_RESUME and ON_PAUSE. Each callback
 * skips a counter that was absent when the observer was built. The activity must add the observer
 * to its own lifecycle, as the class comment shows.
 */
package com.fenvato.smarthome.module.appcount;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.fenvato.smarthome.common.utils.LogUtils;

/**
 * 监控整个activity的生命周期，来处理数据统计的逻辑</br>
 * 用于需要同时使用默认的统计和第三方的统计，依附于对应的Activity上</br>
 *
 * <p> class HomeActivity extends FragmentActivity{
 * void onCreate(Bundle savedInstanceState){
 * <br>super.onCreate(savedInstanceState);
 * <p><br> AppCountActivityObserver observer = new AppCountActivityObserver(this, "detailPage");
 * <br>getLifecycle().addObserver(observer);
 * <p>}
 * }</p>
 */
public class AppCountActivityObserver implements LifecycleObserver {
    AppCounter startCounter;
    AppCounter resumeCounter;
    Activity activity;
    String pageName;


    public AppCountActivityObserver(FragmentActivity activity, String pageName) {
        this.activity = activity;
        this.pageName = pageName;
        // 未指定页面名称时使用activity的类名
        if (TextUtils.isEmpty(this.pageName)) {
            // getLocalClassName gives the class name relative to the app package.
            this.pageName = activity.getLocalClassName();
        }
        // Both counters are looked up once here, so this observer never calls a counter registered
        // with AppCountFactory after it is built.
        startCounter = AppCountFactory.getDefaultCounter();
        resumeCounter = AppCountFactory.getUmCounter();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (resumeCounter != null) {
            resumeCounter.pageStopped(activity, pageName);
        }
        LogUtils.debug("appcount", "onPause :" + pageName);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (resumeCounter != null) {
            resumeCounter.pageStarted(activity, pageName);
        }
        LogUtils.debug("appcount", "onResume :" + pageName);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (startCounter != null) {
            startCounter.pageStarted(activity, pageName);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        if (startCounter != null) {
            startCounter.pageStopped(activity, pageName);
        }
    }

}
