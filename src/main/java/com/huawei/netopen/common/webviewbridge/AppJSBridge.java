/*
 * Exposes native functions to a plugin web page through the AppJsBridge object on an HwWebView.
 * Page calls arrive on a thread other than the main one, so screen work is posted with runOnUi to
 * the view's thread and handed to the AppViewInterface, while data requests go to SDK services.
 * Every asynchronous answer comes back through callJs, which wraps it with success or failure and
 * runs the named page function through a javascript: URL. The bridge keeps the gateway id as
 * appId, plus an optional widget list that setWidgetList can replace.
 */
package com.huawei.netopen.common.webviewbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.impl.service.system.SystemService;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceService;
import com.huawei.netopen.mobile.sdk.service.system.pojo.AppConfigHandle;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.WidgetMeta;
import com.huawei.netopen.mobile.sdk.view.HwWebView;
import com.huawei.netopen.smarthome.videoview.CameraViewContainer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The object a plugin page sees as window.AppJsBridge. Page calls that need the screen go to the
 * AppViewInterface on the main thread; asynchronous results are handed back by calling the page
 * function whose name the page passed, with the result JSON as its only argument
 * ({"errCode":"0","data":...} or {"errCode":code,"errDesc":text}).
 */
public class AppJSBridge {
    /**
     * Name of the bridge object in the page.
     */
    public static final String NAME = "AppJsBridge";

    private static final String TAG = AppJSBridge.class.getName();

    private final Context context;

    private final HwWebView webView;

    /**
     * Passed to getDeviceList, and used as the gateway for device actions and camera views.
     */
    private final String appId;

    private final AppViewInterface appView;

    /**
     * Not final so that setWidgetList can swap it; while it is null, getWidgetList returns "[]".
     */
    private List<WidgetMeta> widgetList;

    /**
     * Receiver of cloud storage data shown by widget pages.
     */
    public interface CloudStorageDataCallBack {
    }

    public AppJSBridge(Context context, HwWebView webView, String appId, AppViewInterface appView) {
        // A plain page has no widget list, so it gets null for both the list and the storage
        // callback.
        this(context, webView, appId, null, appView, null);
    }

    public AppJSBridge(Context context, HwWebView webView, String appId, List<WidgetMeta> widgetList,
            AppViewInterface appView, CloudStorageDataCallBack cloudStorageCallback) {
        // References are stored as given; later changes to the passed list show in getWidgetList.
        this.context = context;
        this.webView = webView;
        this.appId = appId;
        this.widgetList = widgetList;
        this.appView = appView;
    }

    public void setWidgetList(List<WidgetMeta> widgetList) {
        this.widgetList = widgetList;
    }

    @JavascriptInterface
    public String getAppId() {
        return appId;
    }

    @JavascriptInterface
    public String getWidgetList() {
        // Each widget becomes {"name","title","entry","icon"}. A null field is left out, because
        // JSONObject.put with a null value removes the key. If a put fails, the partly filled item
        // is still added.
        JSONArray array = new JSONArray();
        if (widgetList != null) {
            for (WidgetMeta widget : widgetList) {
                JSONObject item = new JSONObject();
                try {
                    item.put("name", widget.getName());
                    item.put("title", widget.getTitle());
                    item.put("entry", widget.getEntry());
                    item.put("icon", widget.getIcon());
                } catch (JSONException e) {
                    Logger.error(TAG, "getWidgetList JSONException", e);
                }
                array.put(item);
            }
        }
        return array.toString();
    }

