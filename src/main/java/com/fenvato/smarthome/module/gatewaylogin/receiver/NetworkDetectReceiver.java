/*
 * Reacts to a connectivity broadcast that NetworkUtils reports as Wi-Fi (1) or mobile (2) by
 * searching for a gateway. For the first one found with a non-empty MAC, it asks the controller
 * service whether that gateway can be used locally without login; if so, that MAC becomes the
 * current gateway and a toast says so. Each path through the search then ends in finishCheck. When
 * the top activity is network management or one of the WPS screens, finishCheck shows a
 * non-cancelable dialog that restarts LocalLoginActivity in a cleared task. The context is saved
 * on each broadcast for the later toast, and the dialog field stops a second broadcast from
 * stacking another dialog.
 */
package com.fenvato.smarthome.module.gatewaylogin.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.NetworkUtils;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.controller.IControllerService;
import com.huawei.netopen.mobile.sdk.service.user.IUserService;
import com.huawei.netopen.mobile.sdk.service.controller.pojo.LocalNetworkInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.SearchedUserGateway;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.common.utils.ActivityStack2;
import com.fenvato.smarthome.common.utils.ToastUtils;
import com.fenvato.smarthome.common.views.dialog.CustomDialog;
import com.fenvato.smarthome.manager.GatewayManager;
import com.fenvato.smarthome.module.gatewaylogin.LocalLoginActivity;
import com.fenvato.smarthome.module.gatewaylogin.NetworkManegeActivity;
import com.fenvato.smarthome.module.gatewaylogin.WpsConnectActivity;
import com.fenvato.smarthome.module.gatewaylogin.WpsIntroduceActivity;

import java.util.List;

/**
 * 网络监听广播接收器
 */
public class NetworkDetectReceiver extends BroadcastReceiver {

    private final static String TAG = NetworkDetectReceiver.class.getSimpleName();

    private Context context;

    /**
     * 再次登录的提示语
     */
    private CustomDialog dialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Overwritten on every broadcast; the judgeLocalNetwork callback reads it later to build
        // the toast text.
        this.context = context;
        // Any state other than 1 or 2 falls to default, so no search runs and no dialog appears.
        int networkState = NetworkUtils.getNetworkState(context);
        // 1: wifi, 2: 移动网络
        switch (networkState) {
            case 1:
                Logger.info(TAG, "wifi is changed");
                // The Wi-Fi info is only logged and does not change the flow.
                WifiInfo wifiInfo = NetworkUtils.getWifiInfo(context);
                if (null != wifiInfo) {
                    Logger.info(TAG, "getWifiInfo wifiInfo: " + wifiInfo.toString());
                }
                onNetworkChanged();
                break;
            case 2:
                Logger.info(TAG, "network changed to mobile");
                onNetworkChanged();
                break;
			default:
				break;
        }
    }

    private void onNetworkChanged() {
        searchGateway3();
    }

    /**
     * 搜索当前网关
     */
    private void searchGateway3() {
        HwNetopenMobileSDK.getService(IUserService.class).searchGateway(new Callback() {

            @Override
            public void handle(Object paramT) {
                onGatewayList((List<SearchedUserGateway>)paramT);
            }

            public void onGatewayList(List<SearchedUserGateway> paramT) {
                // Only the first gateway with a non-empty MAC is checked, and later ones are
                // ignored. An empty list, or one where every MAC is empty, goes straight to
                // finishCheck.
                for (SearchedUserGateway userGateway : paramT) {
                    if (!StringUtils.isEmpty(userGateway.getDeviceMac())) {
                        judgeLocalNetwork2(userGateway.getDeviceMac());
                        return;
                    }
                }
                finishCheck();
            }

            @Override
            public void exception(ActionException exception) {
                // A failed search still runs the page check.
                finishCheck();
            }
        });
    }

    private void judgeLocalNetwork2(final String deviceMac) {
        HwNetopenMobileSDK.getService(IControllerService.class).judgeLocalNetwork(deviceMac, new Callback() {

            @Override
            public void handle(Object paramT) {
                onLocalNetworkInfo((LocalNetworkInfo)paramT);
            }

            public void onLocalNetworkInfo(LocalNetworkInfo paramT) {
                Logger.debug("", "localLogin success");
                // Only NO switches the gateway; any other status leaves the current gateway as it
                // is. finishCheck runs in both cases, so the re-login dialog does not depend on
                // whether the gateway changed.
                if (paramT.getLoginGatewayStatus() == LocalNetworkInfo.NeedLoginGateway.NO) {
                    // 无需登录网关时切换到该网关
                    GatewayManager.setGatewayAddress(deviceMac);
                    ToastUtils.getInstance().showToast(context.getString(R.string.already_change_new_net));
                }

                finishCheck();
            }

            @Override
            public void exception(ActionException exception) {
                Logger.debug("", "localLogin failed");

                finishCheck();
            }
        });
    }

    private void finishCheck() {
        // Always false here, and checkCurrentActivity only logs it.
        boolean isGoHome = false;
        checkCurrentActivity(isGoHome);
    }


    private void checkCurrentActivity(boolean isGoHome){
        Logger.error(TAG, "---isGoHome---" + isGoHome);

        Activity topActivity = ActivityStack2.getTopActivity();
        // The classes are compared exactly, so subclasses of these activities do not match.
        if (topActivity != null &&
                (topActivity.getClass() == NetworkManegeActivity.class
                        || topActivity.getClass() == WpsConnectActivity.class || topActivity
                        .getClass() == WpsIntroduceActivity.class)) {
            // 如果当前页面为网络管理或WPS相关界面,则提示用户重新登录
            Intent intent = new Intent(topActivity, LocalLoginActivity.class);
            // NEW_TASK together with CLEAR_TASK starts LocalLoginActivity as the only activity of
            // a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            showReLoginDialog(intent, topActivity);
        }
    }

    private void showReLoginDialog(final Intent i, final Activity activity){
        // At most one dialog shows at a time per receiver instance; a dialog that was dismissed or
        // never built lets a new one through.
        if (null != dialog && dialog.isShowing()) {
            return;
        }
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(activity, false);
        builder.setMessage(R.string.logout_with_wifi_change).setPositiveButton(R.string.dialog_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // The login screen is started before the current activity finishes, so the current
                // activity is still valid for startActivity.
                dialog.dismiss();
                activity.startActivity(i);
                activity.finish();
            }
        });
        dialog = builder.create();
        // With back and outside touches both disabled, the positive button is the only way to
        // close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
