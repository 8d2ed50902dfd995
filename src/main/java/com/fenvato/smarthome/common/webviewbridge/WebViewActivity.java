/*
 * Shows a single URL in an HwWebView made by createUrlWebView and handles the bridge calls of that
 * page through the inner WebViewCallback. Callbacks that change the UI post MSG_* messages to a
 * WeakHandler; handleMessage then sets or hides the title bar, opens a video URL in a new
 * WebViewActivity, or finishes. The "STORAGEVIEW" and "STORAGESETTING" targets open camera storage
 * screens for a serial number. If the storage write permission is missing, the activity first
 * stores the action in pendingAction and the serial in cameraSn, asks PermissionsActivity for the
 * permission, and finishes the action in onActivityResult once it is granted. The override of
 * finish stops and destroys the web view and drops the handler.
 */
package com.fenvato.smarthome.common.webviewbridge;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.view.HwWebView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.helper.PermissionChecker;
import com.fenvato.smarthome.common.helper.PermissionsActivity;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.webviewbridge.activity.CameraMemoryBelarusActivity;
import com.fenvato.smarthome.common.webviewbridge.activity.ChooseLocalPathActivity;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.storage.hw.services.HuaweiService;

import java.util.List;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements WeakHandler.Callback2 {

    private String url;

    private RelativeLayout deviceInfoContainer;

    private HwWebView webView;

    private String title;

    private CustomTitleBar titleBar;

    private View rootView;

    private WeakHandler<WeakHandler.Callback2> handler;

    private int statusBarHeight;

    /**
     * Records which storage screen to open after the permission prompt; onActivityResult compares
     * it with the two ACTION_ values.
     */
    private int pendingAction = ACTION_STORAGE_VIEW;

    /**
     * Camera serial number from the page's request, kept so it can be passed on after the
     * permission result.
     */
    private String cameraSn = null;

    /**
     * These action codes share handleMessage's switch with the MSG_ codes, so all six values must
     * stay distinct (0, 3, 4, 6, 7 and 8 now).
     */
    private static final int ACTION_STORAGE_VIEW = 4;

    private static final int ACTION_STORAGE_SETTING = 6;

    /**
     * Runs the UI requests from WebViewCallback; the two storage cases also come straight from
     * openActivity(String, JSONObject) with the serial in the "sn" bundle entry.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FINISH:
                finish();
                break;
            case MSG_HIDE_TITLTE_BAR:
                titleBar.setVisibility(View.GONE);
                // While the title bar is hidden, the status bar height is used as top padding so
                // the content clears the status bar.
                rootView.setPadding(rootView.getPaddingLeft(), statusBarHeight,
                        rootView.getPaddingRight(), rootView.getPaddingBottom());
                break;
            case MSG_SET_TITLE_BAR:
                titleBar.setVisibility(View.VISIBLE);
                String str = (String) msg.obj;
                if (!StringUtils2.isBlank(str)) {
                    // Only a bracketed part is shown, e.g. "Cam(Hall)": '(' at 3 becomes 4 and ')'
                    // is at 8, so "Hall" is shown. "()" fails 1 > 1, so the whole string is shown.
                    int startIndex = str.indexOf("(");
                    int endIndex = str.indexOf(")");
                    if (startIndex > -1 && endIndex > ++startIndex) {
                        String resultStr = str.substring(startIndex, endIndex);
                        titleBar.setTitle(resultStr);
                        break;
                    }
                    titleBar.setTitle(str);
                }
                break;
            case MSG_OPEN_VIDEO:
                Intent it = new Intent(this, WebViewActivity.class);
                it.putExtra("url", msg.getData().getString("url"));
                it.putExtra("title", msg.getData().getString("title"));
                startActivity(it);
                break;

            case ACTION_STORAGE_VIEW:
                // Display in the web view is stopped before the storage view opens.
                if (webView != null) {
                    webView.stopDisplay();
                }

                cameraSn = msg.getData().getString("sn");
                // The runtime check applies only from API 23; older devices go straight to the
                // storage screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionChecker mChecker = new PermissionChecker(this);
                    if (mChecker.lacksAnyPermission(storagePermissions)) {
                        pendingAction = ACTION_STORAGE_VIEW;
                        PermissionsActivity.requestPermissions(this, REQ_STORAGE_PERMISSION, storagePermissions);
                        return;
                    }
                }
                Intent intent = new Intent(this, CameraMemoryBelarusActivity.class);
                intent.putExtra("camera_sn", cameraSn);
                startActivity(intent);
                break;
            case ACTION_STORAGE_SETTING:
                cameraSn = msg.getData().getString("sn");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionChecker mChecker = new PermissionChecker(this);
                    if (mChecker.lacksAnyPermission(storagePermissions)) {
                        pendingAction = ACTION_STORAGE_SETTING;
                        PermissionsActivity.requestPermissions(this, REQ_STORAGE_PERMISSION, storagePermissions);
                        return;
                    }
                }

                Intent intent1 = new Intent(this, ChooseLocalPathActivity.class);
                intent1.putExtra("camera_sn", cameraSn);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        //set status bar height
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        handler = new WeakHandler<WeakHandler.Callback2>(this);
        Intent intent = getIntent();
        if (null != intent && intent.getExtras() != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
        }
        initViews();
    }

    private void initViews() {
        rootView = findViewById(R.id.ll_view);

        titleBar = findViewById(R.id.top);
        titleBar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button closes the screen only while a web view exists.
                if (webView != null) {
                    finish();
                }
            }
        });

        if (!StringUtils2.isBlank(title)) {
            titleBar.setTitle(title);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        deviceInfoContainer = findViewById(R.id.smart_device_info_container);

        String gatewayId = SessionManager.currentGatewayId;
        // The URL comes from the "url" extra; if the SDK returns no view, nothing is added to the
        // container.
        if (webView == null){
            webView = (HwWebView) HuaweiService.engineService.createUrlWebView(this, gatewayId, url, new WebViewCallback());
        }
        if (null != webView) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            deviceInfoContainer.addView(webView, params);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.onStop();
            webView.destroy();
            webView = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a grant for the storage request continues the pending action; any other result
        // leaves it undone.
        if (requestCode == REQ_STORAGE_PERMISSION && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            LogUtils.info(TAG, "storage permission granted");
            if (pendingAction == ACTION_STORAGE_VIEW) {
                Intent intent = new Intent(this, CameraMemoryBelarusActivity.class);
                intent.putExtra("camera_sn", cameraSn);
                startActivity(intent);
            } else if (pendingAction == ACTION_STORAGE_SETTING) {
                Intent intent1 = new Intent(this, ChooseLocalPathActivity.class);
                intent1.putExtra("camera_sn", cameraSn);
                startActivity(intent1);
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private class WebViewCallback implements AppViewInterface {

        @Override
        public boolean showActivityTitleBar() {
            // Shows the title bar again with the last title this activity stored.
            LogUtils.debug(TAG, "setActivityTitleBar title : " + WebViewActivity.this.title);
            Message msg = Message.obtain();
            msg.what = MSG_SET_TITLE_BAR;
            msg.obj = WebViewActivity.this.title;
            handler.sendMessage(msg);
            return false;
        }

        @Override
        public boolean setActivityTitleBar(String title) {
            LogUtils.debug(TAG, "setActivityTitleBar title : " + title);
            // Stores the title so that a later showActivityTitleBar shows it again.
            WebViewActivity.this.title = title;
            Message msg = new Message();
            msg.what = MSG_SET_TITLE_BAR;
            msg.obj = title;
            handler.sendMessage(msg);
            return false;
        }

        @Override
        public boolean closeActivityPage() {
            LogUtils.debug(TAG, "closeActivityPage");
            Message msg = new Message();
            msg.what = MSG_FINISH;
            handler.sendMessage(msg);
            return false;
        }

        @Override
        public void scan(Callback<ScannerResult> scanCallback) {
            LogUtils.debug(TAG, "scan callback : " + scanCallback);
        }

        @Override
        public boolean openWebView(WebView webView, String title) {
            LogUtils.debug(TAG, "openWebView title : " + title);
            return false;
        }

        @Override
        public boolean openVideoViewer(String url, String title) {
            LogUtils.debug(TAG, "openVideoViewer url : " + url + ", title : " + title);
            // The video opens as a new WebViewActivity through MSG_OPEN_VIDEO, with the URL and
            // title in the bundle.
            Message msg = handler.obtainMessage();
            msg.what = MSG_OPEN_VIDEO;
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            msg.setData(bundle);
            handler.sendMessage(msg);
            return false;
        }

        @Override
        public boolean openImageViewer(String url) {
            LogUtils.debug(TAG, "openImageViewer url : " + url);
            return false;
        }

        @Override
        public boolean openActivity(String target) {
            LogUtils.debug(TAG, "openActivity target : " + target);
            return false;
        }

        @Override
        public boolean openActivity(ActivityTarget target) {
            LogUtils.debug(TAG, "openActivity ActivityTarget : " + target.name());
            return false;
        }

        @Override
        public boolean openActivity(String target, JSONObject param) {
            LogUtils.debug(TAG, "openActivity target : " + target + ", param : " + param.toString());

            // The two target strings are checked one after the other, and both branches pass the
            // "sn" field of param on in the message bundle.
            if ("STORAGEVIEW".equals(target)) {
                String sn = JsonUtils.optString(param, "sn");
                Message message = new Message();
                message.what = ACTION_STORAGE_VIEW;
                Bundle bundle = new Bundle();
                bundle.putString("sn", sn);
                message.setData(bundle);
                // The message goes straight to handler.handleMessage instead of the queue, so the
                // permission check or screen launch starts during this call.
                handler.handleMessage(message);
            }

            if ("STORAGESETTING".equals(target)) {
                String sn = JsonUtils.optString(param, "sn");
                Message message = new Message();
                message.what = ACTION_STORAGE_SETTING;
                Bundle bundle = new Bundle();
                bundle.putString("sn", sn);
                message.setData(bundle);
                handler.handleMessage(message);
            }


            return false;
        }

        @Override
        public boolean hideActivityTitleBar() {
            LogUtils.debug(TAG, "hideActivityTitleBar");
            Message msg = handler.obtainMessage();
            // 8 equals MSG_HIDE_TITLTE_BAR, which handleMessage maps to hiding the bar and adding
            // the top padding.
            msg.what = 8;
            handler.sendMessage(msg);
            return false;
        }

        @Override
        public void chooseFiles(Callback<List<StorageFile>> callback) {
            LogUtils.debug(TAG, "chooseFiles callback : " + callback);
        }
    }

    /**
     * The only permission checked before a storage screen opens.
     */
    static final String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Request code passed to PermissionsActivity and matched in onActivityResult.
     */
    static final int REQ_STORAGE_PERMISSION = 0x20;

    private static final int MSG_FINISH = 0;

    private static final int MSG_SET_TITLE_BAR = 7;

    private static final int MSG_HIDE_TITLTE_BAR = 8;

    private static final int MSG_OPEN_VIDEO = 3;

}
