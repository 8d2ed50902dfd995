// Stand-in for the app's servers, which can't be had: starts, on 127.0.0.1, the cloud REST
// server of the embedded SDK (default port 9011), the app's account backend (default 8079,
// "api/...") and the file server that serves uploaded files (default 8080, "user-plugin/..."),
// over one shared in-memory State, seeded with a demo account that can log in.
//
// From a test:   StandIn s = StandIn.start();            // free ports
//                StandIn s = StandIn.start(9011, 8079, 8080);
//                s.cloudPort(), s.accountPort(), s.filePort(), s.state, s.lastSmsCode(phone, type)
//                s.stop();
// From a shell:  java -cp <test classes>:<gson jar> standin.StandIn [cloudPort accountPort filePort]
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StandIn {
    public static final int DEFAULT_CLOUD_PORT = 9011;
    public static final int DEFAULT_ACCOUNT_PORT = 8079;
    public static final int DEFAULT_FILE_PORT = 8080;

    /** Seed: the demo account of the account backend (password meets the app's password rules). */
    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "Abc123";
    /** Seed: a second registered user, not in the demo family (for invitations). */
    public static final String OTHER_PHONE = "13900000000";
    public static final String OTHER_PASSWORD = "Abc123";
    /** Seed: the demo family, its code (= its cloud account) and its gateway. */
    public static final String DEMO_FAMILY_CODE = "100001";
    public static final String DEMO_FAMILY_NAME = "My Home";
    public static final String DEMO_GATEWAY = "00E0FC000001";
    /** Seed: a gateway on the phone's network that nobody has bound yet. */
    public static final String FREE_GATEWAY = "00E0FC000002";
    /** Security code both seeded gateways hand out on the LAN (GET_ONT_SECURITY_CODE). */
    public static final String GATEWAY_SECURITY_CODE = "SC123456";

    private static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

    public final State state = new State();
    /** The push server (socket.io) the app joins; fed by the cloud stand-in. */
    public PushServer push;
    /** The cameras behind the gateways (RTSP, talk-back audio, tunnel, PTZ); fed by the cloud stand-in. */
    public CameraServer camera;
    /** The app cloud's file stores (DFS, WoCloud), handed out by the storage query. */
    public DfsServer dfs;
    public WoCloudServer wo;

    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private ExecutorService executor;
    private int cloudPort;
    private int accountPort;
    private int filePort;
    private int weatherPort;
    private int webPort;
    private GatewayServer gateway;

    private StandIn() {
    }

    /** Starts all three servers on free ports. */
    public static StandIn start() throws IOException {
        return start(0, 0, 0);
    }

    /** Starts the servers on the given ports (0 = a free port). */
    public static StandIn start(int cloudPort, int accountPort, int filePort) throws IOException {
        return start(cloudPort, accountPort, filePort, 0);
    }

    /** Also the port of the gateway on the LAN (GatewayServer; 0 = a free port). */
    public static StandIn start(int cloudPort, int accountPort, int filePort, int gatewayPort) throws IOException {
        StandIn s = new StandIn();
        s.seed();
        s.executor = Executors.newCachedThreadPool();
        HttpServer cloud = s.server(cloudPort);
        cloud.createContext("/", new DiagnosisApi(s, new CloudApi(s)));
        HttpServer account = s.server(accountPort);
        account.createContext("/api/", new AccountApi(s));
        HttpServer files = s.server(filePort);
        files.createContext("/user-plugin/", s.new FileHandler());
        // The weather service: its usual port beside the account backend on its usual one, else a free one.
        HttpServer weather = s.server(accountPort == DEFAULT_ACCOUNT_PORT ? WeatherApi.DEFAULT_PORT : 0);
        weather.createContext("/AddressServer/", new WeatherApi());
        HttpServer web = s.server(0);
        web.createContext("/", new WebPages(s));
        s.webPort = web.getAddress().getPort();
        s.cloudPort = cloud.getAddress().getPort();
        s.accountPort = account.getAddress().getPort();
        s.filePort = files.getAddress().getPort();
        s.weatherPort = weather.getAddress().getPort();
        s.dfs = new DfsServer(s.server(0), s.state);
        s.wo = new WoCloudServer(s.server(0), s.state);
        s.servers.add(S3Server.create(s, s.executor).server); // family cloud storage (S3), via StorageApi
        for (HttpServer server : s.servers) {
            server.start();
        }
        // On its default port (the app's default "pushPort") when all the others are on theirs.
        s.push = PushServer.start(s, cloudPort == DEFAULT_CLOUD_PORT && accountPort == DEFAULT_ACCOUNT_PORT
                ? PushServer.DEFAULT_PORT : 0);
        s.gateway = new GatewayServer(s.state, s.state.lanGateways.get(0)).start(gatewayPort);
        s.camera = CameraServer.start(s.state);
        log("stand-in started: cloud " + s.cloudPort + ", account backend " + s.accountPort + ", files "
                + s.filePort);
        return s;
    }

    private HttpServer server(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(executor);
        servers.add(server);
        return server;
    }

    public void stop() {
        if (push != null) {
            push.stop();
        }
        if (camera != null) {
            camera.stop();
        }
        if (gateway != null) {
            gateway.stop();
        }
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public int cloudPort() {
        return cloudPort;
    }

    public int accountPort() {
        return accountPort;
    }

    public int filePort() {
        return filePort;
    }

    /** The home gateway on the LAN (loopback), what the app's "ontIp"/"ontPort" settings should reach. */
    public GatewayServer gateway() {
        return gateway;
    }

    /** What the app's "webServer" preference should hold: the web pages host and port. */
    public String webServer() {
        return "127.0.0.1:" + webPort;
    }

    /** What the app's "weatherServer" preference should hold. */
    public String weatherUrl() {
        return "http://127.0.0.1:" + weatherPort;
    }

    /** What the app's "netopenServer" preference should hold (the SDK adds the port, 9011 fixed). */
    public String cloudHost() {
        return "127.0.0.1";
    }

    public String cloudUrl() {
        return "http://127.0.0.1:" + cloudPort;
    }

    /** What the app's "szsServer" preference should hold. */
    public String accountApiUrl() {
        return "http://127.0.0.1:" + accountPort + "/api/";
    }

    /** The file server address the login hands out ("serverUrl"); uploads are served under it. */
    public String fileServerUrl() {
        return "http://127.0.0.1:" + filePort + "/user-plugin";
    }

    /** An FTP address of a generated test file of this size (the Wi-Fi test's FTP download). */
    public String ftpFileUrl(int size) throws IOException {
        return DiagnosisApi.ftpFileUrl(size);
    }

    /** The SMS code last sent to the phone ("2" register, "3" reset password), or null. */
    public String lastSmsCode(String phone, String type) {
        synchronized (state) {
            return state.smsCodes.get(phone + ":" + type);
        }
    }

    public static List<String> log() {
        synchronized (LOG) {
            return new ArrayList<String>(LOG);
        }
    }

    static void log(String line) {
        LOG.add(line);
        System.out.println("[stand-in] " + line);
    }

    /** GET of an uploaded file by its path. */
    private final class FileHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath().substring("/user-plugin".length());
            byte[] data;
            synchronized (state) {
                data = state.files.get(path);
            }
            if (data == null) {
                Http.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String type = path.endsWith(".png") ? "image/png"
                        : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
                Http.send(ex, 200, type, data);
            }
        }
    }

    // ------------------------------------------------------------------ seed data

    private void seed() {
        AccountApi accounts = new AccountApi(this);
        State.User demo = accounts.newUser(DEMO_PHONE, DEMO_PASSWORD);
        demo.nickName = "Demo";
        State.User other = accounts.newUser(OTHER_PHONE, OTHER_PASSWORD);
        other.nickName = "Guest";
        State.Family family = accounts.newFamily(demo, DEMO_FAMILY_CODE, DEMO_GATEWAY, DEMO_FAMILY_NAME);
        family.address = "1 Demo Street";

        State.Gateway gw = gateway(DEMO_GATEWAY, "48575443A0000001");
        gateway(FREE_GATEWAY, "48575443A0000002");
        state.lanGateways.add(DEMO_GATEWAY);
        state.lanGateways.add(FREE_GATEWAY);

        // The demo family's cloud account ("x_" + family code) bound the demo gateway.
        String cloudAccount = State.familyAccount(DEMO_FAMILY_CODE);
        State.CloudAccount cloud = state.cloudAccount(cloudAccount);
        cloud.nickname = DEMO_FAMILY_NAME;
        cloud.phone = DEMO_PHONE;
        cloud.passwordSha256 = State.sha256(DEMO_PASSWORD);
        State.CloudFamily cf = new State.CloudFamily();
        cf.familyId = String.valueOf(state.nextId());
        cf.familyName = DEMO_FAMILY_NAME;
        cf.mac = DEMO_GATEWAY;
        cf.creatorAccount = cloudAccount;
        cf.members.put(cloudAccount, "");
        state.cloudFamilies.put(cf.familyId, cf);
        gw.familyId = cf.familyId;

        JsonObject living = room(gw, "Living room");
        room(gw, "Bedroom");
        JsonObject plug = pairable(gw, "PLUG0001", "Smart plug", "Demo", "SmartPlug", false, "switch", "on", "false");
        JsonObject door = pairable(gw, "DOOR0001", "Door sensor", "Demo", "DoorSensor", false, "contact", "open",
                "false");
        JsonObject camera = pairable(gw, "CAM00001", "Camera", "Demo", "Camera", false, "camera", "recording",
                "false");
        camera.getAsJsonObject("classProperties").add("ipCamera", Http.parse("{\"supportedMove\":\"true\"}"));
        pairable(gw, "LAMP0001", "Lamp", "Demo", "SmartPlug", false, "switch", "on", "false");
        // A lock in pairing range that asks for its pairing password.
        pairable(gw, "LOCK0001", "Door lock", "Demo", "DoorLock", true, "lock", "locked", "true")
                .addProperty("password", "123456");
        // How each reaches the gateway; the gateway lists them as LAN clients (GatewayServer).
        lan(plug, "00:e0:fc:00:10:01", "SSID1");
        lan(door, "00:e0:fc:00:10:02", "zigbee");
        lan(camera, "00:e0:fc:00:10:03", "LAN1");
        // Plug, door sensor and camera are already paired, the lamp is still in pairing range.
        for (JsonObject d : new JsonObject[] {plug, door, camera}) {
            gw.devices.add(paired(d, living));
            gw.pairable.remove(d);
        }
        // Cloud snapshots of the camera, one a minute.
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            String image = icon(i + 3);
            JsonObject shot = new JsonObject();
            shot.addProperty("snapshotId", String.valueOf(state.nextId()));
            // The name ends in the capture time in milliseconds, as the app reads the date from it.
            shot.addProperty("fileName", "snapshot_" + (now - (3 - i) * 60000L) + ".png");
            shot.addProperty("size", (Base64.getDecoder().decode(image).length + 1023) / 1024); // in KB, as the app reads it
            shot.addProperty("createdTimestamp", now - (3 - i) * 60000L);
            shot.addProperty("supportStream", false);
            shot.addProperty("deviceSn", "CAM00001");
            shot.addProperty("image", image);
            gw.snapshots.add(shot);
        }

        JsonObject scene = new JsonObject();
        scene.addProperty("sceneId", String.valueOf(state.nextId()));
        scene.addProperty("name", "Leave home");
        scene.addProperty("enable", true);
        scene.addProperty("sceneType", "DEFAULT_LEAVE_HOME");
        scene.add("sceneCondition", Http.parse("{\"type\":\"MANUL\"}"));
        scene.add("sceneConditionList", Http.parse("[{\"type\":\"MANUL\"}]"));
        gw.scenes.add(scene);
        // The gateway's message options for the door sensor's alarms: both on, sent as app messages.
        java.util.Map<String, JsonObject> doorOptions = new java.util.LinkedHashMap<String, JsonObject>();
        for (String alarm : new String[] {"doorOpen", "lowBattery"}) {
            doorOptions.put(alarm, Http.parse("{\"name\":\"" + alarm + "\",\"isSwitch\":true,\"typeSet\":[\"MESSAGE\"]}")
                    .getAsJsonObject());
        }
        gw.sendOptions.put("DOOR0001", doorOptions);
        JsonObject wakeUp = Http.parse("{\"sceneId\":\"" + state.nextId() + "\",\"name\":\"Wake up\",\"enable\":true,"
                + "\"triggerMode\":\"Any\",\"messageType\":[\"MESSAGE\"],\"sceneActionList\":[{\"actionName\":\"turnOn\","
                + "\"deviceSn\":\"PLUG0001\",\"deviceClass\":\"switch\"}]}").getAsJsonObject();
        JsonElement cron = Http.parse("{\"type\":\"CRON\",\"conditionCron\":{\"time\":\"07:00\",\"dayOfWeeks\":"
                + "[\"DAY_OF_WEEK_1\",\"DAY_OF_WEEK_2\",\"DAY_OF_WEEK_3\",\"DAY_OF_WEEK_4\",\"DAY_OF_WEEK_5\"],"
                + "\"loop\":true},\"conditionAlaram\":{\"deviceSn\":\"TIMER\"}}");
        wakeUp.add("sceneCondition", cron);
        wakeUp.add("sceneConditionList", Http.parse("[" + cron + "]"));
        gw.scenes.add(wakeUp);
        gw.scenes.add(Http.parse("{\"sceneId\":\"" + state.nextId() + "\",\"name\":\"Movie night\",\"enable\":true,"
                + "\"triggerMode\":\"Any\",\"messageType\":[\"MESSAGE\"],\"sceneCondition\":{\"type\":\"MANUL\"},"
                + "\"sceneConditionList\":[{\"type\":\"MANUL\"}],\"sceneActionList\":[{\"actionName\":\"turnOff\","
                + "\"deviceSn\":\"PLUG0001\",\"deviceClass\":\"switch\"}],"
                + "\"periodTime\":{\"startTime\":\"00:00\",\"stopTime\":\"00:00\",\"weekDayList\":[\"DAY_OF_WEEK_0\","
                + "\"DAY_OF_WEEK_1\",\"DAY_OF_WEEK_2\",\"DAY_OF_WEEK_3\",\"DAY_OF_WEEK_4\",\"DAY_OF_WEEK_5\","
                + "\"DAY_OF_WEEK_6\"]}}").getAsJsonObject());

        gw.scenes.add(Http.parse("{\"sceneId\":\"" + state.nextId() + "\",\"name\":\"Night watch\",\"enable\":true,"
                + "\"triggerMode\":\"Any\",\"messageType\":[\"MESSAGE\"],\"sceneCondition\":{\"type\":\"MANUL\"},"
                + "\"sceneConditionList\":[{\"type\":\"MANUL\"}],\"sceneActionList\":[{\"actionName\":\"record\","
                + "\"deviceSn\":\"CAM00001\",\"deviceClass\":\"camera\"}]}").getAsJsonObject());

        state.ontPluginLatest.put("com.example.gateway.kernel", "1.0.1");
        gw.ontPlugins.put("com.example.gateway.kernel", "1.0.1");

        State.Plugin plugin = new State.Plugin();
        plugin.symbolicName = "com.example.smarthome.demo";
        plugin.version = "1.0.0";
        plugin.pluginName = "Demo devices";
        plugin.type = "drive";
        plugin.pluginType = "3";
        plugin.nativeType = "2";
        plugin.files.put("META-INF/plugin.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<plugin>\n"
                + "  <products manufacturer=\"Demo\" manufacturer-resource=\"Demo Devices Ltd.\" brand=\"Demo\">\n"
                + "    <product name=\"SmartPlug\" title=\"Smart plug\" model=\"SP1\" catalog=\"socket\""
                + " default-class=\"switch\" driver-software-version=\"2.1.0\">\n"
                + "      <class name=\"switch\"><property name=\"on\" type=\"bool\"/>"
                + "<view icon=\"plug.png\" device-control-entry=\"plug.html\" device-guide-entry=\"guide.html\"/>"
                + "<ifttt><triggers><property name=\"power\" title=\"Power\" type=\"int\" unit=\"W\""
                + " min=\"0\" max=\"3000\"/></triggers>"
                + "<action name=\"turnOn\" title=\"Turn on\"/><action name=\"turnOff\" title=\"Turn off\"/>"
                + "</ifttt></class>\n"
                + "    </product>\n"
                + "    <product name=\"DoorSensor\" title=\"Door sensor\" model=\"DS1\" catalog=\"sensor\""
                + " default-class=\"contact\" driver-software-version=\"1.4.2\">\n"
                + "      <class name=\"contact\"><property name=\"open\" type=\"bool\"/>"
                + "<alarm name=\"doorOpen\" title=\"Door opened\"/><alarm name=\"lowBattery\" title=\"Low battery\"/>"
                + "<view icon=\"door.png\" device-control-entry=\"door.html\"/>"
                + "<ifttt><triggers><alarm name=\"tamper\" title=\"Tampered\"/>"
                + "<property name=\"open\" title=\"Door\" type=\"enum\"><enum value=\"true\" title=\"Open\"/>"
                + "<enum value=\"false\" title=\"Closed\"/></property></triggers></ifttt></class>\n"
                + "    </product>\n"
                + "    <product name=\"Camera\" title=\"Camera\" model=\"IPC1\" catalog=\"camera\""
                + " default-class=\"camera\" driver-software-version=\"3.0.1\">\n"
                + "      <class name=\"camera\"><property name=\"recording\" type=\"bool\"/>"
                + "<view icon=\"camera.png\" device-control-entry=\"camera.html\"/></class>\n"
                + "    </product>\n"
                + "    <product name=\"DoorLock\" title=\"Door lock\" model=\"DL1\" catalog=\"lock\""
                + " default-class=\"lock\" password-entry=\"true\" driver-software-version=\"1.2.0\">\n"
                + "      <class name=\"lock\"><property name=\"locked\" type=\"bool\"/>"
                + "<view icon=\"lock.png\" device-guide-entry=\"guide.html\"/></class>\n"
                + "    </product>\n"
                + "  </products>\n"
                + "  <apps><app name=\"Shop\" title=\"Shop\" entry=\"shop.html\"/>"
                + "<widget name=\"demoWidget\" title=\"Devices\" entry=\"widget.html\"/></apps>\n"
                + "</plugin>\n");
        // The control page: reads the switch state and toggles it through the app's bridge.
        plugin.files.put("plug.html", "<html><body><h1>Smart plug</h1><p id=\"state\"></p>\n"
                + "<button onclick=\"toggle()\">On/Off</button>\n<script>\n"
                + "var sn = new URLSearchParams(location.search).get('sn'), on = false;\n"
                + "function show(reply) { var r = JSON.parse(reply); if (r.errCode == '0') { on = r.data.on == 'true';"
                + " document.getElementById('state').innerText = on ? 'On' : 'Off'; } }\n"
                + "function toggle() { AppJsBridge.executeDeviceAction('switch.setState',"
                + " JSON.stringify({on: String(!on)}), sn, 'show'); }\n"
                + "AppJsBridge.executeDeviceAction('switch.getState', '{}', sn, 'show');\n"
                + "</script></body></html>\n");
        plugin.files.put("guide.html", "<html><body><h1>Install</h1><p>Plug the device in and hold its button"
                + " for 5 seconds.</p></body></html>\n");
        // The camera's control page opens its live page; the live page shows the video and the storage screens.
        plugin.files.put("camera.html", "<html><body><h1>Camera</h1>\n"
                + "<button onclick=\"watch()\">Watch live</button>\n<script>\n"
                + "var sn = new URLSearchParams(location.search).get('sn');\n"
                + "function watch() { AppJsBridge.openVideoViewer(new URL('live.html?sn=' + sn, location.href).href,"
                + " 'Camera'); }\n"
                + "</script></body></html>\n");
        plugin.files.put("live.html", "<html><body>\n<div style=\"height:75vw\"></div><p id=\"state\"></p>\n"
                + "<button onclick=\"operate('capture')\">Capture</button>"
                + "<button onclick=\"operate('startRecord')\">Record</button>"
                + "<button onclick=\"operate('stopRecord')\">Stop recording</button>"
                + "<button onclick=\"operate('startTalk')\">Talk</button>"
                + "<button onclick=\"operate('stopTalk')\">End talk</button>\n"
                + "<button onclick=\"storage()\">Storage</button>\n<script>\n"
                + "var sn = new URLSearchParams(location.search).get('sn');\n"
                + "function storage() { AppJsBridge.openActivity('STORAGEVIEW', JSON.stringify({sn: sn})); }\n"
                + "function show(r) { document.getElementById('state').textContent = r; }\n"
                + "function operate(op) { AppJsBridge.cameraOperate(op, 'show'); }\n"
                + "AppJsBridge.showCameraView(sn, 'show');\n"
                + "</script></body></html>\n");
        plugin.files.put("door.html", "<html><body><h1>Door sensor</h1></body></html>\n");
        plugin.files.put("widget.html", "<html><body><h1>Devices</h1></body></html>\n");
        plugin.files.put("shop.html", "<html><body><h1>Shop</h1><script>AppJsBridge.setTitleBar('Shop(Deals)');"
                + "AppJsBridge.getAppConfig('getAgentCode', 'onConfig');"
                + "function onConfig(r) { document.body.appendChild(document.createTextNode(JSON.stringify(r))); }"
                + "</script></body></html>\n");
        state.plugins.put(plugin.symbolicName, plugin);

        app("2001", "Parental control", "Limit screen time", "Schedules internet access per device.",
                "com.example.app.parental", "1.2.0", false, gw, "1.2.0");
        app("2002", "Guest Wi-Fi", "A Wi-Fi for visitors", "Opens a separate Wi-Fi network for guests.",
                "com.example.app.guestwifi", "2.0.0", false, gw, "1.0.0");
        app("2003", "Speed booster", "Faster games", "Prioritises game traffic.",
                "com.example.app.booster", "1.0.0", false, null, null);
        app("2004", "Premium storage", "Cloud backup", "Backs up the gateway disk to the cloud.",
                "com.example.app.storage", "1.0.0", false, null, null);

        state.latestAppVersionName = "1.0.0";
        state.latestAppVersionCode = "1";
        state.latestAppVersionDescription = "First release";
    }

    private State.Gateway gateway(String mac, String sn) {
        State.Gateway g = new State.Gateway();
        g.mac = mac;
        g.sn = sn;
        g.model = "HG8245";
        g.vendor = "Demo";
        g.pppoeAccount = "pppoe-" + mac.substring(mac.length() - 4);
        g.securityCode = GATEWAY_SECURITY_CODE;
        g.features.put("SUPPORT_CHANNEL_PLUGIN", "TRUE");
        state.gateways.put(mac, g);
        return g;
    }

    private JsonObject room(State.Gateway g, String name) {
        JsonObject room = new JsonObject();
        room.addProperty("roomId", String.valueOf(state.nextId()));
        room.addProperty("roomName", name);
        g.rooms.add(room);
        return room;
    }

    private static JsonObject pairable(State.Gateway g, String sn, String name, String manufacturer, String product,
            boolean password, String cls, String property, String value) {
        JsonObject d = new JsonObject();
        d.addProperty("sn", sn);
        d.addProperty("name", name);
        d.addProperty("roomId", "");
        d.addProperty("manufacturer", manufacturer);
        d.addProperty("brand", manufacturer);
        d.addProperty("productName", product);
        d.addProperty("neededPassword", password);
        d.addProperty("parentDeviceSn", "");
        JsonObject props = new JsonObject();
        props.addProperty(property, value);
        JsonObject classes = new JsonObject();
        classes.add(cls, props);
        d.add("classProperties", classes);
        g.pairable.add(d);
        return d;
    }

    private static void lan(JsonObject d, String mac, String connectInterface) {
        d.addProperty("mac", mac);
        d.addProperty("connectInterface", connectInterface);
    }

    private JsonObject paired(JsonObject d, JsonObject room) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(state.nextId()));
        o.addProperty("sn", Http.str(d, "sn"));
        o.addProperty("title", Http.str(d, "productName"));
        o.addProperty("roomId", Http.str(room, "roomId"));
        o.addProperty("name", Http.str(d, "name"));
        o.addProperty("online", true);
        for (String k : new String[] {"manufacturer", "brand", "productName", "parentDeviceSn", "mac",
                "connectInterface"}) {
            o.addProperty(k, Http.str(d, k));
        }
        o.add("basicProperties", new JsonObject());
        o.add("classProperties", d.get("classProperties").deepCopy());
        o.addProperty("infoStatusText", "");
        o.addProperty("isAp", false);
        o.addProperty("onlineTime", System.currentTimeMillis());
        o.addProperty("deviceNum", 1);
        o.addProperty("needPassword", false);
        return o;
    }

    private void app(String id, String name, String brief, String synopsis, String symbolicName, String version,
            boolean bought, State.Gateway installedOn, String installedVersion) {
        State.App a = new State.App();
        a.appId = id;
        a.appName = name;
        a.brief = brief;
        a.synopsis = synopsis;
        a.symbolicName = symbolicName;
        a.version = version;
        a.nativeType = "0";
        a.company = "Demo Apps";
        a.fileSize = 1024 * (10 + Integer.parseInt(id) % 100);
        a.bought = bought;
        a.imageBase64 = icon(Integer.parseInt(id));
        state.apps.put(id, a);
        if (installedOn != null) {
            installedOn.apps.put(id, installedVersion);
        }
    }

    /** A small square PNG (Base64) in a colour of its own per seed; written by hand, no AWT needed. */
    static String icon(int seed) {
        int size = 48;
        int[] palette = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292};
        int rgb = palette[Math.abs(seed) % palette.length];
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(packed);
            z.write(raw);
            z.close();
            chunk(out, "IDAT", packed.toByteArray());
            chunk(out, "IEND", new byte[0]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    public static void main(String[] args) throws IOException {
        int cloud = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_CLOUD_PORT;
        int account = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_ACCOUNT_PORT;
        int files = args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_FILE_PORT;
        StandIn s = start(cloud, account, files);
        System.out.println("cloud REST      " + s.cloudUrl() + "/rest/...");
        System.out.println("account backend " + s.accountApiUrl());
        System.out.println("file server     " + s.fileServerUrl());
        System.out.println("weather         " + s.weatherUrl() + "/AddressServer/GetWeatherByAddr?addr_name=...");
        System.out.println("demo login      " + DEMO_PHONE + " / " + DEMO_PASSWORD);
    }
}
