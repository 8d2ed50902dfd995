/*
 * Keeps an in-memory catalogue of apps fetched from the SDK's application service, splits it into
 * purchased and installed sublists, fetches icons that are missing, and mirrors the list into
 * shared preferences as JSON. queryAllApps starts the list query, and its callback hands the
 * result to a thread-pool task. That task rebuilds all four lists, works out which app IDs lack a
 * cached icon, and passes them to queryAppImages. Image results are stored as MD5 values in
 * preferences and as bitmap files in the cache directory, and then the whole list is saved again.
 * Each stage ends with a PLUGIN_CHANGE broadcast carrying a type, a success flag and a message, so
 * listeners learn when the data is ready.
 */
package com.fenvato.smarthome.common.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.app.IApplicationService;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppImageInfo;
import com.huawei.netopen.mobile.sdk.service.app.pojo.AppInfo;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.HashUtils;
import com.fenvato.smarthome.common.utils.ImageUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ThreadPoolManager;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.hw.dao.HwSDKException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用管理器
 */
public class AppPluginManager {
    private static final String TAG = "AppPluginManager";

    /**
     * Created lazily by getInstance. The public constructor can still make separate instances, and
     * each one has its own lists.
     */
    private static AppPluginManager instance;
    /**
     * App IDs whose icon is neither known by MD5 nor present as a cache file. The list is rebuilt
     * on each non-empty list query and handed to queryAppImages.
     */
    private List<String> appIdsNeedingImage;
    /**
     * Filtered list from the last non-empty query. findApp, updateInstallStatus and getApps read
     * it, and image results write their MD5 into its entries.
     */
    private List<AppInfo> allApps;
    /**
     * Subsets of allApps by buy and install status. They are filled in the same pass as allApps
     * and are not read anywhere else in this class.
     */
    private List<AppInfo> purchasedApps;
    private List<AppInfo> installedApps;
    /**
     * The last non-empty image result, replaced as a whole each time.
     */
    private List<AppImageInfo> appImages;
    private IApplicationService appService;

