/*
 * Declares the native actions a hosted page can trigger: showing, hiding or titling the title bar,
 * closing the page, opening web, video, image or native pages, and two pickers. The boolean
 * methods answer at once. scan and chooseFiles answer later through their Callback.
 */
package com.huawei.netopen.common.webviewbridge;

import android.webkit.WebView;

import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.mobile.sdk.Callback;

import org.json.JSONObject;

import java.util.List;

/**
 * What a plugin page may ask of the native screen that hosts it; AppJSBridge forwards the page's
 * calls here.
 */
public interface AppViewInterface {
    /**
     * Native pages a plugin page can open by name.
     */
    enum ActivityTarget {
        APP_STORE, FIND_SMART_DEVICE, MY_HOME_DEVICE, MY_HOME_OFFLINE_DEVICE, MY_HOME_ONLINE_DEVICE, MY_NETWORK,
        SMART_DEVCIE
    }

    boolean showActivityTitleBar();

    boolean hideActivityTitleBar();

    boolean setActivityTitleBar(String title);

    boolean closeActivityPage();

    boolean openWebView(WebView webView, String url);

    boolean openVideoViewer(String url, String title);

    boolean openImageViewer(String url);

    boolean openActivity(String activityName);

    /**
     * Opens one of the fixed ActivityTarget pages. The String overloads name the page directly,
     * and the third one also passes JSON parameters.
     */
    boolean openActivity(ActivityTarget target);

    boolean openActivity(String activityName, JSONObject params);

    void scan(Callback<ScannerResult> callback);

    void chooseFiles(Callback<List<StorageFile>> callback);
}
