/*
 * Polls the smart device list from a bound service on the main thread. onCreate builds a
 * main-looper Handler whose every message calls pollDeviceState, and each poll posts the next
 * message, so one chain of delayed messages runs until onDestroy clears it. Clients get the
 * LocalBinder from onBind and switch querying on or off with setPolling. The flag starts false, so
 * the loop ticks without querying until a client enables it.
 */
package com.fenvato.smarthome.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.manager.SmartDeviceManager;

public class DeviceStateService extends Service {
    private static final String TAG = DeviceStateService.class.getSimpleName();
    Handler handler;

    public DeviceStateService() {
    }

    @Override
    public void onCreate() {
        LogUtils.log(TAG, "DeviceStateService onCreate");

        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
               pollDeviceState();
            }
        };
        // The binder must exist before the first message is posted, because pollDeviceState reads
        // binder.polling.
        binder = new LocalBinder();

        // handleMessage ignores msg.what, so this message simply triggers the first poll 2000 ms
        // after creation.
        handler.sendEmptyMessageDelayed(100,2000);

    }

    @Override
    public void onDestroy() {
        LogUtils.log(TAG,"DeviceStateService onDestroy");
        // Removing the queued messages ends the poll chain; a message left in the queue would call
        // pollDeviceState after handler is set to null.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    LocalBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // Queries the device list while polling is enabled and reschedules itself every 10 seconds
    public void pollDeviceState(){
        if (binder.polling) {
            SmartDeviceManager.getInstance().queryDeviceList();
        }
        handler.sendEmptyMessageDelayed(100,10000);
    }

    public class LocalBinder extends Binder {
        private boolean polling;

        public void setPolling(boolean polling) {
            this.polling = polling;
        }
    }
}
