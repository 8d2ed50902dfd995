// Stand-in for the app's push server (socket.io, which the SDK's WebsocketService joins at the
// netopen server on the "pushPort" setting, default 10003): the served io.socket socket.io-server
// (Socket.IO v2 / Engine.IO v3, what socket.io-client 1.0.2 speaks), hosted in Jetty on 127.0.0.1,
// polling and websocket. A client registers with "iAccountRegister"(account, token, clientId) of a
// cloud session; the cloud stand-in hands each new message of a family to deliver(), which sends
// "refreshMsg" {parameter: "<the message as JSON text, with its msgId>"} to the registered members;
// the client acknowledges with "refreshMsgBack"(msgId).
package standin;

import com.google.gson.JsonObject;

import io.socket.engineio.server.EngineIoServer;
import io.socket.engineio.server.EngineIoWebSocket;
import io.socket.parseqs.ParseQS;
import io.socket.socketio.server.SocketIoNamespace;
import io.socket.socketio.server.SocketIoServer;
import io.socket.socketio.server.SocketIoSocket;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketListener;
import org.eclipse.jetty.websocket.servlet.WebSocketServlet;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class PushServer {
    public static final int DEFAULT_PORT = 10003;

    private final StandIn standIn;
    private final EngineIoServer engine = new EngineIoServer();
    private final Server jetty;
    /** Registered sockets → their cloud session. */
    private final Map<SocketIoSocket, State.Session> registered =
            Collections.synchronizedMap(new LinkedHashMap<SocketIoSocket, State.Session>());
    /** msgIds the clients acknowledged, in order. */
    private final List<String> acknowledged = Collections.synchronizedList(new ArrayList<String>());

    private PushServer(StandIn standIn, int port) {
        this.standIn = standIn;
        SocketIoNamespace ns = new SocketIoServer(engine).namespace("/");
        ns.on("connection", args -> {
            final SocketIoSocket socket = (SocketIoSocket) args[0];
            socket.on("iAccountRegister", a -> register(socket, a));
            socket.on("iAccountRegisterNoAuth", a -> register(socket, a));
            socket.on("refreshMsgBack", a -> {
                acknowledged.add(String.valueOf(a.length > 0 ? a[0] : ""));
                StandIn.log("push: acknowledged " + (a.length > 0 ? a[0] : ""));
            });
            socket.on("disconnect", a -> registered.remove(socket));
        });
        jetty = new Server();
        ServerConnector connector = new ServerConnector(jetty);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        jetty.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        context.addServlet(new ServletHolder(new EngineServlet()), "/socket.io/*");
        jetty.setHandler(context);
    }

    static PushServer start(StandIn standIn, int port) throws IOException {
        PushServer push = new PushServer(standIn, port);
        try {
            push.jetty.start();
        } catch (Exception e) {
            throw new IOException("push server did not start on port " + port, e);
        }
        return push;
    }

    public int port() {
        return ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    public void stop() {
        try {
            jetty.stop();
        } catch (Exception e) {
            StandIn.log("push: stop " + e);
        }
    }

    /** The cloud accounts whose sessions are registered now. */
    public List<String> registeredAccounts() {
        List<String> accounts = new ArrayList<String>();
        synchronized (registered) {
            for (State.Session ss : registered.values()) {
                accounts.add(ss.account);
            }
        }
        return accounts;
    }

    public List<String> acknowledged() {
        synchronized (acknowledged) {
            return new ArrayList<String>(acknowledged);
        }
    }

    private void register(SocketIoSocket socket, Object[] args) {
        String account = args.length > 0 ? String.valueOf(args[0]) : "";
        String token = args.length > 1 ? String.valueOf(args[1]) : "";
        String clientId = args.length > 2 ? String.valueOf(args[2]) : "";
        State.Session ss;
        synchronized (standIn.state) {
            ss = standIn.state.sessions.get(token);
        }
        // The SDK names the account as signed in (the family code for a family's cloud account).
        if (ss == null || !ss.clientId.equals(clientId)
                || !(ss.account.equals(account) || ss.account.equals(State.familyAccount(account)))) {
            StandIn.log("push: refused registration of " + account);
            socket.disconnect(true);
            return;
        }
        registered.put(socket, ss);
        StandIn.log("push: registered " + account + " (" + clientId + ")");
    }

    /** Ends the registrations of a session that logged out. */
    void drop(State.Session ss) {
        synchronized (registered) {
            registered.values().removeIf(r -> r == ss);
        }
    }

    /** Sends the family's new message to its registered members. */
    void deliver(State.CloudFamily family, JsonObject message) {
        JsonObject parameter = message.deepCopy();
        parameter.add("msgId", message.getAsJsonObject("data").get("msgId"));
        JSONObject payload = new JSONObject();
        try {
            payload.put("parameter", parameter.toString());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        send(payload, family.members.keySet());
    }

    /** Sends a message to the other registered sessions of the account (a new login elsewhere). */
    void deliverToOthers(String account, String clientId, JsonObject message) {
        synchronized (registered) {
            for (Map.Entry<SocketIoSocket, State.Session> e : registered.entrySet()) {
                State.Session ss = e.getValue();
                if (ss.account.equals(account) && !ss.clientId.equals(clientId)) {
                    JsonObject parameter = message.deepCopy();
                    parameter.getAsJsonObject("paramDic").addProperty("kickOutClientId", ss.clientId);
                    parameter.add("msgId", message.getAsJsonObject("data").get("msgId"));
                    JSONObject payload = new JSONObject();
                    try {
                        payload.put("parameter", parameter.toString());
                    } catch (org.json.JSONException ex) {
                        throw new IllegalStateException(ex);
                    }
                    e.getKey().send("refreshMsg", payload);
                }
            }
        }
    }

    private void send(JSONObject payload, java.util.Collection<String> accounts) {
        synchronized (registered) {
            for (Map.Entry<SocketIoSocket, State.Session> e : registered.entrySet()) {
                if (accounts.contains(e.getValue().account)) {
                    e.getKey().send("refreshMsg", payload);
                    StandIn.log("push: refreshMsg to " + e.getValue().account);
                }
            }
        }
    }

    /** Engine.IO over HTTP long-polling, and the websocket upgrade of the same path. */
    private final class EngineServlet extends WebSocketServlet {
        @Override
        public void configure(WebSocketServletFactory factory) {
            factory.setCreator((request, response) -> new EngineSocket());
        }

        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            engine.handleRequest(request, response);
        }

        @Override
        protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
            engine.handleRequest(request, response);
        }

        @Override
        protected void doOptions(HttpServletRequest request, HttpServletResponse response) throws IOException {
            engine.handleRequest(request, response);
        }
    }

    /** One websocket connection, handed to the Engine.IO server. */
    private final class EngineSocket extends EngineIoWebSocket implements WebSocketListener {
        private Session session;
        private Map<String, String> query;

        @Override
        public Map<String, String> getQuery() {
            return query;
        }

        @Override
        public void write(String message) throws IOException {
            session.getRemote().sendString(message);
        }

        @Override
        public void write(byte[] message) throws IOException {
            session.getRemote().sendBytes(ByteBuffer.wrap(message));
        }

        @Override
        public void close() {
            session.close();
        }

        @Override
        public void onWebSocketConnect(Session session) {
            this.session = session;
            this.query = ParseQS.decode(session.getUpgradeRequest().getQueryString());
            engine.handleWebSocket(this);
        }

        @Override
        public void onWebSocketText(String message) {
            emit("message", message);
        }

        @Override
        public void onWebSocketBinary(byte[] payload, int offset, int len) {
            byte[] message = new byte[len];
            System.arraycopy(payload, offset, message, 0, len);
            emit("message", (Object) message);
        }

        @Override
        public void onWebSocketClose(int statusCode, String reason) {
            emit("close");
        }

        @Override
        public void onWebSocketError(Throwable cause) {
            emit("error", "write error", cause.getMessage());
        }
    }
}
