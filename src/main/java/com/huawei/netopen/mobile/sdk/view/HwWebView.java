/*
 * Hosts plugin pages in a WebView and links them to native features. init turns on the settings
 * the pages need. setJavascriptInterface exposes an AppJSBridge, which setWidgetList and
 * stopDisplay then use to reach the page. showCameraView lays one CameraViewContainer over the
 * page in the parent layout. The bridge and the camera view are the shared state; both stay null
 * until set, and the methods that use them check for null first, so earlier calls do nothing.
 */
package com.huawei.netopen.mobile.sdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.huawei.netopen.common.webviewbridge.AppJSBridge;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;
import com.huawei.netopen.smarthome.videoview.CameraViewContainer;

import java.util.List;

/**
 * The web view that shows plugin pages (apps, widgets, device control and guide pages) with the
 * AppJSBridge attached.
 */
public class HwWebView extends WebView {

    private AppJSBridge bridge;

    private CameraViewContainer cameraView;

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
        // Replaces any client set before, so a screen's own client has to be set after init or it
        // is lost.
        setWebViewClient(new HwWebViewClient());
    }

    @SuppressLint("JavascriptInterface")
    public void setJavascriptInterface(AppJSBridge bridge) {
        this.bridge = bridge;
        // WebView exposes the object to JavaScript from the next page load, so call this before
        // the page is loaded.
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
     * Shows the live video of the camera deviceSn behind the gateway deviceId over the top of the
     * page (in the page's parent), as wide as the page and 3/4 of that high, and starts playing it;
     * a view already shown is kept.
     */
    public CameraViewContainer showCameraView(String deviceId, String deviceSn, Callback<Integer> callback) {
        // Later calls reuse the existing view, so their deviceId, deviceSn and callback are
        // ignored until destroy clears the field.
        if (cameraView == null) {
            cameraView = new CameraViewContainer(getContext(), deviceId, deviceSn, callback);
            // Before layout getWidth() is 0, so the screen width is used instead. For example,
            // 1080 px gives a 1080 x 810 view, since 1080 * 3 / 4 = 810 with the multiply done
            // first. The web view must already sit in a ViewGroup parent for the addView that
            // follows.
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            ((ViewGroup) getParent()).addView(cameraView, new ViewGroup.LayoutParams(width, width * 3 / 4));
        }
        cameraView.cameraDefaultDisplay();
        return cameraView;
    }

    public CameraViewContainer getCameraView() {
        return cameraView;
    }

    /**
     * Tells the page to stop any video it shows, and stops the camera view's.
     */
    public void stopDisplay() {
        if (cameraView != null) {
            cameraView.stopCamera();
        }
        if (bridge != null) {
            bridge.callJs("onStopDisplay", "");
        }
    }

    @Override
    public void destroy() {
        if (cameraView != null) {
            cameraView.onDestroy();
            // Cleared so that a later showCameraView builds a fresh view instead of reusing the
            // destroyed one.
            cameraView = null;
        }
        super.destroy();
    }

    /**
     * Called when the hosting screen stops: the page stops its video and the view pauses.
     */
    public void onStop() {
        // Stops the native and page video before loading is stopped and the view is paused.
        stopDisplay();
        stopLoading();
        onPause();
    }
}
