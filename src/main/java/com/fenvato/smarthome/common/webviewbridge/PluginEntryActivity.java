/*
 * Hosts a Huawei NetOpen plugin app, chosen by the intent's "name" extra, inside an HwWebView and
 * answers the page's bridge calls through an AppViewInterface. Most bridge callbacks post a
 * numbered message to a WeakHandler, and handleMessage then applies the change: hiding or showing
 * the title bar, setting its title, opening WebViewActivity or finishing. A registered
 * AppConfigHandle builds a JSON config when a tag arrives and later hands it to the SDK; for the
 * "Shop" app, hiding the title bar waits until that hand-off has happened. A QR scan requested by
 * the page is run in ScanActivity, and its result comes back through onActivityResult to the
 * callback saved in scan().
 */
package com.fenvato.smarthome.common.webviewbridge;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.smarthome.IDeviceMetaService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.AppMeta;
import com.huawei.netopen.mobile.sdk.service.system.pojo.AppConfigHandle;
import com.huawei.netopen.mobile.sdk.view.HwWebView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ScreenUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.module.smarthome.smartdevice.AddDeviceManufacturerListActivity;
import com.fenvato.smarthome.storage.hw.services.HuaweiService;
import com.fenvato.zxingscan.ScanActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件入口
 */
public class PluginEntryActivity extends BaseActivity implements WeakHandler.Callback2 {

    private static final String TAG = "PluginEntryActivity";

    private CustomTitleBar titleBar;

    private LinearLayout rootLayout;

    private FrameLayout contentContainer;

    private HwWebView webView;

    /**
     * Used as the root layout's top padding while the title bar is hidden, so the plugin page
     * starts below the status bar.
     */
    private int statusBarHeight;

    private String title;

    private String appName;

    private WeakHandler<WeakHandler.Callback2> handler;

    /**
     * Stays null until handlerTag receives a non-blank tag; while it is null, handlerAppConfigInfo
     * delivers nothing.
     */
    private JSONObject appConfig = null;

    /**
     * Set once the config has been passed to the SDK callback; hideActivityTitleBar reads it to
     * gate the "Shop" app.
     */
    private boolean appConfigDelivered = false;

