/*
 * Keeps the second socket.io connection, the one started through initXCAuth, following the same
 * pattern as SocketIoContext. Fields are set through the setters, init starts the socket and a
 * reconnect timer, and disconnect stops both. It registers with the iAccountRegisterNoAuth event.
 * When replacing an earlier session, init cancels the old timer and passes the old socket to c()
 * itself, leaving connected untouched until it is set to true below.
 */
package com.huawei.netopen.mobile.sdk.service.message;

import android.os.Handler;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.network.SSLCertificateManager;

import io.socket.IOCallback;
import io.socket.SocketIO;

import java.net.MalformedURLException;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;

public class XCSocketIoContext {
    private static final String TAG = XCSocketIoContext.class.getName();

    private String serverUrl;

    private String account;

    private String token;

    private String clientId;

    private IOCallback ioCallback;

    private SocketIO socketIO;

    /**
     * Eagerly created single instance, reached only through getInstance.
     */
    private static XCSocketIoContext instance = new XCSocketIoContext();

    private Handler handler;

    private Timer timer;

    /**
     * Read by the timer task; disconnect clears it to suppress further reconnects, and init sets
     * it again.
     */
    boolean connected = true;

    public static XCSocketIoContext getInstance() {
        return instance;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public IOCallback getIoCallback() {
        return ioCallback;
    }

    public void setIoCallback(IOCallback ioCallback) {
        this.ioCallback = ioCallback;
    }

    public SocketIO getSocketIO() {
        return socketIO;
    }

    public void setSocketIO(SocketIO socketIO) {
        this.socketIO = socketIO;
    }

    public void init(Handler handler) {
        this.handler = handler;
        SSLContext sc = SSLCertificateManager.getSslContext();
        if (null != sc) {
            // This static factory is shared with SocketIoContext's sockets, so whichever context
            // initialises last sets it for both.
            SocketIO.setDefaultSSLSocketFactory(sc);
        }

        // Stop the timer and socket of an earlier init before starting new ones.
        if (null != timer) {
            // A cancelled Timer cannot be scheduled again, which is why a new one is created below
            // instead of reusing this one.
            timer.cancel();
        }
        if (null != socketIO) {
            socketIO.c();
        }

        connected = true;
        // Opens the new socket before the timer exists, so the first reConn check always sees a
        // socket built by this call or a later one.
        setConn();
        // periodically reconnect while the context is active
        timer = new Timer();
        // First run after 10000 ms, then every 30000 ms, on the Timer's background thread.
        timer.schedule(new TimerTask() {
                           public void run() {
                               if (connected) {
                                   reConn();
                               }
                           }
                       },
                10000, 30000);
    }

    public void setConn() {
        try {
            // A new SocketIO and matching callback replace the stored ones, so acknowledgements go
            // out on the latest connection.
            socketIO = new SocketIO();
            ioCallback = new SocketIOClientCallBack(handler, socketIO);
            socketIO.connect(serverUrl, ioCallback);
            // Sent on every new connection, including those made by reConn, so the server receives
            // the registration again after each reconnect.
            socketIO.emit("iAccountRegisterNoAuth", account, token, clientId);
        } catch (MalformedURLException e) {
            // Only logged; socketIO keeps the new, unconnected instance.
            Logger.error(TAG, "MalformedURLException", e);
        }
    }

    public void reConn() {
        if (null == socketIO) {
            Logger.error(TAG, "reConn socketIO is null!");
            return;
        }

        // When d() returns false, the old socket is passed to c() and replaced through setConn;
        // otherwise the tick does nothing.
        if (!socketIO.d()) {
            socketIO.c();
            // reconn
            setConn();
        }
    }

    public void disconnect() {
        connected = false;
        if (null != timer) {
            timer.cancel();
        }
        // Nulling the reference means a later init will not cancel this timer a second time.
        timer = null;

        if (null == socketIO) {
            Logger.error(TAG, "disconnect socketIO is null!");
            return;
        }
        socketIO.c();
    }
}
