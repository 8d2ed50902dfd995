package com.fenvato.smarthome.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its owner weakly, so a pending message does not keep an Activity,
 * Fragment or presenter alive. Messages arriving after the owner is gone are dropped.
 */
public class WeakHandler<T extends WeakHandler.Callback2> extends Handler {

    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        T callback = owner.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }

    public interface Callback2 {
        void handleMessage(Message msg);
    }
}
