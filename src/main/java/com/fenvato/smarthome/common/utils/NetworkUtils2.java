/*
 * Eager singleton that answers whether the active network is connected and forwards connectivity
 * broadcasts to at most one listener. setListener registers a broadcast receiver with the
 * application context on its first call only. Each broadcast re-queries isAvailable and hands the
 * result to whatever listener is current at that moment.
 */
package com.fenvato.smarthome.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvato.smarthome.base.BaseApplication;

/**
 * Tells whether a network connection is up, and passes connectivity changes to one listener.
 */
public class NetworkUtils2 {

    private static final String TAG = "NetworkUtils2";

    private static final NetworkUtils2 instance = new NetworkUtils2();

    private OnNetworkChangedListener listener;
    private BroadcastReceiver receiver;

    private NetworkUtils2() {
    }

    public static NetworkUtils2 getInstance() {
        return instance;
    }

    /**
     * False when the connectivity service is missing or there is no active network; otherwise the
     * active network's connected state.
     */
    public boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The listener hears every connectivity broadcast from now on; a later call replaces it.
     */
    public void setListener(OnNetworkChangedListener listener) {
        this.listener = listener;
        // Created and registered once, so calling setListener again swaps the listener without
        // registering a second receiver.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The state is re-read from the connectivity service rather than taken from
                    // the broadcast intent.
                    boolean available = isAvailable();
                    LogUtils.info(TAG, "network changed, available:" + available);
                    // Read through the outer instance at delivery time, so a replaced listener
                    // takes effect at once; with null the change is only logged.
                    if (NetworkUtils2.this.listener != null) {
                        NetworkUtils2.this.listener.onNetworkChanged(available);
                    }
                }
            };
            BaseApplication.getAppContext().registerReceiver(receiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public interface OnNetworkChangedListener {
        void onNetworkChanged(boolean available);
    }
}
