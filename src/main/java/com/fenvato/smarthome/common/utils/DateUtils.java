package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fenvato.smarthome.base.BaseApplication;

/**
 * Version values of the installed app: the guide is shown again whenever the version code grows.
 */
public class DateUtils {

    private static final String TAG = "DateUtils";

    /**
     * The app's version code; MainActivity compares it with the value GuideActivity stored.
     */
    public static int getGuideUpdateValue() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        Context context = BaseApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log(TAG, "getPackageInfo", e);
            return null;
        }
    }
}
