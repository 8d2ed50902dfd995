/*
 * Shows a smart device's control page as a web view created by the SDK's SmarthomeEngineService
 * for the hosting SmartDeviceActivity's device id and serial. Everything is built during
 * onCreateView: setupToolbar sets the title and buttons, then calls initProductView, which adds
 * the web view to deviceContainer. Requests from the page arrive through an AppViewInterface:
 * video requests reach handleMessage, which opens WebViewActivity, and a page close ends the
 * activity with the refresh result, while the rest do nothing beyond logging or returning a
 * constant. onDestroyView clears the activity's presenter and tears the web view down.
 */
package com.fenvato.smarthome.module.smarthome.smartdevice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huawei.netopen.common.entity.ScannerResult;
import com.huawei.netopen.common.entity.StorageFile;
import com.huawei.netopen.common.webviewbridge.AppViewInterface;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.smarthome.SmarthomeEngineService;
import com.huawei.netopen.mobile.sdk.view.HwWebView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseFragment;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.webviewbridge.WebViewActivity;

import java.util.List;

import org.json.JSONObject;

public class SmartDeviceWebviewFragment extends BaseFragment implements WeakHandler.Callback2 {
    /**
     * Log tag for the page callbacks: the class's full name.
     */
    private static final String TAG4 = SmartDeviceWebviewFragment.class.getName();
    @BindView(R.id.device_info_toolbar)
    CustomTitleBar toolbar;
    @BindView(R.id.device_container)
    LinearLayout deviceContainer;

    /**
     * Host activity, supplying device name, id, serial, refresh flag and presenter.
     */
    SmartDeviceActivity activity;
    /**
     * Set by initProductView and cleared in onDestroyView; stays null if the SDK returns no view.
     */
    private HwWebView webView = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_smart_device_info, null);
        ButterKnife.bind(this, view);
        // The cast throws ClassCastException under any other host activity.
        activity = (SmartDeviceActivity) getActivity();
        // Needs the bound toolbar and the activity field, so it must follow bind and the cast.
        setupToolbar();
        return view;
    }

    //定义toolbar
    private void setupToolbar() {

        toolbar.setTitle(activity.getDeviceName());

        toolbar.setIvLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reports the activity's refresh flag as "refresh" with RESULT_OK before
                // finishing.
                Intent intent = new Intent();
                intent.putExtra("refresh", activity.isRefreshNeeded());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });

        toolbar.setIvRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showDetailFragment();
            }
        });
        initProductView();
    }

    public void refreshTitle() {
        toolbar.setTitle(activity.getDeviceName());
    }

    private void initProductView() {

        // The cast expects the SDK to return an HwWebView; the interface passed here receives the
        // page's requests.
        webView = (HwWebView) new SmarthomeEngineService().createProductControlView(getActivity(), activity.getSmartDeviceId(), activity.getDeviceSn(), new AppViewInterface() {
            @Override
            public boolean openWebView(WebView webView, String s) {
                return true;
            }

            @Override
            public boolean openImageViewer(String s) {
                return false;
            }

            @Override
            public boolean openVideoViewer(String s, String s1) {
                LogUtils.info(TAG4, "openVideoViewer url : " + s + ", title : " + s1);
                // Video requests go to this fragment's handleMessage as what = 4, carrying url and
                // title (the activity's own handler does nothing with them).
                Message msg = Message.obtain();
                msg.what = 4;
                Bundle bundle = new Bundle();
                bundle.putString("url", s);
                bundle.putString("title", s1);
                msg.setData(bundle);
                handleMessage(msg);
                return false;
            }

            @Override
            public boolean openActivity(AppViewInterface.ActivityTarget activityTarget) {
                LogUtils.info(TAG4, "openActivity target : " + activityTarget);
                return false;
            }

            @Override
            public boolean openActivity(String s, JSONObject jsonObject) {
                LogUtils.info(TAG4, "openActivity target : " + s + ", param : " + jsonObject.toString());
                return false;
            }

            @Override
            public boolean openActivity(String s) {
                return false;
            }

            @Override
            public void scan(Callback<ScannerResult> callback) {
                LogUtils.info(TAG4, "scan : ");
            }

            @Override
            public void chooseFiles(Callback<List<StorageFile>> callback) {
            }

            @Override
            public boolean showActivityTitleBar() {
                LogUtils.info(TAG4, "showActivityTitleBar");
                return true;
            }

            @Override
            public boolean hideActivityTitleBar() {
                LogUtils.info(TAG4, "hideActivityTitleBar");

                return true;
            }

            @Override
            public boolean setActivityTitleBar(String title) {
                LogUtils.info(TAG4, "setActivityTitleBar title : " + title);
                return true;
            }

            @Override
            public boolean closeActivityPage() {
                LogUtils.info(TAG4, "closeActivityPage");

                // Ends the page with the same result as the toolbar back button.
                Intent intent = new Intent();
                intent.putExtra("refresh", activity.isRefreshNeeded());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                return true;
            }
        });
        // If no view was created it is not added and the container stays empty.
        if (webView != null) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            deviceContainer.addView(webView, params);
        }
    }

    /**
     * Acts only on what = 4, opening WebViewActivity with the url and title from the message's
     * Bundle; other codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 4) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);

            intent.putExtra("url", msg.getData().getString("url"));
            intent.putExtra("title", msg.getData().getString("title"));
            startActivity(intent);
        }

    }

    @Override
    public void onDestroyView() {
        // With a null token, every pending callback and message of the presenter is removed before
        // it is cleared.
        if (null != activity.getPresenter()) {
            activity.getPresenter().removeCallbacksAndMessages(null);
            activity.setPresenter(null);
        }

        // The web view is detached from its container before onStop and destroy, and the field is
        // nulled so no later call reaches the destroyed view.
        if (null != webView) {
            ((ViewGroup) (webView.getParent())).removeView(webView);
            webView.onStop();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
