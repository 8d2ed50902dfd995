// Stand-in for the home gateway (ONT) on the phone's LAN, which can't be had: a plain device that
// speaks, on 127.0.0.1, the framing of the SDK's ControllerService/TCPUtils.sendNearRequest: each
// message is a 4-byte big-endian length (counting bytes) followed by that many bytes of UTF-8 JSON.
// One request and one reply per connection. A request is {"CmdType", "SequenceId", "Token", ...};
// the reply carries "Status" ("0" = success) and "FailReason".
//
// It is the first gateway State lists on the phone's network (StandIn.DEMO_GATEWAY) and keeps:
// an admin account, the tokens of logged-in clients, its LAN clients (the paired smart-home devices
// that have a MAC, as Wi-Fi/wired/ZigBee clients), an uptime and a speed it computes from the clock
// and its online clients, WPS (a device waiting with its WPS button pressed joins WPS_JOIN_MILLIS
// after WPS is enabled) and the security code the cloud's binding asks for (State.Gateway).
//
// From a test: s.gateway().port(), s.gateway().waitForWps(name, mac, connectInterface),
//              s.gateway().lanClients(), s.gateway().commands()
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GatewayServer {
    /** Seed: the gateway's admin account (what its label prints). */
    public static final String ADMIN_ACCOUNT = "useradmin";
    public static final String ADMIN_PASSWORD = "Admin123";
    /** A device waiting for WPS joins this long after WPS is enabled. */
    public static final long WPS_JOIN_MILLIS = 1000;
    /** The gateway was switched on this long before the stand-in started. */
    private static final long SEEDED_UPTIME_MILLIS = 2L * 24 * 3600 * 1000 + 3 * 3600 * 1000;
    private static final int MAX_MESSAGE = 1 << 20;

    /** A client of the gateway's LAN. */
    public static final class LanClient {
        public String name;
        /** Upper-case hex without separators, as the gateway reports MACs. */
        public String mac;
        public String ip;
        /** "SSID1".."SSID8" (Wi-Fi), "LAN1".."LAN4" (wired), "zigbee", "zwave", "usb". */
        public String connectInterface;
        public long powerLevel;
        public long joinedAt;
        public boolean online = true;
        /** Base up/down rate in Kb/s; the current rate varies around it second by second. */
        int baseUp;
        int baseDown;
    }

    private final State state;
    private final String mac;
    private final long bootTime = System.currentTimeMillis() - SEEDED_UPTIME_MILLIS;
    private final Set<String> tokens = new HashSet<String>();
    private final List<LanClient> clients = new ArrayList<LanClient>();
    private final List<LanClient> waitingForWps = new ArrayList<LanClient>();
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private long wpsEnabledAt;
    private ServerSocket server;
    private ExecutorService executor;

    GatewayServer(State state, String mac) {
        this.state = state;
        this.mac = mac;
        synchronized (state) {
            State.Gateway g = state.gateways.get(mac);
            if (g != null) {
                for (JsonObject d : g.devices) {
                    String deviceMac = Http.str(d, "mac");
                    if (!deviceMac.isEmpty()) {
                        String itf = Http.str(d, "connectInterface");
                        clients.add(client(Http.str(d, "name"), deviceMac, itf.isEmpty() ? "SSID1" : itf));
                    }
                }
            }
        }
        waitForWps("Wi-Fi speaker", "00:e0:fc:00:20:01", "SSID1");
    }

    /** Starts listening on 127.0.0.1 (port 0 = a free port). */
    GatewayServer start(int port) throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        executor = Executors.newCachedThreadPool();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        });
        return this;
    }

    public int port() {
        return server.getLocalPort();
    }

    public String mac() {
        return mac;
    }

    void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        executor.shutdownNow();
    }

    /** A device in range with its WPS button pressed; it joins once WPS is enabled. */
    public synchronized void waitForWps(String name, String deviceMac, String connectInterface) {
        waitingForWps.add(client(name, deviceMac, connectInterface));
    }

    /** The LAN clients now (after any WPS joins that are due). */
    public synchronized List<LanClient> lanClients() {
        joinWpsDevices();
        return new ArrayList<LanClient>(clients);
    }

    /** CmdType of every request received, in order. */
    public List<String> commands() {
        synchronized (commands) {
            return new ArrayList<String>(commands);
        }
    }

    private LanClient client(String name, String deviceMac, String connectInterface) {
        LanClient c = new LanClient();
        c.name = name;
        c.mac = deviceMac.replace(":", "").replace("-", "").toUpperCase(Locale.ROOT);
        int n = clients.size() + waitingForWps.size() + 2;
        byte[] loop = InetAddress.getLoopbackAddress().getAddress();
        c.ip = (loop[0] & 0xff) + "." + (loop[1] & 0xff) + "." + (loop[2] & 0xff) + "." + n;
        c.connectInterface = connectInterface;
        c.powerLevel = connectInterface.startsWith("SSID") ? -50 - 4 * n : 0;
        c.joinedAt = System.currentTimeMillis() - 60000L * n;
        c.baseUp = 20 + 15 * n;
        c.baseDown = 80 + 60 * n;
        return c;
    }

    // ------------------------------------------------------------------ wire

    private void accept() {
        while (!server.isClosed()) {
            final Socket socket;
            try {
                socket = server.accept();
            } catch (IOException e) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    serve(socket);
                }
            });
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(20000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            int length = in.readInt();
            if (length < 0 || length > MAX_MESSAGE) {
                return;
            }
            byte[] body = new byte[length];
            in.readFully(body);
            JsonObject reply = answer(new String(body, StandardCharsets.UTF_8));
            write(new DataOutputStream(socket.getOutputStream()), reply.toString());
        } catch (IOException e) {
            StandIn.log("gateway: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }

    /** Writes one message: its length in UTF-8 bytes, then the bytes. */
    static void write(DataOutputStream out, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    // ------------------------------------------------------------------ commands

    JsonObject answer(String text) {
        JsonObject r = new JsonObject();
        JsonElement parsed = Http.parse(text);
        if (parsed == null || !parsed.isJsonObject()) {
            return fail(r, "-7", "request is not a JSON object");
        }
        JsonObject p = parsed.getAsJsonObject();
        String cmd = Http.str(p, "CmdType");
        commands.add(cmd);
        StandIn.log("gateway " + cmd);
        r.addProperty("CmdType", cmd);
        r.addProperty("SequenceId", Http.str(p, "SequenceId"));
        synchronized (this) {
            joinWpsDevices();
            if ("LOGIN_GATEWAY".equals(cmd)) {
                return login(p, r);
            }
            if ("CHECK_LOCAL_NETWORK".equals(cmd)) {
                r.addProperty("MAC", mac);
                r.addProperty("TokenValid", String.valueOf(tokens.contains(Http.str(p, "Token"))));
                return ok(r);
            }
            if (!tokens.contains(Http.str(p, "Token"))) {
                return fail(r, "-2", "not logged in");
            }
            switch (cmd) {
                case "LOGOUT_GATEWAY":
                    tokens.remove(Http.str(p, "Token"));
                    return ok(r);
                case "GET_GATEWAY_SPEED":
                    return speed(r);
                case "GET_TIME_DURATION":
                    long up = (System.currentTimeMillis() - bootTime) / 1000;
                    r.addProperty("SysDuration", up);
                    r.addProperty("PPPoEDuration", Math.max(0, up - 40));
                    r.addProperty("PONDuration", Math.max(0, up - 25));
                    return ok(r);
                case "QUERY_LAN_DEVICE_LIST":
                    return lanDevices(r, false);
                case "QUERY_LAN_DEVICE_LIST_EX":
                    return lanDevices(r, true);
                case "ENABLE_WIFI_WPS":
                    if (Http.num(p, "SSIDIndex", 0) < 1) {
                        return fail(r, "-5", "no such SSID");
                    }
                    wpsEnabledAt = System.currentTimeMillis();
                    return ok(r);
                case "GET_ONT_SECURITY_CODE":
                    String code;
                    synchronized (state) {
                        State.Gateway g = state.gateways.get(mac);
                        code = g == null || g.securityCode == null ? "" : g.securityCode;
                    }
                    r.addProperty("SecurityCode", code);
                    return ok(r);
                default:
                    return fail(r, "-4", "unknown command " + cmd);
            }
        }
    }

    private JsonObject login(JsonObject p, JsonObject r) {
        if (!ADMIN_ACCOUNT.equals(Http.str(p, "UserName")) || !ADMIN_PASSWORD.equals(Http.str(p, "Password"))) {
            return fail(r, "-1", "wrong user name or password");
        }
        String token = state.randomHex(16);
        tokens.add(token);
        r.addProperty("Token", token);
        r.addProperty("TokenType", "APP");
        return ok(r);
    }

    /** The current rate of every online client, summed; each varies around its base per second. */
    private JsonObject speed(JsonObject r) {
        long second = System.currentTimeMillis() / 1000;
        int us = 0;
        int ds = 0;
        for (int i = 0; i < clients.size(); i++) {
            LanClient c = clients.get(i);
            if (c.online) {
                us += c.baseUp + (int) ((second * 7 + i * 13) % 20);
                ds += c.baseDown + (int) ((second * 31 + i * 17) % 100);
            }
        }
        r.addProperty("UsSpeed", us);
        r.addProperty("DsSpeed", ds);
        return ok(r);
    }

    private JsonObject lanDevices(JsonObject r, boolean withOffline) {
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (LanClient c : clients) {
            if (!c.online && !withOffline) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("Name", c.name);
            o.addProperty("IP", c.ip);
            o.addProperty("MAC", c.mac);
            o.addProperty("ConnectInterface", c.connectInterface);
            o.addProperty("PowerLevel", c.powerLevel);
            o.addProperty("OnlineTime", c.online ? now - c.joinedAt : 0);
            o.addProperty("ApMac", "");
            o.addProperty("UpSpeed", c.online ? c.baseUp : 0);
            o.addProperty("DownSpeed", c.online ? c.baseDown : 0);
            o.addProperty("Online", c.online);
            list.add(o);
        }
        r.add("DeviceList", list);
        return ok(r);
    }

    private void joinWpsDevices() {
        if (wpsEnabledAt == 0 || System.currentTimeMillis() < wpsEnabledAt + WPS_JOIN_MILLIS) {
            return;
        }
        for (LanClient c : waitingForWps) {
            c.joinedAt = wpsEnabledAt + WPS_JOIN_MILLIS;
            clients.add(c);
            StandIn.log("gateway: " + c.name + " joined by WPS");
        }
        waitingForWps.clear();
        wpsEnabledAt = 0;
    }

    private static JsonObject ok(JsonObject r) {
        r.addProperty("Status", "0");
        r.addProperty("FailReason", "");
        return r;
    }

    private static JsonObject fail(JsonObject r, String status, String reason) {
        r.addProperty("Status", status);
        r.addProperty("FailReason", reason);
        return r;
    }
}
