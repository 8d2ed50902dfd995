/*
 * Keeps the authenticated socket.io connection. The service first stores server URL, account,
 * token and client id through the setters, then calls init with the Handler that receives pushed
 * messages. init installs the shared SSL context when one exists, opens the socket through
 * setConn, which registers the account with iAccountRegister, and starts a timer that calls reConn
 * every 30 seconds after a 10-second delay. disconnect stops the timer and the socket. The setters
 * must run before init, because setConn reads those fields when it connects.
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

public class SocketIoContext
{
    private static final String TAG = SocketIoContext.class.getName();

    private String serverUrl;

    private String account;

    private String token;

    private String clientId;

    private IOCallback ioCallback;

    private SocketIO socketIO;

    /**
     * Eagerly created single instance; WebsocketService reaches it only through getInstance.
     */
    private static SocketIoContext instance = new SocketIoContext();

    private Handler handler;

    private Timer timer;

    /**
     * Gates the timer task. disconnect sets it to false so a tick already queued does not
     * reconnect, and init sets it back to true.
     */
    boolean connected = true;

    public static SocketIoContext getInstance()
    {
        return instance;
    }

    public String getAccount()
    {
        return account;
    }

    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getClientId()
    {
        return clientId;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public String getServerUrl()
    {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl)
    {
        this.serverUrl = serverUrl;
    }

    public IOCallback getIoCallback()
    {
        return ioCallback;
    }

    public void setIoCallback(IOCallback ioCallback)
    {
        this.ioCallback = ioCallback;
    }

    public SocketIO getSocketIO()
    {
        return socketIO;
    }

    public void setSocketIO(SocketIO socketIO)
    {
        this.socketIO = socketIO;
    }

    public void init(Handler handler) {
        // A new sign-in replaces the connection and timer of the one before.
        if (null != timer) {
            // disconnect also sets connected to false and nulls the timer; the lines below restore
            // both.
            disconnect();
        }
        this.handler = handler;
        SSLContext sc = SSLCertificateManager.getSslContext();
        if (null != sc){
            // This factory is static on SocketIO, so it also applies to sockets that
            // XCSocketIoContext creates.
            SocketIO.setDefaultSSLSocketFactory(sc);
        }

        connected = true;
        setConn();
        // periodically reconnect while the context is active
        timer = new Timer();
        // Delay 10000 ms, period 30000 ms: the first check runs about 10 s after init and then
        // every 30 s, on the Timer's own thread rather than the handler's.
        timer.schedule(new TimerTask() {
            public void run()
            {
                if (connected)
                {
                    reConn();
                }
            }
        },
                10000, 30000);
    }

    public void setConn()
    {
        try
        {
            // Each call builds a fresh SocketIO and a callback bound to it, replacing the stored
            // references so acknowledgements use the current connection.
            socketIO = new SocketIO();
            ioCallback = new SocketIOClientCallBack(handler, socketIO);
            socketIO.connect(serverUrl, ioCallback);
            // The registration is emitted on every new connection, including each one reConn
            // makes, so the server receives the account again after a reconnect.
            socketIO.emit("iAccountRegister", account, token, clientId);
        }
        catch (MalformedURLException e)
        {
            // A bad URL only logs; socketIO stays set to the new, unconnected instance.
            Logger.error(TAG, "MalformedURLException", e);
        }
    }

    public void reConn()
    {
        if (null == socketIO)
        {
            Logger.error(TAG, "reConn socketIO is null!");
            return;
        }

        // Only when d() returns false is the old socket passed to c() and replaced through
        // setConn; otherwise the tick does nothing.
        if (!socketIO.d())
        {
            socketIO.c();
            // reconn
            setConn();
        }
    }

    public void disconnect()
    {
        connected = false;
        if (null != timer)
        {
            timer.cancel();
        }
        // A null timer is what tells init that there is no earlier session to tear down.
        timer = null;

        if (null == socketIO)
        {
            Logger.error(TAG, "disconnect socketIO is null!");
            return;
        }
        socketIO.c();
    }
}
