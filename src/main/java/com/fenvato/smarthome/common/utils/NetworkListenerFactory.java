/*
 * Builds a connectivity listener bound to the given application that turns a lost connection into
 * a message for the application's messageDispatcher.
 */
package com.fenvato.smarthome.common.utils;

import android.os.Message;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;

/**
 * Builds the app-wide network listener: losing the connection sends the application's dispatcher
 * a message that it shows as a toast.
 */
public class NetworkListenerFactory {

    public static NetworkUtils2.OnNetworkChangedListener create(final BaseApplication application) {
        return new NetworkUtils2.OnNetworkChangedListener() {
            @Override
            public void onNetworkChanged(boolean available) {
                // Only the loss of a network is reported; regaining one sends nothing.
                if (!available) {
                    // what is 0 and obj carries the localized error text.
                    Message msg = application.messageDispatcher.obtainMessage(0,
                            application.getString(R.string.net_connect_error));
                    application.messageDispatcher.sendMessage(msg);
                }
            }
        };
    }
}
