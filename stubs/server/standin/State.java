// Stand-in for the app's servers, which can't be had: the in-memory state both stand-ins share
// (account backend users/families/SMS codes/files, and the cloud's accounts, gateways, devices,
// rooms, scenes, messages, apps and plugins). Handlers lock this object while they work on it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class State {

    // ---------------------------------------------------------------- account backend (szs)

    public static final class User {
        public long id;
        public String mobilePhone;
        public String password;
        public String nickName;
        public String userName;
        public String email;
        public String sex;
        public String icon;
        public String signature;
        public String gps;
        public String isShareGps;
        public String remark;
        public String operatorsId;
        public String createTime;
        public String updateTime;
        public JsonObject address;
    }

    public static final class Member {
        public long userId;
        public String remark;
        public long joinTime;
    }

    public static final class Family {
        public long id;
        public String familyCode;
        public String name;
        public String address;
        public String gps;
        public String gatewayId;
        public String gatewayToken;
        public String gatewayStatus;
        public String operatorCode;
        public String remark;
        public long createTime;
        public long updateTime;
        public long adminUserId;
        public JsonObject addressInfo;
        public final Map<Long, Member> members = new LinkedHashMap<Long, Member>();
    }

    public final Map<Long, User> users = new LinkedHashMap<Long, User>();
    /** Login token of the account backend → user id. */
    public final Map<String, Long> userTokens = new LinkedHashMap<String, Long>();
    /** By family code. */
    public final Map<String, Family> families = new LinkedHashMap<String, Family>();
    /** "phone:type" → the SMS code last sent; tests read it here. */
    public final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
    /** Uploaded files by their path under the file server ("/upload/..."). */
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    public final List<String> feedbacks = new ArrayList<String>();
    public final List<String> reports = new ArrayList<String>();
    /** A family token the backend issued for the SDK sign-in (checkLoginNew accepts it until it expires). */
    public static final class OpenLifeToken {
        public String familyCode;
        public long expiresAt;
    }

    public final Map<String, OpenLifeToken> openLifeTokens = new LinkedHashMap<String, OpenLifeToken>();

    // ---------------------------------------------------------------- cloud (netopen relay)

    public static final class CloudAccount {
        public String account;
        public String accountId;
        /** SHA-256 hex of the password, as the SDK sends it. */
        public String passwordSha256;
        public String nickname;
        public String phone;
        public String email;
        public boolean smsNotice;
    }

    public static final class Session {
        public String token;
        public String clientId;
        public String account;
    }

    public static final class Gateway {
        public String mac;
        public String sn;
        public String model;
        public String vendor;
        public String pppoeAccount;
        /** Security code the gateway hands out on the LAN; binding must present it. */
        public String securityCode;
        public String familyId;
        public boolean online = true;
        public final Map<String, String> features = new LinkedHashMap<String, String>();
        /** Gateway-side plugins: symbolic name → installed version. */
        public final Map<String, String> ontPlugins = new LinkedHashMap<String, String>();
        public final List<JsonObject> devices = new ArrayList<JsonObject>();
        /** Devices in pairing range; found while inclusion is on. */
        public final List<JsonObject> pairable = new ArrayList<JsonObject>();
        public final List<JsonObject> included = new ArrayList<JsonObject>();
        public long includeUntil;
        /** manufacturer/brand/productName the running inclusion looks for ("" = any). */
        public JsonObject includeFilter;
        public final List<JsonObject> rooms = new ArrayList<JsonObject>();
        public final List<JsonObject> scenes = new ArrayList<JsonObject>();
        public final List<JsonObject> sceneRecords = new ArrayList<JsonObject>();
        /** Installed gateway apps: appId → version. */
        public final Map<String, String> apps = new LinkedHashMap<String, String>();
        /** Message send options by device sn (or "" for the gateway): option name → option JSON. */
        public final Map<String, Map<String, JsonObject>> sendOptions =
                new LinkedHashMap<String, Map<String, JsonObject>>();
        public final List<JsonObject> snapshots = new ArrayList<JsonObject>();
        /** Plugins of the running upgrade mission (JSON of pluginList) and the polls left. */
        public JsonArray upgradeMission;
        public int upgradePollsLeft;
    }

    public static final class CloudFamily {
        public String familyId;
        public String familyName;
        public String mac;
        public String creatorAccount;
        public String state = "active";
        /** Member account → comment. */
        public final Map<String, String> members = new LinkedHashMap<String, String>();
        public final List<JsonObject> messages = new ArrayList<JsonObject>();
    }

    public static final class App {
        public String appId;
        public String appName;
        public String brief;
        public String synopsis;
        public String symbolicName;
        public String version;
        public String nativeType;
        public String company;
        public int fileSize;
        /** Unpaid until a test marks it paid; nothing the app sends changes it. */
        public boolean bought;
        public String imageBase64;
    }

    /** A phone plugin the cloud offers (widgets/device pages); served as a zip of its files. */
    public static final class Plugin {
        public String symbolicName;
        public String version;
        public String pluginName;
        public String type;
        public String pluginType;
        public String nativeType;
        public String preload = "yes";
        public final Map<String, String> files = new LinkedHashMap<String, String>();
    }

    public final Map<String, CloudAccount> accounts = new LinkedHashMap<String, CloudAccount>();
    public final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    public final Map<String, Gateway> gateways = new LinkedHashMap<String, Gateway>();
    public final Map<String, CloudFamily> cloudFamilies = new LinkedHashMap<String, CloudFamily>();
    public final Map<String, App> apps = new LinkedHashMap<String, App>();
    public final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    /** Latest gateway-side plugin versions: symbolic name → version. */
    public final Map<String, String> ontPluginLatest = new LinkedHashMap<String, String>();
    /** Gateways on the phone's network (what searchGateway finds). */
    public final List<String> lanGateways = new ArrayList<String>();
    public final List<String> cloudFeedbacks = new ArrayList<String>();
    public String latestAppVersionName = "";
    public String latestAppVersionCode = "";
    public String latestAppVersionUrl = "";
    public String latestAppVersionDescription = "";
    /** Cloud type the storage query hands out for CLOUD_APP ("netopen" or "wo"; StorageApi). */
    public String appCloudType = "netopen";

    private long seq = 1000;
    private final SecureRandom random = new SecureRandom();

    public synchronized long nextId() {
        return ++seq;
    }

    public synchronized String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public synchronized String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public static String sha256(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- look-ups used by both sides

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && (phone.equals(u.mobilePhone) || phone.equals(u.userName))) {
                return u;
            }
        }
        return null;
    }

    public Family familyByGateway(String gatewayId) {
        for (Family f : families.values()) {
            if (gatewayId != null && gatewayId.equalsIgnoreCase(f.gatewayId)) {
                return f;
            }
        }
        return null;
    }

    public CloudFamily cloudFamilyByMac(String mac) {
        for (CloudFamily f : cloudFamilies.values()) {
            if (mac != null && mac.equalsIgnoreCase(f.mac)) {
                return f;
            }
        }
        return null;
    }

    public Gateway gateway(String mac) {
        for (Gateway g : gateways.values()) {
            if (mac != null && mac.equalsIgnoreCase(g.mac)) {
                return g;
            }
        }
        return null;
    }

    /**
     * The cloud account the account backend keeps for an app family: "x_&lt;familyCode&gt;" (the form
     * AuthHwFamilyManager splits on "_" when it reads a family's creator).
     */
    public static String familyAccount(String familyCode) {
        return "x_" + familyCode;
    }

    /** A cloud account by name; made on first use. */
    public CloudAccount cloudAccount(String account) {
        CloudAccount a = accounts.get(account);
        if (a == null) {
            a = new CloudAccount();
            a.account = account;
            a.accountId = String.valueOf(nextId());
            a.nickname = account;
            a.phone = "";
            a.email = "";
            accounts.put(account, a);
        }
        return a;
    }
}
