/*
 * Gives phone-side Wi-Fi diagnostics through callbacks, with each query method handing a small
 * Runnable to ThreadUtils.execute. The info and neighbor tasks first require that the SDK init
 * method has run and that Wi-Fi is on. They then read data through WifiTestUtil or the system
 * WifiManager and end with either handle or exception carrying an ActionException. The channel
 * task skips both checks, and the settings-page jump runs directly on the caller's thread.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.common.util.WifiUtil;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.diagnosis.INativeNetworkService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeNeighborInterferenceSourceInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWiFiChannel;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWifiInfo;

import java.util.List;

public class NativeNetworkService implements INativeNetworkService {
    protected static final String TAG = NativeNetworkService.class.getName();

    @Override
    public void getNativeWifiInfo(Callback<NativeWifiInfo> callback) {
        ThreadUtils.execute(new WifiInfoTask(callback));
    }

    private static final class WifiInfoTask implements Runnable {
        private Callback<NativeWifiInfo> callback;

        public WifiInfoTask(Callback<NativeWifiInfo> callback) {
            this.callback = callback;
        }

        @Override
        public final void run() {
            // The init check comes first because the later steps depend on SDK state, such as the
            // context held by MobileSDKInitalCache.
            if (!MobileSDKInitalCache.hasCalledInitMethod()) {
                callback.exception(new ActionException("-9"));
                return;
            }
            if (!WifiTestUtil.checkWiFiStatusIsOpen()) {
                callback.exception(new ActionException("999", " Wi-Fi not opened "));
                return;
            }

            // A null from WifiTestUtil becomes an exception, so handle never receives null here.
            NativeWifiInfo nativeWifiInfo = WifiTestUtil.getWifiInfo();
            if (null == nativeWifiInfo) {
                callback.exception(new ActionException("999",
                        "Get android.net.wifi.WifiInfo failed"));
            } else {
                Logger.info(TAG, "GetNativeWifiInfoRunnable nativeWifiInfo: " + nativeWifiInfo.toJSONObject().toString());
                callback.handle(nativeWifiInfo);
            }
        }
    }

    @Override
    public void getNeighborInterference(Callback<NativeNeighborInterferenceSourceInfo> callback) {
        ThreadUtils.execute(new NeighborInterferenceTask(callback));
    }

    private static final class NeighborInterferenceTask implements Runnable {
        private Callback<NativeNeighborInterferenceSourceInfo> callback;

        public NeighborInterferenceTask(Callback<NativeNeighborInterferenceSourceInfo> callback) {
            this.callback = callback;
        }

        @Override
        public final void run() {
            if (!MobileSDKInitalCache.hasCalledInitMethod()) {
                callback.exception(new ActionException("-9"));
                return;
            }
            if (!WifiTestUtil.checkWiFiStatusIsOpen()) {
                callback.exception(new ActionException("999", " Wi-Fi not opened "));
                return;
            }

            // The WifiManager comes through WifiUtil built on the SDK's stored context, which is
            // why the init check above must pass first.
            WifiUtil wifiUtil = new WifiUtil(MobileSDKInitalCache.getInstance().getCtx());
            WifiManager wifiManager = wifiUtil.getmWifiManager();
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (null == wifiInfo) {
                Logger.error(TAG, "wifiManager.getConnectionInfo() failed");
                callback.exception(new ActionException("999",
                        " invoke wifiManager.getConnectionInfo() failed"));
                return;
            }

            // Both the connected BSSID and the scan list must be present before
            // getNativeNeighborInfo is called; a missing one ends the task with an exception.
            String connectedBSSID = wifiInfo.getBSSID();
            if (StringUtils.isEmpty(connectedBSSID)) {
                Logger.error(TAG, "wifiManager.getConnectionInfo() failed");
                callback.exception(new ActionException("999",
                        " invoke wifiManager.getConnectionInfo().getBSSID() failed"));
                return;
            }

            // This reads the results WifiManager already holds; this code starts no new scan.
            List<ScanResult> scanResultList = wifiManager.getScanResults();
            if (null == scanResultList) {
                Logger.error(TAG, "wifiManager.getScanResults() failed");
                callback.exception(new ActionException("999",
                        " invoke wifiManager.getScanResults() failed"));
                return;
            }

            NativeNeighborInterferenceSourceInfo nativeNeighborInterferenceSourceInfo = WifiTestUtil
                    .getNativeNeighborInfo(connectedBSSID, scanResultList);
            Logger.info(TAG, "GetNeighborInterferenceRunnable nativeNeighborInterferenceSourceInfo: "
                    + nativeNeighborInterferenceSourceInfo.toJSONObject().toString());
            callback.handle(nativeNeighborInterferenceSourceInfo);
        }
    }

    @Override
    public void getAllWiFiChannel(Callback<List<NativeWiFiChannel>> callback) {
        ThreadUtils.execute(new WifiChannelTask(callback));
    }

    private static final class WifiChannelTask implements Runnable {
        private Callback<List<NativeWiFiChannel>> callback;

        public WifiChannelTask(Callback<List<NativeWiFiChannel>> callback) {
            this.callback = callback;
        }

        @Override
        public final void run() {
            // No init or Wi-Fi check is made, and whatever WifiTestUtil returns, null included,
            // goes straight to handle.
            List<NativeWiFiChannel> nativeWiFiChannels = WifiTestUtil.getNativeWiFiChannel();
            callback.handle(nativeWiFiChannels);
        }
    }

    @Override
    public void jumpSwitchWifiPage(Callback<NativeWifiInfo> callback) {
        // On success no callback is called; the callback is used only when no activity handles the
        // intent.
        try {
            Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context that
            // isn't an Activity, such as an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MobileSDKInitalCache.getInstance().getCtx().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "", e);
            callback.exception(new ActionException("999", "wifi setting " +
                    "ActivityNotFoundException"));
        }
    }

}
