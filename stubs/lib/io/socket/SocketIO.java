// Small replacement for the unserved old socket.io client (io.socket.SocketIO, socket.io-java-client),
// with the obfuscated names the SDK calls (c() = disconnect, d() = isConnected). The work is handed on
// to the served io.socket:socket.io-client (io.socket.client.IO / Socket). As with the old client, a
// lost connection is not retried here: the caller makes a new SocketIO.
package io.socket;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.parser.Packet;
import io.socket.parser.Parser;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocketIO {

    private static SSLContext defaultSslContext;

    private Socket socket;

    /** The SSL context used by every SocketIO connected later. */
    public static void setDefaultSSLSocketFactory(SSLContext sslContext) {
        defaultSslContext = sslContext;
    }

    public void connect(String url, final IOCallback callback) throws MalformedURLException {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = false;
        // As the old client did, the websocket is taken where the server offers it, polling else.
        options.transports = new String[] {"websocket", "polling"};
        if (defaultSslContext != null && url.startsWith("https")) {
            OkHttpClient client = sslClient(defaultSslContext);
            options.callFactory = client;
            options.webSocketFactory = client;
        }
        try {
            socket = IO.socket(url, options);
        } catch (URISyntaxException e) {
            MalformedURLException malformed = new MalformedURLException(e.getMessage());
            malformed.initCause(e);
            throw malformed;
        }
        final String nsp = "/";
        // Every event of this socket's namespace goes to IOCallback.on, whatever its name.
        socket.io().on(Manager.EVENT_PACKET, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Packet<?> packet = (Packet<?>) args[0];
                if (packet.type == Parser.EVENT && nsp.equals(packet.nsp) && packet.data instanceof JSONArray) {
                    dispatch((JSONArray) packet.data, callback);
                }
            }
        });
        socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.onConnect();
            }
        });
        socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                callback.onDisconnect();
            }
        });
        Emitter.Listener onError = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                Object cause = args.length > 0 ? args[0] : null;
                callback.onError(new SocketIOException(String.valueOf(cause),
                        cause instanceof Throwable ? (Throwable) cause : null));
            }
        };
        socket.on(Socket.EVENT_CONNECT_ERROR, onError);
        socket.on(Socket.EVENT_ERROR, onError);
        socket.connect();
    }

    private static void dispatch(JSONArray data, IOCallback callback) {
        String event = data.optString(0);
        Object[] args = new Object[data.length() - 1];
        for (int i = 1; i < data.length(); i++) {
            Object arg = data.opt(i);
            args[i - 1] = arg == JSONObject.NULL ? null : arg;
        }
        // The acknowledgement passed on is always null here, even when the server asked for one.
        // socket.io-java-client passes an IOAcknowledge for such messages, so with this class no
        // acknowledgement ever goes back to the server.
        if ("message".equals(event) && args.length == 1 && args[0] instanceof JSONObject) {
            callback.onMessage((JSONObject) args[0], null);
        } else if ("message".equals(event) && args.length == 1 && args[0] instanceof String) {
            callback.onMessage((String) args[0], null);
        } else {
            callback.on(event, null, args);
        }
    }

    /** Sent once connected; queued until then. */
    public void emit(String event, Object... args) {
        if (socket != null) {
            socket.emit(event, args);
        }
    }

    /** disconnect() */
    public void c() {
        if (socket != null) {
            socket.disconnect();
        }
    }

    /** isConnected() */
    public boolean d() {
        return socket != null && socket.connected();
    }

    /**
     * The handshake trusts what the given context trusts; the platform trust manager beside it is
     * only what OkHttp asks for to clean certificate chains for pinning, which is not used here.
     */
    private static OkHttpClient sslClient(SSLContext sslContext) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                }
            }
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .build();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