    public AppPluginManager() {
        appIdsNeedingImage = new ArrayList<>();
        allApps = new ArrayList<>();
        purchasedApps = new ArrayList<>();
        installedApps = new ArrayList<>();
        appImages = new ArrayList<>();
        // The service handle is fetched once here and reused by both the list query and the image
        // query.
        appService = HwNetopenMobileSDK.getService(IApplicationService.class);
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static AppPluginManager getInstance() {
        if (instance == null) {
            instance = new AppPluginManager();
        }
        return instance;
    }

    /**
     * Sends the PLUGIN_CHANGE action with the extras type, state and msg. The queries use type 352
     * for the app list and 353 for icons. On failure they send state false with the SDK error
     * message.
     */
    private void sendPluginBroadcast(int type, boolean state, String msg) {
        Intent intent = new Intent("android.intent.action.PLUGIN_CHANGE");

        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("state", state);
        bundle.putString("msg", msg);
        intent.putExtras(bundle);

        BaseApplication.getInstance().sendBroadcast(intent);
    }
    
    /**
     * Searches allApps in order for an exact ID match. It returns null for a null ID, an empty
     * list or no match. If IDs repeat, it returns the first match.
     */
    public AppInfo findApp(String appId) {
        if (appId != null && allApps != null && allApps.size() > 0) {
            for (AppInfo info : allApps) {
                if (appId.equals(info.getAppId())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Starts an asynchronous list query. The result is processed by a pool task rather than on the
     * callback thread, and a 352 broadcast follows whether or not the list was empty.
     */
    public void queryAllApps(boolean needQueryImg) {
        // 使用SDK查询应用列表
        appService.queryAllAppList(new Callback<List<AppInfo>>() {
            @Override
            public void handle(List<AppInfo> appInfoList) {
                onAppsLoaded(appInfoList);
            }

            public void onAppsLoaded(final List<AppInfo> appList) {
                ThreadPoolManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result leaves the previous lists untouched but still
                        // broadcasts success.
                        if (appList != null && appList.size() > 0) {
                            // All four lists are rebuilt from scratch so that entries from an
                            // earlier query do not survive.
                            installedApps.clear();
                            purchasedApps.clear();
                            appIdsNeedingImage.clear();
                            allApps.clear();
                            for (AppInfo app : appList) {
                                String appId = app.getAppId();
                                String appName = app.getName();
                                String title = app.getTitle();
                                String imgMD5 = app.getImage();

                                boolean installStatus = app.isInstallStatus();
                                boolean buyStatus = app.isBuyStatus();
                                LogUtils.i(TAG, "appId = " + appId + ", name = " + appName + ", title = " + title +
                                        ", imageMd5 = " + imgMD5 + ", installStatus = " + installStatus + ", buyStatus = " + buyStatus);

                                // 微信连wifi应用 和 出门关门提醒应用不显示，被过滤掉
                                if (ResourceUtils.getString2(R.string.wechat_wifi_auth).equals(appName)
                                        || ResourceUtils.getString2(R.string.forget_close_door).equals(appName)) {
                                    LogUtils.i(TAG, "过滤 " + appName);
                                    continue;
                                }

                                // 是否需要查询应用图标。1.本地已展示的应用不重复查询；2.只查询当前需要查询的应用图标
                                if (AppUtils.isNullOrBlank(imgMD5)) {
                                    // When the server sends an empty MD5, this falls back to the
                                    // value stored under the app ID by an earlier image query.
                                    imgMD5 = HwSharedPreferences.getString(appId);
                                }
                                if (AppUtils.isNullOrBlank(imgMD5)) {
                                    appIdsNeedingImage.add(appId);
                                } else {
                                    // The icon file name is HashUtils.hash of the decimal string
                                    // of the MD5's String.hashCode, placed in the cache directory.
                                    // For example, an MD5 whose hashCode is 12345 is looked up as
                                    // HashUtils.hash("12345").
                                    File file = new File(FileUtils.getCacheDir(), HashUtils.hash(String.valueOf(imgMD5.hashCode())));
                                    if (!file.exists()) {
                                        appIdsNeedingImage.add(appId);
                                    }
                                }

                                // Filtered-out apps never reach these lists. An app that is both
                                // purchased and installed lands in both sublists as well as in
                                // allApps.
                                if (buyStatus) {
                                    purchasedApps.add(app);
                                }

                                if (installStatus) {
                                    installedApps.add(app);
                                }

                                allApps.add(app);
                            }

                            // The image query runs only when at least one app lacks an icon.
                            // Otherwise no 353 broadcast follows this list query.
                            if (appIdsNeedingImage.size() > 0) {
                                queryAppImages(appIdsNeedingImage);
                            } else {
                                LogUtils.i(TAG, "app image already exist.");
                            }

                            // The list is saved before the 352 broadcast is sent.
                            saveAppList(allApps);
                        }
                        sendPluginBroadcast(352, true, null);
                    }
                });
            }

            @Override
            public void exception(ActionException exception) {
                // On failure the previous lists stay as they were. Listeners get state false with
                // the error message, and a toast is shown as well.
                LogUtils.e(TAG, "query all app error : " + exception.getErrorMessage() + ", " + exception.getErrorCode());
                sendPluginBroadcast(352, false, exception.getErrorMessage());
                HwSDKException.showToast(exception, ResourceUtils.getString2(R.string.query_all_app_failed), TAG);
            }
        });
    }

    /**
     * Requests icons for the given IDs from a pool thread. Results are handled in a second pool
     * task, which ends with a 353 broadcast even when the image list is empty.
     */
    public void queryAppImages(final List<String> appIdList) {
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "<queryAppImageList> query app image list start ...");
                // 使用SDK查询应用图标
                appService.queryAppImageList(appIdList, new Callback<List<AppImageInfo>>() {
                    @Override
                    public void handle(List<AppImageInfo> imgList) {
                        onImagesLoaded(imgList);
                    }

                    public void onImagesLoaded(final List<AppImageInfo> imgList) {
                        ThreadPoolManager.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (imgList != null && imgList.size() > 0) {
                                    for (AppImageInfo img : imgList) {
                                        String appId = img.getAppId();
                                        String imageMd5 = img.getImageMd5();
                                        Bitmap bitmap = img.getImage();
                                        LogUtils.i(TAG, "<queryAppImageList> appId = " + appId + ", imageMD5 = " + imageMd5);

                                        // Writes the returned MD5 into the matching allApps entry
                                        // so that the saved list and later loads carry it. IDs not
                                        // found in allApps only update preferences and the image
                                        // file.
                                        AppInfo appInfo = findApp(appId);
                                        if (appInfo != null) {
                                            appInfo.setImage(imageMd5);
                                        }

                                        // 图标MD5缓存到配置文件
                                        HwSharedPreferences.setString(appId, imageMd5);

                                        // 存储app图标
                                        String appImagePath = FileUtils.getCacheDir() + HashUtils.hash(String.valueOf(imageMd5.hashCode()));
                                        ImageUtils.saveBitmap(bitmap, appImagePath);
                                    }

                                    appImages.clear();
                                    appImages.addAll(imgList);

                                    // Saves allApps again so that the stored JSON now contains the
                                    // new image MD5 values.
                                    saveAppList(getApps());

                                    // This flag is set only after a non-empty image result.
                                    HwSharedPreferences.setBoolean("is_load_app_img", true);
                                }
                                sendPluginBroadcast(353, true, null);
                            }
                        });
                    }

                    @Override
                    public void exception(ActionException exception) {
                        // 下载应用图标失败后不需要清空当前数据
                        LogUtils.e(TAG, "query all app image error" + exception.getErrorMessage());
                        sendPluginBroadcast(353, false, exception.getErrorMessage());
                    }
                });
            }
        });
    }

    /**
     * Stores the list as Gson JSON under smart_cache_all_app_list. A null or empty list writes the
     * marker "error" instead, which loadAppList treats as no data.
     */
    public void saveAppList(List<AppInfo> appList) {
        String appListStr;
        if (appList == null || appList.isEmpty()) {
            appListStr = "error";
        } else {
            Gson gson2 = new Gson();
            appListStr = gson2.toJson(appList);
        }
        HwSharedPreferences.setString("smart_cache_all_app_list", appListStr);
    }

    /**
     * Parses the stored JSON back into AppInfo objects. It returns null when nothing is stored,
     * when the "error" marker is stored, or when parsing throws. Otherwise it fills any blank
     * image MD5 from the per-app preference entry.
     */
    public List<AppInfo> loadAppList() {
        List<AppInfo> appList = null;
        String appListStr = HwSharedPreferences.getString("smart_cache_all_app_list");
        if (!StringUtils2.isBlank(appListStr) && !"error".equals(appListStr)) {
            Gson gson = new Gson();
            try {
                // The TypeToken supplies the generic List<AppInfo> type, so Gson builds AppInfo
                // elements rather than generic maps.
                appList = gson.fromJson(appListStr, new TypeToken<List<AppInfo>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        if (appList != null && appList.size() > 0) {
            for (AppInfo app : appList) {
                String imageMd5 = app.getImage();
                if (StringUtils2.isBlank(imageMd5)) {
                    imageMd5 = HwSharedPreferences.getString(app.getAppId());
                    app.setImage(imageMd5);
                }
            }
        }
        return appList;
    }

    /**
     * Returns the field itself rather than a copy, so callers see later rebuilds and any change
     * they make alters the manager's list.
     */
    public List<AppInfo> getApps() {
        return allApps;
    }

    /**
     * Sets the install flag on every allApps entry with this ID. The installedApps sublist is left
     * as it is.
     */
    public void updateInstallStatus(String appId, boolean state) {
        if (!StringUtils2.isBlank(appId) && allApps.size() > 0) {
            for (AppInfo app : allApps) {
                if (appId.equals(app.getAppId())) {
                    app.setInstallStatus(state);
                }
            }
        }
    }

    /**
     * Puts appInfo at the position of the first entry with the same ID, so the list order is kept.
     * Nothing changes when the list is null or no ID matches.
     */
    public void replaceApp(List<AppInfo> appList, AppInfo appInfo, int index) {
        if (appList != null) {
            int appListCount = appList.size();
            for (int i = 0; i < appListCount; i++) {
                AppInfo app = appList.get(i);
                if (app.getAppId().equals(appInfo.getAppId())) {
                    appList.remove(i);
                    appList.add(i, appInfo);
                    break;
                }
            }
        }
    }
}
