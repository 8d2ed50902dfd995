package com.huawei.netopen.mobile.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huawei.netopen.common.webviewbridge.AppJSBridge;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;

import java.util.List;

/**
 * The web view that shows plugin pages (apps, widgets, device control and guide pages) with the
 * AppJSBridge attached.
 */
public class HwWebView extends WebView {

    private AppJSBridge bridge;

    public HwWebView(Context context) {
        super(context);
    }

    /**
     * Turns on what plugin pages need: JavaScript, DOM storage and local file access.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("UTF-8");
        setWebViewClient(new HwWebViewClient());
    }

    @SuppressLint("JavascriptInterface")
    public void setJavascriptInterface(AppJSBridge bridge) {
        this.bridge = bridge;
        addJavascriptInterface(bridge, AppJSBridge.NAME);
    }

    /**
     * Sets the widgets a widget page shows; the page reads them again on reload.
     */
    public void setWidgetList(List<WidgetMeta> widgetList) {
        if (bridge != null) {
            bridge.setWidgetList(widgetList);
        }
    }

    /**
     * Tells the page to stop any video it shows.
     */
    public void stopDisplay() {
        if (bridge != null) {
            bridge.callJs("onStopDisplay", "");
        }
    }

    /**
     * Called when the hosting screen stops: the page stops its video and the view pauses.
     */
    public void onStop() {
        stopDisplay();
        stopLoading();
        onPause();
    }
}
