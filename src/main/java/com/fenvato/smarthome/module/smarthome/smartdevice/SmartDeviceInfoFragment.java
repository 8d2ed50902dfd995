/*
 * Shows a smart home device's local plugin page in a web view and returns to the hosting
 * SmartDeviceActivity with a refresh flag when the user leaves. Once the view exists, the fragment
 * sets up the toolbar, then asks the plugin manager for the device's entry file by brand and
 * product name. Only if that path is non-empty and the file exists does it build an HwWebView,
 * attach a JS bridge wired to the viewInterface callbacks, and add the view to the container.
 * onDestroyView clears queued presenter work and tears down the web view before unbinding the
 * views.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.webviewbridge.AppJSBridge;
import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;
import com.huawei.netopen.mobile.sdk.view.HwWebView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.webviewbridge.WebViewActivity;
import com.fenvato.smarthome.module.smarthome.smartdevice.bridge.ColorConfigBridge;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * The host must be a SmartDeviceActivity, because onCreateView casts getActivity() to it. As a
 * WeakHandler.Callback2 it acts on a single message code.
 */
public class SmartDeviceInfoFragment extends BaseFragment implements WeakHandler.Callback2 {
    private static final String logTag = SmartDeviceInfoFragment.class.getName();
    @BindView(R.id.device_info_toolbar)
    CustomTitleBar deviceInfoToolbar;
    @BindView(R.id.device_container)
    LinearLayout deviceContainer;
    @BindView(R.id.tv_tips)
    TextView tv_tips;
    Unbinder unbinder;
    SmartDeviceActivity activity;
    /**
     * Stays null unless loadDeviceWebPage finds an existing entry file; onDestroyView tests it
     * before teardown and resets it to null.
     */
    private HwWebView webView = null;
    /**
     * The JS bridge calls these when the page asks the host for something. Most of them only log
     * and return a fixed value, so those requests do not change the host screen.
     */
    private AppViewInterface viewInterface = new AppViewInterface() {
        @Override
        public void scan(Callback<ScannerResult> callback) {
            LogUtils.debug(logTag, "scan : ");
        }

        @Override
        public boolean showActivityTitleBar() {
            LogUtils.debug(logTag, "showActivityTitleBar");
            return true;
        }

        @Override
        public boolean setActivityTitleBar(String title) {
            LogUtils.debug(logTag, "setActivityTitleBar title : " + title);
            return true;
        }

        @Override
        public boolean openWebView(WebView webView, String s) {
            return true;
        }

        @Override
        public boolean hideActivityTitleBar() {
            LogUtils.debug(logTag, "hideActivityTitleBar");
            return true;
        }

        // Matches the toolbar back button: sets RESULT_OK with the activity's "refresh" flag, then
        // finishes the host activity.
        @Override
        public boolean closeActivityPage() {
            LogUtils.debug(logTag, "closeActivityPage");
            Intent intent = new Intent();
            intent.putExtra("refresh", activity.isRefreshNeeded());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            return true;
        }

        @Override
        public void chooseFiles(Callback<List<StorageFile>> callback) {

        }

        @Override
        public boolean openImageViewer(String s) {
            return false;
        }

        @Override
        public boolean openActivity(ActivityTarget target) {
            LogUtils.debug(logTag, "openActivity target : " + target);
            return false;
        }

        @Override
        public boolean openActivity(String target, JSONObject param) {
            // param must be non-null here, because toString() is called on it while building the
            // log line.
            LogUtils.debug(logTag, "openActivity target : " + target + ", param : " + param.toString());
            return false;
        }

        @Override
        public boolean openActivity(String target) {
            return false;
        }


        // Opens WebViewActivity with the given url and title from a runnable posted to the
        // activity's presenter rather than starting it inline; the method itself returns false.
        @Override
        public boolean openVideoViewer(String url, String title) {
            LogUtils.debug(logTag, "openVideoViewer url : " + url + ", title : " + title);

            activity.getPresenter().post(() -> {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                startActivity(intent);
            });
            return false;
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's own root layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.activity_smart_device_info, null);
        unbinder = ButterKnife.bind(this, view);
        // Cached so the listeners and bridge callbacks can reach the device data, the refresh flag
        // and setResult without looking up the activity again.
        activity = (SmartDeviceActivity) getActivity();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        initViews();
        loadDeviceWebPage();
    }

    private void initViews() {
        // The initial title is the activity's device name; setToolbarTitle can replace it later.
        deviceInfoToolbar.setTitle(activity.getDeviceName());
        deviceInfoToolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("refresh", activity.isRefreshNeeded());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        // The right icon asks the host activity to show its detail fragment in place of this page.
        deviceInfoToolbar.setIvRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showDetailFragment();
            }
        });

        //点击检查升级
        tv_tips.setOnClickListener(view -> AppUtils.goCheckUpgrade(getActivity()));
        // Hidden at start; the upgrade-check click above only takes effect if the view is later
        // made visible.
        tv_tips.setVisibility(View.GONE);
    }

    private void loadDeviceWebPage() {
        SmartHomeDevice device = activity.getDevice();
        String productName = device.getProductName();
        // The entry path is looked up per brand and product. An empty path, or a path with no file
        // on disk, returns early and leaves the container without a web view.
        String fullyUrl = PluginManager.getInstance().getDeviceContryEntry(device.getBrand(), productName);
        if (StringUtils.isEmpty(fullyUrl)) {
            return;
        }
        File file = new File(fullyUrl);
        if (!file.exists()) {
            return;
        }

        webView = new HwWebView(getActivity());
        webView.init();
        // The bridge is given the device id and viewInterface, so calls made from the page are
        // routed to the callbacks defined above.
        AppJSBridge bridge = new AppJSBridge(getContext(), webView, this.activity.getSmartDeviceId(), viewInterface);
        webView.setJavascriptInterface(bridge);
        webView.addJavascriptInterface(new ColorConfigBridge(), "fenvato");
        // Remote debugging of web content is turned on only on KitKat or later and only when the
        // app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && 0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.post(() -> webView.loadUrl("file://" + fullyUrl + "?sn=" + device.getSn()));
        if (webView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.addJavascriptInterface(new ColorConfigBridge(), "fenvato");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && 0 != (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            // Added filling the container in both width and height.
            deviceContainer.addView(webView, params);
        } else {
            LogUtils.debug(logTag, "this webView is Null !");
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what == 4 is handled: the message bundle supplies "url" and "title" for
        // WebViewActivity. Any other code is ignored.
        switch (msg.what) {
            case 4:
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", msg.getData().getString("url"));
                intent.putExtra("title", msg.getData().getString("title"));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        //清除页面的所有通知发送
        if (activity.getPresenter() != null) {
            // Empties the presenter's queue and then sets the activity's presenter to null, so
            // nothing queued earlier runs after this view is gone.
            activity.getPresenter().removeCallbacksAndMessages(null);
            activity.setPresenter(null);
        }

        // The web view is detached from its parent before it is stopped and destroyed. The cast
        // assumes it is still attached to a ViewGroup.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.onStop();
            webView.destroy();
            webView = null;
        }
        // After unbinding, the bound view fields are null, so view-touching methods such as
        // setToolbarTitle must only be called while the view exists.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Valid only between onCreateView and onDestroyView, while deviceInfoToolbar is bound.
     */
    public void setToolbarTitle(String deviceName) {
        deviceInfoToolbar.setTitle(deviceName);
    }
}
