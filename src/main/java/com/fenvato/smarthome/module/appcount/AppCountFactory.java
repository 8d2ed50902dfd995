/*
 * Keeps a static registry of AppCounter instances keyed by class simple name, plus the key of the
 * single default. Registering a counter creates it and initializes it with the application context
 * before storing it. The getters read the map and return null for any counter not registered. The
 * observer reads the map when it is built, so a counter must be registered before then to reach
 * it.
 */
package com.fenvato.smarthome.module.appcount;

import android.content.Context;
import android.text.TextUtils;

import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.othersdk.umeng.UmengAppCounter;

import java.util.HashMap;
import java.util.Map;

/**
 * AppCounter工厂类，用于注册不通的AppCounter，方便来实现对应的统计功能</br>
 * 目前支持多种方式的应用统计，但，默认的只能有一种</br>
 */
public class AppCountFactory {
    private static String defaultName;
    /**
     * Because the key is getSimpleName, two counter classes with the same simple name share one
     * slot, and the later registration replaces the earlier.
     */
    private static Map<String, AppCounter> counters = new HashMap<>(3);

    /**
     * 注册默认的统计方案，只能有一种
     *
     * @param context
     * @param clazz   AppCounter的类
     */
    public static void registerDefault(Context context, Class<? extends AppCounter> clazz) {
        if (clazz == null)
            return;
        AppCounter appCounter;
        try {
            appCounter = clazz.newInstance();
            appCounter.initialize(context.getApplicationContext());
            // defaultName is set only after initialize returns, and a later call replaces it; the
            // earlier default stays in the map, but getDefaultCounter no longer returns it.
            defaultName = clazz.getSimpleName();
            counters.put(clazz.getSimpleName(), appCounter);
            LogUtils.debug("AppCountFactory", "registerDefaultAppCount :" + clazz.getName());
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册友盟统计方式
     */
    public static void registerUmCounter(Context context) {
        // Unlike registerDefault, a second call finds the stored instance and neither creates nor
        // re-initializes one.
        AppCounter counter = counters.get(UmengAppCounter.class.getSimpleName());
        if (counter == null) {
            counter = new UmengAppCounter();
            counter.initialize(context.getApplicationContext());
            counters.put(UmengAppCounter.class.getSimpleName(), counter);
            LogUtils.debug("AppCountFactory", "registerUmAppCount ");
        }
    }

    public static AppCounter getDefaultCounter() {
        if (!TextUtils.isEmpty(defaultName)) {
            return counters.get(defaultName);
        }
        return null;
    }

    public static AppCounter getUmCounter() {
        return counters.get(UmengAppCounter.class.getSimpleName());
    }
}