    /**
     * Applies the requests that the bridge callbacks queue: 1 hides the title bar, 2 shows it, 3
     * shows it with a new title, 4 opens a video URL in WebViewActivity, and 5 closes this screen.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                titleBar.setVisibility(View.GONE);
                // Without the title bar, the status bar height is added as top padding so the page
                // is not drawn under the status bar; cases 2 and 3 set it back to 0.
                rootLayout.setPadding(rootLayout.getPaddingLeft(), statusBarHeight,
                        rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
                break;
            case 2:
                titleBar.setVisibility(View.VISIBLE);
                rootLayout.setPadding(rootLayout.getPaddingLeft(), 0, rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
                break;
            case 3:
                titleBar.setVisibility(View.VISIBLE);
                rootLayout.setPadding(rootLayout.getPaddingLeft(), 0, rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
                String str = (String) msg.obj;
                if (!StringUtils2.isBlank(str)) {
                    // A title holding a bracketed part shows only that part, e.g. "Lamp(Kitchen)":
                    // '(' is at 4 and becomes 5, ')' is at 12, so "Kitchen" is shown. "()" gives 1
                    // > 1, which is false, so the whole string is shown.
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
            case 4:
                Intent it = new Intent(this, WebViewActivity.class);
                it.putExtra("url", msg.getData().getString("url"));
                it.putExtra("title", msg.getData().getString("title"));
                startActivity(it);
                break;
            case 5:
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pluginentry);
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        // The handler must exist before initViews, because the web view's bridge callbacks post to
        // it.
        handler = new WeakHandler<WeakHandler.Callback2>(this);
        readIntentExtras();
        initViews();
    }

    /**
     * Reads the visible title and the plugin app name that createAppView loads; both stay null
     * when the intent has no extras.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent && intent.getExtras() != null) {
            title = intent.getExtras().getString("title");
            appName = intent.getExtras().getString("name");
        }
    }

    private void initViews() {
        rootLayout = findViewById(R.id.view_controller);
        titleBar = findViewById(R.id.top);
        titleBar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });

        // A blank title hides the bar from the start; the plugin can show it later through
        // messages 2 or 3.
        if (!StringUtils2.isBlank(title)) {
            titleBar.setTitle(title);
        } else {
            titleBar.setVisibility(View.GONE);
        }

        contentContainer = findViewById(R.id.fl_content_container);

        // The SDK first reports a tag through handlerTag and later asks for the config through
        // handlerAppConfigInfo, so the tag must come first for any config to be sent.
        HuaweiService.systemService.registerGetAppConfigHandle(new AppConfigHandle() {
            @Override
            public void handlerTag(String s) {
                LogUtils.info(TAG, "handlerTag s = " + s);
                if (!StringUtils2.isBlank(s)) {
                    // Each non-blank tag replaces the config with a new object; only
                    // "getAgentCode" adds an agentCode entry, so any other tag yields an empty
                    // JSON object.
                    appConfig = new JSONObject();
                    if ("getAgentCode".equals(s)) {
                        try {
                            appConfig.put("agentCode", "YOUR_AGENT_CODE");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void handlerAppConfigInfo(Callback<String> callback) {
                // Ignores requests that arrive while the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                if (callback != null && appConfig != null) {
                    LogUtils.info(TAG, "handlerAppConfigInfo : " + appConfig.toString());
                    appConfigDelivered = true;
                    callback.handle(appConfig.toString());
                }
            }
        });

        getIntent().getStringExtra("entry");

        initWebView();
    }

    private void initWebView() {

        String gatewayId = SessionManager.currentGatewayId;

        // Loads the plugin named appName for the current gateway; the web view is added to the
        // container only if the SDK returns one.
        webView = (HwWebView) HuaweiService.engineService.createAppView(this, gatewayId, appName, new AppViewInterface() {
            @Override
            public boolean showActivityTitleBar() {
                LogUtils.debug(TAG, "showActivityTitleBar");
                handler.sendEmptyMessage(2);
                return true;
            }

            @Override
            public boolean setActivityTitleBar(String title) {
                LogUtils.debug(TAG, "setActivityTitleBar title : " + title);
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = title;
                handler.sendMessage(msg);
                return true;
            }

            @Override
            public void scan(Callback<ScannerResult> scanCallback) {
                LogUtils.debug(TAG, "scan : ");
                Intent intent = new Intent(PluginEntryActivity.this, ScanActivity.class);
                // Kept so that onActivityResult can return the scan result to the page that asked
                // for it.
                PluginEntryActivity.this.scanCallback = scanCallback;
                startActivityForResult(intent, REQ_SCAN);
            }

            @Override
            public boolean openWebView(WebView webView, String s) {
                return true;
            }

            @Override
            public boolean openVideoViewer(String url, String title) {
                LogUtils.debug(TAG, "openVideoViewer url : " + url + ", title : " + title);

                Message msg = Message.obtain();
                msg.what = 4;
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", title);
                msg.setData(bundle);
                handler.sendMessage(msg);
                // The video page is opened through message 4, and false is returned to the SDK.
                return false;
            }

            @Override
            public boolean openImageViewer(String url) {
                return false;
            }

            @Override
            public boolean openActivity(String target) {
                return false;
            }

            @Override
            public boolean openActivity(ActivityTarget target) {
                LogUtils.debug(TAG, "openActivity target : " + target);
                // APP_STORE opens the "Shop" plugin in a new instance of this activity when the
                // gateway's app list has it, and otherwise explains through a dialog;
                // FIND_SMART_DEVICE opens the manufacturer list. Every branch returns false.
                if (target == ActivityTarget.APP_STORE) {
                    AppMeta appMeta = findShopApp();
                    if (appMeta != null && "Shop".equals(appMeta.getName())) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", appMeta.getTitle());
                        bundle.putString("name", appMeta.getName());
                        intent.putExtras(bundle);
                        intent.setClass(PluginEntryActivity.this, PluginEntryActivity.class);
                        startActivity(intent);
                    } else {
                        showBuyShopDialog();
                    }
                } else if (target == ActivityTarget.FIND_SMART_DEVICE) {
                    Intent intent = new Intent(PluginEntryActivity.this, AddDeviceManufacturerListActivity.class);
                    startActivity(intent);
                }
                return false;
            }

            @Override
            public boolean openActivity(String target, JSONObject param) {
                LogUtils.debug(TAG, "openActivity target : " + target + ", param : " + param.toString());
                return false;
            }

            @Override
            public boolean hideActivityTitleBar() {
                LogUtils.debug(TAG, "hideActivityTitleBar");
                // The Shop page's request to hide the bar is refused (false) until its app config
                // has been delivered, so the bar stays visible while it loads.
                if ("Shop".equals(appName) && !appConfigDelivered) {
                    return false;
                }
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                return true;
            }

            @Override
            public boolean closeActivityPage() {
                LogUtils.debug(TAG, "closeActivityPage");
                handler.sendEmptyMessage(5);
                return true;
            }

            @Override
            public void chooseFiles(Callback<List<StorageFile>> callback) {
            }
        });
        if (null != webView) {
            contentContainer.addView(webView);
        }
    }

    /**
     * Scans the SDK's app list for the first entry named "Shop"; returns null for a null or empty
     * list or when no entry matches.
     */
    private AppMeta findShopApp(){
        IDeviceMetaService iDeviceMetaService = HwNetopenMobileSDK.getService(IDeviceMetaService.class);
        List<AppMeta> apps = iDeviceMetaService.getAppList();
        if(null == apps || apps.isEmpty()){
            return null;
        }
        for (AppMeta appMeta : apps) {
            if("Shop".equals(appMeta.getName())){
                return appMeta;
            }
        }
        return null;
    }

    /**
     * Shows a single-button alert whose button only dismisses it.
     */
    private void showBuyShopDialog(){
        CustomDialog.AlertDialogBuilder alertDialogBuilder = new CustomDialog.AlertDialogBuilder(this, false);
        alertDialogBuilder.setMessage(R.string.you_sure_buy_the_smartbayshop);
        alertDialogBuilder.setTitle(R.string.logo_alert);
        alertDialogBuilder.setPositiveButton(R.string.knowit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches this screen's config handler from the shared system service.
        HuaweiService.systemService.unRegisterGetAppConfigHandle();

        if (handler != null) {
            // Drops any queued title or navigation messages so that none runs after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (webView != null) {
            webView.onStop();
            webView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed scans are ignored, so the page's callback is never invoked for them.
        if (REQ_SCAN == requestCode && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String content = bundle.getString("SCAN_RESULT");
            String format = bundle.getString("SCAN_RESULT_FORMAT");
            LogUtils.warn(TAG, "scan result " + content + " fomat " + format);
            ScannerResult resultData = new ScannerResult();
            resultData.setFormat(format);
            resultData.setContent(content);
            scanCallback.handle(resultData);
        }
    }

    /**
     * Set by the bridge's scan call and read when ScanActivity returns.
     */
    private Callback<ScannerResult> scanCallback;

    /**
     * Request code that matches a ScanActivity result in onActivityResult.
     */
    private static final int REQ_SCAN = 6;
}
