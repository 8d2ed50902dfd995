/*
 * Forwards app statistics to the Umeng analytics SDK. initialize sets the SDK up for phones with
 * manual page collection and the normal scenario type. Page start, page stop and events map
 * one-to-one onto MobclickAgent.onResume, onPause and onEvent, so initialize has to run before
 * them.
 */
package com.fenvato.smarthome.othersdk.umeng;

import android.app.Activity;
import android.content.Context;

import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.module.appcount.AppCounter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/** 友盟统计Sdk实现类*/
public class UmengAppCounter implements AppCounter {
    @Override
    public void initialize(Context context) {
        if ("release".equals("debug")) {
            UMConfigure.setLogEnabled(true);
            LogUtils.debug("umeng", "begin logEnabled");
        }
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "");
        // In manual mode pages are only tracked through the onResume and onPause calls below, so
        // every started page needs a matching pageStopped.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    public void pageStarted(Activity activity, String pageName) {
        MobclickAgent.onResume(activity);
    }

    @Override
    public void pageStopped(Activity activity, String pageName) {
        MobclickAgent.onPause(activity);
    }

    @Override
    public void recordEvent(Context context, String pageName, String id) {
        MobclickAgent.onEvent(context, pageName, id);
    }
}