    @JavascriptInterface
    public void showTitleBar() {
        // Title bar changes touch views, so they are posted to the web view's thread instead of
        // running on the bridge thread.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                appView.showActivityTitleBar();
            }
        });
    }

    @JavascriptInterface
    public void hideTitleBar() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                appView.hideActivityTitleBar();
            }
        });
    }

    @JavascriptInterface
    public void setTitleBar(final String title) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                appView.setActivityTitleBar(title);
            }
        });
    }

    @JavascriptInterface
    public void closePage() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                appView.closeActivityPage();
            }
        });
    }

    @JavascriptInterface
    public void openUrl(final String url) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The caller's web view is passed along so the interface can open the URL relative
                // to this page.
                appView.openWebView(webView, url);
            }
        });
    }

    @JavascriptInterface
    public void openVideoViewer(final String url, final String title) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                appView.openVideoViewer(url, title);
            }
        });
    }

    @JavascriptInterface
    public void openImageViewer(final String url) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                appView.openImageViewer(url);
            }
        });
    }

    /**
     * Opens a native page: one of the ActivityTarget names, or an activity name with optional JSON
     * parameters.
     */
    @JavascriptInterface
    public void openActivity(final String name, final String params) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A name that matches an ActivityTarget constant exactly (case-sensitive) takes
                // precedence, and params are then ignored.
                for (AppViewInterface.ActivityTarget target : AppViewInterface.ActivityTarget.values()) {
                    if (target.name().equals(name)) {
                        appView.openActivity(target);
                        return;
                    }
                }
                if (StringUtils.isEmpty(params)) {
                    appView.openActivity(name);
                    return;
                }
                try {
                    appView.openActivity(name, new JSONObject(params));
                } catch (JSONException e) {
                    Logger.error(TAG, "openActivity bad params", e);
                    appView.openActivity(name);
                }
            }
        });
    }

    @JavascriptInterface
    public void scan(final String jsCallback) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // JsCallback serializes the ScannerResult to JSON before it reaches the page.
                appView.scan(new JsCallback<ScannerResult>(jsCallback));
            }
        });
    }

    @JavascriptInterface
    public void chooseFiles(final String jsCallback) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                appView.chooseFiles(new JsCallback<List<StorageFile>>(jsCallback));
            }
        });
    }

    /**
     * Asks the hosting screen (its registered AppConfigHandle) for the app config named by tag;
     * the page function gets the config JSON text.
     */
    @JavascriptInterface
    public void getAppConfig(final String tag, final String jsCallback) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The handle is looked up when the call runs, so a screen that registered later is
                // found; with none registered the page gets errCode "-4".
                AppConfigHandle handle = SystemService.getAppConfigHandle();
                if (handle == null) {
                    callJs(jsCallback, failure(new ActionException("-4", "no app config handle")));
                    return;
                }
                // The tag is given first because the request that follows is for the config with
                // this tag.
                handle.handlerTag(tag);
                handle.handlerAppConfigInfo(new Callback<String>() {
                    @Override
                    public void handle(String config) {
                        // The config text goes into "data" as a JSON string, not parsed, so the
                        // page must parse it a second time.
                        callJs(jsCallback, success(config));
                    }

                    @Override
                    public void exception(ActionException e) {
                        callJs(jsCallback, failure(e));
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void getDeviceList(final String jsCallback) {
        // Called directly on the bridge thread because no view is touched; the answer arrives
        // through the callback.
        HwNetopenMobileSDK.getService(IDeviceService.class).getDeviceList(appId,
                new Callback<List<SmartHomeDevice>>() {
                    @Override
                    public void handle(List<SmartHomeDevice> devices) {
                        JSONArray array = new JSONArray();
                        // Each device is converted with toJSONObject; an empty list gives
                        // "data":[].
                        for (SmartHomeDevice device : devices) {
                            array.put(device.toJSONObject());
                        }
                        callJs(jsCallback, success(array));
                    }

                    @Override
                    public void exception(ActionException e) {
                        callJs(jsCallback, failure(e));
                    }
                });
    }

    /**
     * Runs "service.action" of the gateway plugin for the device sn, params being the JSON text
     * of the action parameters.
     */
    @JavascriptInterface
    public void executeDeviceAction(String serviceAction, String params, String sn, final String jsCallback) {
        // appId serves as the gateway id; checking the request and unwrapping the reply are done
        // in AppJsBridgeService.
        AppJsBridgeService.executeDeviceAction(serviceAction, params, appId, sn, new Callback<JSONObject>() {
            @Override
            public void handle(JSONObject result) {
                callJs(jsCallback, success(result));
            }

            @Override
            public void exception(ActionException e) {
                callJs(jsCallback, failure(e));
            }
        });
    }

    /**
     * Shows and plays the live video of the camera sn over the page, the bridge's id being the
     * gateway (as WebViewActivity gives it); the page function gets each code the video view
     * reports (108: a recording lost its stream).
     */
    @JavascriptInterface
    public void showCameraView(final String sn, final String jsCallback) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The callback may fire several times while the view plays, and each code is sent
                // to the same page function.
                webView.showCameraView(appId, sn, new Callback<Integer>() {
                    @Override
                    public void handle(Integer code) {
                        callJs(jsCallback, success(code));
                    }

                    @Override
                    public void exception(ActionException e) {
                        callJs(jsCallback, failure(e));
                    }
                });
            }
        });
    }

    /**
     * A control of the shown camera view: "capture", "startRecord", "stopRecord", "startTalk" or
     * "stopTalk"; the page function gets {"errCode":"0","data":operation} once it is under way.
     */
    @JavascriptInterface
    public void cameraOperate(final String operation, final String jsCallback) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                CameraViewContainer camera = webView.getCameraView();
                // done starts true only when a camera view is shown. capture and stopRecord count
                // as successful once started, while the talk operations report what the camera
                // returns.
                boolean done = camera != null;
                if (camera != null && "capture".equals(operation)) {
                    camera.cameraCapture();
                } else if (camera != null && "startRecord".equals(operation)) {
                    camera.startCameraRecord(new CameraViewContainer.OprateCallback() {
                        @Override
                        public void oprate(boolean isOperateSuccess) {
                            callJs(jsCallback, isOperateSuccess ? success(operation)
                                    : failure(new ActionException("-1", operation + " failed")));
                        }
                    });
                    // startRecord's outcome arrives later through OprateCallback, which answers
                    // the page itself; returning here keeps the common answer below from replying
                    // a second time.
                    return;
                } else if (camera != null && "stopRecord".equals(operation)) {
                    camera.stopCameraRecord();
                } else if (camera != null && "startTalk".equals(operation)) {
                    done = camera.startTwoWayTalk();
                } else if (camera != null && "stopTalk".equals(operation)) {
                    done = camera.stopTwoWayTalk();
                } else {
                    // An unknown operation, or no camera view, answers with errCode "-1".
                    done = false;
                }
                callJs(jsCallback, done ? success(operation) : failure(new ActionException("-1", operation + " failed")));
            }
        });
    }

    /**
     * Calls the page function named function with data as its argument.
     */
    public void callJs(final String function, final String data) {
        // With an empty function name nothing is sent, so the page never gets an answer.
        if (StringUtils.isEmpty(function)) {
            return;
        }
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote turns data into one JavaScript string literal and escapes its
                // quotes. For example, function "cb" with data {"errCode":"0"} loads
                // javascript:cb("{\"errCode\":\"0\"}"), so the page receives text to JSON.parse.
                // null data is sent as "".
                webView.loadUrl("javascript:" + function + "(" + JSONObject.quote(data == null ? "" : data) + ")");
            }
        });
    }

    private void runOnUi(Runnable runnable) {
        // View.post queues the runnable on the view's UI thread, and queued runnables run in the
        // order they were posted.
        webView.post(runnable);
    }

    /**
     * data may be a string, number, JSONObject or JSONArray, and it keeps its JSON type:
     * success(108) gives {"errCode":"0","data":108}.
     */
    private static String success(Object data) {
        JSONObject result = new JSONObject();
        try {
            result.put("errCode", "0");
            result.put("data", data);
        } catch (JSONException e) {
            Logger.error(TAG, "success JSONException", e);
        }
        return result.toString();
    }

    /**
     * errCode comes from the exception; a null message leaves errDesc out.
     */
    private static String failure(ActionException e) {
        JSONObject result = new JSONObject();
        try {
            result.put("errCode", e.getErrorCode());
            result.put("errDesc", e.getMessage());
        } catch (JSONException err) {
            Logger.error(TAG, "failure JSONException", err);
        }
        return result.toString();
    }

    /**
     * Hands a native result to a page function, as JSON built from the result's fields.
     */
    private final class JsCallback<T> implements Callback<T> {
        private final String jsCallback;

        JsCallback(String jsCallback) {
            this.jsCallback = jsCallback;
        }

        @Override
        public void handle(T result) {
            Object data;
            try {
                // Gson writes the result's fields. Text starting with "[" becomes a JSONArray and
                // other text a JSONObject, so lists and objects are embedded as structured data
                // rather than strings.
                String json = new Gson().toJson(result);
                data = json.startsWith("[") ? new JSONArray(json) : new JSONObject(json);
            } catch (JSONException e) {
                // A result that is not a JSON object or array, such as a plain string, or null
                // (which Gson writes as "null"), is sent as its String.valueOf text.
                data = String.valueOf(result);
            }
            callJs(jsCallback, success(data));
        }

        @Override
        public void exception(ActionException e) {
            callJs(jsCallback, failure(e));
        }
    }
}
