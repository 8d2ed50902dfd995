/*
 * Android service that bridges the socket.io push connections to bound client processes. Clients
 * bind, receive the ITaskBinder stub, register ITaskCallback objects and call initAuth or
 * initXCAuth. Each of those fills the matching context and starts its connection with this
 * service's handler. Messages that SocketIOClientCallBack posts to the handler are broadcast as
 * text to every registered callback, and onDestroy disconnects both contexts.
 */
package com.huawei.netopen.mobile.sdk.service.message;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.CrashHandler;

public class WebsocketService extends Service {
    /**
     * Handler() binds to the Looper of the thread that constructs the service, the main thread.
     * handleMessage therefore runs there even though messages are posted from socket threads.
     */
    final Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            String data = msg.obj.toString();

            // beginBroadcast takes a snapshot of the registered callbacks. getBroadcastItem is
            // valid only until the matching finishBroadcast below, and that pairing is required
            // before the next broadcast.
            int i = callbacks.beginBroadcast();
            for (int j = 0; j < i; j++) {
                try {
                    if (null != callbacks.getBroadcastItem(j)) {
                        callbacks.getBroadcastItem(j).notifyMessage(data);
                    }
                } catch (RemoteException e) {
                    Logger.error("WebsocketService", "RemoteException", e);
                }
            }
            callbacks.finishBroadcast();
        }
    };
    /**
     * RemoteCallbackList links each callback to its binder's death and drops callbacks whose
     * process dies.
     */
    final RemoteCallbackList<ITaskCallback> callbacks = new RemoteCallbackList<>();

    // Stub returned to bound clients
    private final ITaskBinder.Stub binder = new ITaskBinder.Stub() {
        @Override
        public final void registerCallback(ITaskCallback cb) {
            // Null callbacks are ignored rather than passed to the list.
            if (null != cb) {
                callbacks.register(cb);
            }
        }

        @Override
        public final void unRegisterCallback(ITaskCallback cb) {
            if (null != cb) {
                callbacks.unregister(cb);
            }
        }

        @Override
        public final void initAuth(String serverUrl, String account, String token, String clientId) {
            // When called from another process, this runs on a binder pool thread, not the main
            // thread.
            init(serverUrl, account, token, clientId);
        }

        @Override
        public final void initXCAuth(String serverUrl, String account, String token, String clientId) {
            initXC(serverUrl, account, token, clientId);
        }
    };

    public void init(String serverUrl, String account, String token, String clientId) {
        // The four fields must be set before init, because setConn reads them when it connects.
        SocketIoContext.getInstance().setServerUrl(serverUrl);
        SocketIoContext.getInstance().setAccount(account);
        SocketIoContext.getInstance().setToken(token);
        SocketIoContext.getInstance().setClientId(clientId);

        SocketIoContext.getInstance().init(handler);
    }

    public void initXC(String serverUrl, String account, String token, String clientId) {
        XCSocketIoContext.getInstance().setServerUrl(serverUrl);
        XCSocketIoContext.getInstance().setAccount(account);
        XCSocketIoContext.getInstance().setToken(token);
        XCSocketIoContext.getInstance().setClientId(clientId);

        XCSocketIoContext.getInstance().init(handler);
    }

    @Override
    public void onCreate() {
        CrashHandler.getInstance().init(getApplicationContext());
    }


    @Override
    public IBinder onBind(Intent arg0) {
        Logger.error("WebsocketService", "onBind");
        // Every client gets the same stub, so all clients share one callback list and the same two
        // contexts.
        return binder;
    }

    @Override
    public void onDestroy() {
        // Stops both timers as well as both sockets, so no reconnect tick fires after the service
        // is gone.
        SocketIoContext.getInstance().disconnect();
        XCSocketIoContext.getInstance().disconnect();
        super.onDestroy();
    }
}
