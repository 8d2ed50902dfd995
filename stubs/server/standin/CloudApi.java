// Stand-in for the app's servers, which can't be had: the cloud REST server the embedded SDK
// (com.huawei.netopen.*) talks to in relay mode. Requests are GET rest/<name>? with the
// parameters in the query (nested lists as JSON text) or POST with a JSON body; replies are
// {errCode ("0" = ok), errDesc, ...}. The Xconnect probe answers 404 so the SDK stays in relay
// mode; an unknown path answers 404 too. Every answer is worked out from the shared State.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class CloudApi implements HttpHandler {
    /** Error codes the SDK and the app act on. */
    static final String SESSION_INVALID = "012";
    static final String ACCESS_TOKEN_INVALID = "190";
    static final String NOT_BOUND = "016";
    static final String NOT_REGISTERED = "032";
    static final String FAMILY_EXISTS = "015";
    static final String OFFLINE = "020";

    private static final long INCLUDE_SECONDS = 60;

    private final StandIn standIn;
    private final State s;
    /** scheme://host:port the current request came to (links in replies point back there). */
    private String base;

    CloudApi(StandIn standIn) {
        this.standIn = standIn;
        this.s = standIn.state;
    }

    private static final class Refused extends Exception {
        final String code;
        /** The HTTP status of the reply: a refusal answers 200 with its errCode, an unknown path 404. */
        final int status;

        Refused(String code, String message) {
            this(code, message, 200);
        }

        Refused(String code, String message, int status) {
            super(message);
            this.code = code;
            this.status = status;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if (path.equals("rest/app/global-config/v1/interface-version")) {
                JsonObject r = new JsonObject();
                r.addProperty("errCode", "404");
                r.addProperty("errDesc", "no Xconnect interface here");
                Http.json(ex, 404, r);
                return;
            }
            if (path.startsWith("plugins/") || path.startsWith("files/")) {
                serveFile(ex, path);
                return;
            }
            byte[] body = Http.body(ex);
            JsonObject p = Http.params(ex, body);
            JsonObject r = new JsonObject();
            synchronized (s) {
                String host = ex.getRequestHeaders().getFirst("Host");
                base = host == null ? standIn.cloudUrl() : "http://" + host;
                dispatch(path, p, r, ex, body);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("errCode", "0");
            reply.addProperty("errDesc", "");
            for (Map.Entry<String, JsonElement> e : r.entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
            Http.json(ex, 200, reply);
        } catch (Refused e) {
            JsonObject reply = new JsonObject();
            reply.addProperty("errCode", e.code);
            reply.addProperty("errDesc", e.getMessage());
            Http.json(ex, e.status, reply);
        } catch (RuntimeException e) {
            StandIn.log("cloud: " + path + " " + e);
            JsonObject reply = new JsonObject();
            reply.addProperty("errCode", "-1");
            reply.addProperty("errDesc", String.valueOf(e));
            Http.json(ex, 200, reply);
        }
    }

    private void dispatch(String path, JsonObject p, JsonObject r, HttpExchange ex, byte[] body) throws Refused {
        String name = path.replaceFirst("^rest/(smarthome/)?", "");
        switch (name) {
            // ---- sign-in
            case "checkLoginNew": checkLogin(p, r); return;
            case "loginOut": standIn.push.drop(s.sessions.remove(Http.str(p, "token"))); return;
            // ---- user / family
            case "getFamilyRegisterInfo": familyRegisterInfo(session(p), p, r); return;
            case "searchGateway": searchGateway(null, r); return; // found by the phone's network, no account needed
            case "bindGateway": bindGateway(session(p), p, r); return;
            case "unbindGateway": unbindGateway(session(p), p); return;
            case "replaceGateway": replaceGateway(session(p), p, r); return;
            case "joinFamily": joinFamily(session(p), p, r); return;
            case "queryUserBindGateway": queryUserBindGateway(session(p), r); return;
            case "setGatewayNickname": family(session(p), p).familyName = Http.str(p, "gatewayNickname"); return;
            case "getONTRegisterStatus":
                session(p);
                r.addProperty("status", s.cloudFamilyByMac(Http.str(p, "deviceId")) == null ? "0" : "1");
                return;
            case "getUserInfo":
            case "getBindUserInfo": userInfo(account(session(p)), r); return;
            case "setUserNickname": account(session(p)).nickname = Http.str(p, "nickname"); return;
            case "getUserInfoListByGateway": memberList(session(p), p, r); return;
            case "shareGateway": shareGateway(session(p), p, r); return;
            case "unshareGateway": unshareGateway(session(p), p); return;
            case "quitShareGateway": quitShare(session(p), p); return;
            case "transferAdminRights": transferAdmin(session(p), p); return;
            case "setUserComment": setComment(session(p), p); return;
            case "judgeAccountExist":
                r.addProperty("exist", s.accounts.containsKey(Http.str(p, "account")));
                return;
            case "modifyPassword": modifyPassword(session(p), p); return;
            case "verifyPassword": verifyPassword(session(p), p); return;
            case "getSmsUserNotice": r.addProperty("enabled", account(session(p)).smsNotice); return;
            case "setSmsUserNotice":
                account(session(p)).smsNotice = Http.bool(p, "enabled");
                r.addProperty("enabled", account(session(p)).smsNotice);
                return;
            // ---- devices and rooms
            case "getDeviceList": deviceList(gateway(p), null, null, r); return;
            case "getDeviceListBySnList":
                deviceList(gateway(p), AccountApi.names(Http.arr(p, "snList")), null, r);
                return;
            case "getDeviceListByClasses":
                deviceList(gateway(p), null, AccountApi.names(Http.arr(p, "classes")), r);
                return;
            case "getDeviceBySn":
                r.add("device", withRoomName(gateway(p), device(gateway(p), Http.str(p, "sn"))));
                return;
            case "getDiscoveredDeviceList": discoveredList(gateway(p), r); return;
            case "enableDeviceInclude": enableInclude(gateway(p), p, r); return;
            case "queryIncludedDevice": queryIncluded(gateway(p), p, r); return;
            case "disableDeviceInclude": gateway(p).includeUntil = 0; return;
            case "addDiscoverDevice": addDevice(gateway(p), p); return;
            case "deleteDevice": deleteDevice(gateway(p), p); return;
            case "renameDevice": device(gateway(p), Http.str(p, "sn")).addProperty("name", Http.str(p, "name")); return;
            case "moveDeviceToRoom": moveDevice(gateway(p), p); return;
            case "doAction": doAction(gateway(p), p); return;
            case "addRoom": addRoom(gateway(p), p, r); return;
            case "queryRoomList": listOf(r, "roomList", gateway(p).rooms); return;
            case "modifyRoom":
                room(gateway(p), Http.str(p, "roomId")).addProperty("roomName", Http.str(p, "roomName"));
                return;
            case "deleteRoom": deleteRoom(gateway(p), p); return;
            // ---- scenes
            case "getSceneList": listOf(r, "sceneList", gateway(p).scenes); return;
            case "createScene": createScene(gateway(p), p, r); return;
            case "modifyScene": modifyScene(gateway(p), p); return;
            case "deleteScene": gateway(p).scenes.remove(scene(gateway(p), Http.str(p, "sceneId"))); return;
            case "executeScene": executeScene(gateway(p), p); return;
            case "getLatestSceneExecutionRecord": sceneRecords(gateway(p), r); return;
            // ---- camera snapshots
            case "getSnapshotFileList": snapshotList(gateway(p), p, r); return;
            case "deleteSnapshotFile":
                gateway(p).snapshots.remove(snapshot(gateway(p), Http.str(p, "snapshotId")));
                return;
            case "getSnapshotFileIcon":
                r.addProperty("icon", Http.str(snapshot(gateway(p), Http.str(p, "snapshotId")), "image"));
                return;
            case "getSnapshotFileUrl":
                snapshot(gateway(p), Http.str(p, "snapshotId"));
                r.addProperty("url", base + "/files/snapshot/" + Http.str(p, "snapshotId"));
                return;
            // ---- messages
            case "queryMessage": queryMessage(session(p), p, r); return;
            case "sendMessage": sendMessage(session(p), p, r); return;
            case "sendClusterMessage": gateway(p); return;
            case "sendUploadSuccessMessage": sendMessage(session(p), p, r); return;
            case "queryOmuserList": omuserList(session(p), p, r); return;
            case "sendOmuserMessage": sendMessage(session(p), p, r); return;
            case "setMessageSendOption": setSendOption(gateway(p), p); return;
            case "queryMessageSendOption": querySendOption(gateway(p), p, r); return;
            // ---- gateway features, plugins and apps
            case "getDeviceFeature": deviceFeature(gateway(p), p, r); return;
            case "isNeedUpdate": isNeedUpdate(gatewayByMac(p), r); return;
            case "queryPlugin": queryPlugin(session(p), r); return;
            case "operatePrePluginUpdate": startOntUpgrade(gatewayByMac(p), r); return;
            case "app/smartgateway/plugin/update_progress": ontUpgradeProgress(gatewayByMac(p), r); return;
            case "queryApp": queryApp(gatewayByMac(p), r); return;
            case "getAppVersionInfo": appVersionInfo(session(p), p, r); return;
            case "AppOperation": appOperation(gatewayByMac(p), p); return;
            case "getAppImage": appImages(session(p), p, r); return;
            case "deviceChannel":
                if (!standIn.camera.channel(gatewayByMac(p), p, r)) {
                    deviceChannel(gatewayByMac(p), p, r);
                }
                return;
            case "app/1.0/tunserver/query": standIn.camera.tunServer(gatewayByMac(p), r); return;
            case "app/1.0/storage/query": StorageApi.query(s, family(session(p), p), p, r); return;
            // ---- system
            case "getLatestAppVersion":
                session(p);
                r.addProperty("appVersionName", s.latestAppVersionName);
                r.addProperty("appVersionCode", s.latestAppVersionCode);
                r.addProperty("appVersionUrl", s.latestAppVersionUrl);
                r.addProperty("appVersionDescription", s.latestAppVersionDescription);
                return;
            case "feedback":
                session(p);
                s.cloudFeedbacks.add(p.toString());
                r.addProperty("feedbackID", String.valueOf(s.cloudFeedbacks.size()));
                return;
            case "feedbackLogUpload":
            case "feedbackPictureUpload":
                for (Http.Part part : Http.multipart(ex, body)) {
                    if (part.fileName != null) {
                        s.files.put("/feedback/" + s.nextId() + "-" + part.fileName, part.data);
                    }
                }
                return;
            default:
                throw new Refused("404", "no such interface: " + path, 404);
        }
    }

    // ------------------------------------------------------------------ sessions

    private State.Session session(JsonObject p) throws Refused {
        State.Session ss = s.sessions.get(Http.str(p, "token"));
        if (ss == null || !ss.clientId.equals(Http.str(p, "clientId"))) {
            throw new Refused(SESSION_INVALID, "session invalid, log in again");
        }
        return ss;
    }

    private State.CloudAccount account(State.Session ss) {
        return s.cloudAccount(ss.account);
    }

    private void checkLogin(JsonObject p, JsonObject r) throws Refused {
        String accessToken = Http.str(p, "accessToken");
        State.CloudAccount a;
        if (!accessToken.isEmpty()) {
            // Family sign-in with the token the account backend issued (initWithAppAuth).
            State.OpenLifeToken t = s.openLifeTokens.get(accessToken);
            String account = Http.str(p, "account");
            if (t == null || t.expiresAt < System.currentTimeMillis()
                    || (!account.isEmpty() && !account.equals(t.familyCode))) {
                throw new Refused(ACCESS_TOKEN_INVALID, "access token invalid or expired");
            }
            a = s.cloudAccount(State.familyAccount(t.familyCode));
        } else if (p.has("password")) {
            a = findAccount(Http.str(p, "account"));
            if (a == null) {
                throw new Refused("002", "account does not exist");
            }
            if (a.passwordSha256 == null || !a.passwordSha256.equalsIgnoreCase(Http.str(p, "password"))) {
                throw new Refused("003", "wrong password");
            }
        } else {
            a = account(session(p));
        }
        State.Session ss = s.sessions.get(Http.str(p, "token"));
        if (ss == null || !a.account.equals(ss.account)) {
            ss = new State.Session();
            ss.token = s.randomHex(16);
            ss.clientId = s.randomHex(8);
            ss.account = a.account;
            s.sessions.put(ss.token, ss);
            if (p.has("password")) {
                newTerminalLogin(a, ss);
            }
        }
        r.addProperty("returnToken", ss.token);
        r.addProperty("returnClientId", ss.clientId);
        r.addProperty("nickName", a.nickname);
        r.addProperty("phone", a.phone);
        r.addProperty("email", a.email);
        r.addProperty("photoMD5", "");
        r.addProperty("isDefaultAccount", "0");
        r.addProperty("isDefaultPwd", "0");
        r.addProperty("accountID", a.accountId);
        r.addProperty("userAccount", a.account);
        r.addProperty("isDeveloper", "1");
        r.add("forwardRouteTable", new JsonArray());
        JsonArray pppoe = new JsonArray();
        JsonArray fams = new JsonArray();
        JsonArray onts = new JsonArray();
        for (State.CloudFamily f : s.cloudFamilies.values()) {
            if (!f.members.containsKey(a.account)) {
                continue;
            }
            State.Gateway g = s.gateway(f.mac);
            JsonObject fo = new JsonObject();
            fo.addProperty("familyID", f.familyId);
            fo.addProperty("familyName", f.familyName);
            fo.addProperty("state", f.state);
            fo.addProperty("adminAccountId", s.cloudAccount(f.creatorAccount).accountId);
            fo.addProperty("adminAccount", f.creatorAccount);
            fams.add(fo);
            if (g == null) {
                continue;
            }
            JsonObject po = new JsonObject();
            po.addProperty("familyID", f.familyId);
            po.addProperty("PPPoEAccount", g.pppoeAccount);
            pppoe.add(po);
            JsonObject o = new JsonObject();
            o.addProperty("initialConfig", "1");
            o.addProperty("PPPoEAccount", g.pppoeAccount);
            o.addProperty("sn", g.sn);
            o.addProperty("model", g.model);
            o.addProperty("LOID", "");
            o.addProperty("PlatformID", "");
            o.addProperty("vendor", g.vendor);
            o.addProperty("devict_type", "ONT");
            o.addProperty("familyID", f.familyId);
            o.addProperty("mac", g.mac);
            o.addProperty("ontName", f.familyName);
            o.addProperty("isIntellONT", "1");
            JsonObject tenant = new JsonObject();
            tenant.addProperty("name", g.vendor);
            tenant.addProperty("desc", g.model);
            tenant.addProperty("customAttribute", "");
            o.addProperty("tenantInfo", tenant.toString());
            onts.add(o);
        }
        r.add("bindPPPoEList", pppoe);
        r.add("bindFamilyList", fams);
        r.add("bindONTList", onts);
    }

    private State.CloudAccount findAccount(String name) {
        State.CloudAccount a = s.accounts.get(name);
        if (a != null) {
            return a;
        }
        for (State.CloudAccount c : s.accounts.values()) {
            if (!name.isEmpty() && (name.equals(c.phone) || name.equals(c.email))) {
                return c;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ gateways and families

    private State.Gateway knownGateway(String mac) throws Refused {
        State.Gateway g = s.gateway(mac);
        if (g == null) {
            throw new Refused(NOT_BOUND, "unknown gateway " + mac);
        }
        return g;
    }

    /** The family bound to the request's gateway; the caller must be a member. */
    private State.CloudFamily family(State.Session ss, JsonObject p) throws Refused {
        String mac = Http.str(p, "deviceId");
        if (mac.isEmpty()) {
            mac = Http.str(p, "MAC");
        }
        State.CloudFamily f = s.cloudFamilyByMac(mac);
        if (f == null || !f.members.containsKey(ss.account)) {
            throw new Refused(NOT_BOUND, "gateway " + mac + " is not bound to this account");
        }
        return f;
    }

    /** The request's gateway ("deviceId"), for a member of its family. */
    private State.Gateway gateway(JsonObject p) throws Refused {
        State.CloudFamily f = family(session(p), p);
        return knownGateway(f.mac);
    }

    /** The gateway named by "MAC" (plugin and app requests), for a member of its family. */
    private State.Gateway gatewayByMac(JsonObject p) throws Refused {
        State.Session ss = session(p);
        JsonObject q = new JsonObject();
        q.addProperty("deviceId", Http.str(p, "MAC"));
        return knownGateway(family(ss, q).mac);
    }

    private void checkSecurityCode(State.Gateway g, JsonObject p) throws Refused {
        if (g.securityCode != null && !g.securityCode.isEmpty()
                && !g.securityCode.equals(Http.str(p, "ontSecurityCode"))) {
            throw new Refused("-1", "gateway security code does not match");
        }
    }

    private void familyRegisterInfo(State.Session ss, JsonObject p, JsonObject r) throws Refused {
        State.CloudFamily f = s.cloudFamilyByMac(Http.str(p, "deviceId"));
        if (f == null) {
            throw new Refused(NOT_REGISTERED, "gateway has no family on the cloud");
        }
        r.addProperty("familyId", f.familyId);
        r.addProperty("familyName", f.familyName);
        r.addProperty("creatorAccount", f.creatorAccount);
        r.addProperty("joinFamily", f.members.containsKey(ss.account));
    }

    private void searchGateway(State.Session ss, JsonObject r) {
        JsonArray list = new JsonArray();
        for (String mac : s.lanGateways) {
            JsonObject o = new JsonObject();
            o.addProperty("deviceMac", mac);
            list.add(o);
        }
        r.add("gatewayList", list);
    }

    private void bindGateway(State.Session ss, JsonObject p, JsonObject r) throws Refused {
        String mac = Http.str(p, "deviceMac");
        State.Gateway g = knownGateway(mac);
        if (s.cloudFamilyByMac(mac) != null) {
            throw new Refused(FAMILY_EXISTS, "gateway already has a family");
        }
        checkSecurityCode(g, p);
        State.CloudFamily f = new State.CloudFamily();
        f.familyId = String.valueOf(s.nextId());
        f.familyName = Http.str(p, "gatewayNickName").isEmpty() ? mac : Http.str(p, "gatewayNickName");
        f.mac = g.mac;
        f.creatorAccount = ss.account;
        f.members.put(ss.account, "");
        s.cloudFamilies.put(f.familyId, f);
        g.familyId = f.familyId;
        r.addProperty("familyID", f.familyId);
        r.addProperty("familyName", f.familyName);
        r.addProperty("deviceId", g.mac);
    }

    private void unbindGateway(State.Session ss, JsonObject p) throws Refused {
        State.CloudFamily f = family(ss, p);
        if (f.creatorAccount.equals(ss.account)) {
            s.cloudFamilies.remove(f.familyId);
            State.Gateway g = s.gateway(f.mac);
            if (g != null) {
                g.familyId = null;
            }
        } else {
            f.members.remove(ss.account);
        }
    }

    private void replaceGateway(State.Session ss, JsonObject p, JsonObject r) throws Refused {
        State.CloudFamily f = family(ss, p);
        if (!f.creatorAccount.equals(ss.account)) {
            throw new Refused("-1", "only the admin may replace the gateway");
        }
        String newMac = Http.str(p, "newDeviceId");
        State.Gateway g = knownGateway(newMac);
        if (s.cloudFamilyByMac(newMac) != null) {
            throw new Refused(FAMILY_EXISTS, "new gateway already has a family");
        }
        checkSecurityCode(g, p);
        State.Gateway old = s.gateway(f.mac);
        if (old != null) {
            old.familyId = null;
        }
        f.mac = g.mac;
        g.familyId = f.familyId;
        r.addProperty("newDeviceId", g.mac);
    }

    private void joinFamily(State.Session ss, JsonObject p, JsonObject r) throws Refused {
        String mac = Http.str(p, "deviceMac").isEmpty() ? Http.str(p, "deviceId") : Http.str(p, "deviceMac");
        State.Gateway g = knownGateway(mac);
        State.CloudFamily f = s.cloudFamilyByMac(mac);
        if (f == null) {
            throw new Refused(NOT_REGISTERED, "gateway has no family on the cloud");
        }
        checkSecurityCode(g, p);
        f.members.put(ss.account, Http.str(p, "nickName"));
        addEvent(g, "SYSTEM", "JOIN_FAMILY_ACTIVELY", f.familyName, Http.str(p, "nickName"), ss.account);
        r.addProperty("familyID", f.familyId);
        r.addProperty("familyName", f.familyName);
    }

    private void queryUserBindGateway(State.Session ss, JsonObject r) {
        JsonArray list = new JsonArray();
        for (State.CloudFamily f : s.cloudFamilies.values()) {
            if (f.members.containsKey(ss.account)) {
                JsonObject o = new JsonObject();
                o.addProperty("deviceId", f.mac);
                o.addProperty("familyID", f.familyId);
                o.addProperty("gatewayNickname", f.familyName);
                o.addProperty("adminAccount", f.creatorAccount);
                list.add(o);
            }
        }
        r.add("gatewayList", list);
    }

    private void userInfo(State.CloudAccount a, JsonObject r) {
        r.addProperty("userAccount", a.account);
        r.addProperty("nickname", a.nickname);
        r.addProperty("phone", a.phone);
        r.addProperty("email", a.email);
        r.addProperty("accountId", a.accountId);
        r.addProperty("defaultAccount", false);
    }

    private void memberList(State.Session ss, JsonObject p, JsonObject r) throws Refused {
        State.CloudFamily f = family(ss, p);
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> m : f.members.entrySet()) {
            State.CloudAccount a = s.cloudAccount(m.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("userAccount", a.account);
            o.addProperty("adminAccount", a.account.equals(f.creatorAccount));
            o.addProperty("nickname", a.nickname);
            o.addProperty("comment", m.getValue());
            o.addProperty("phone", a.phone);
            o.addProperty("email", a.email);
            o.addProperty("defaultAccount", false);
            o.addProperty("accountId", a.accountId);
            list.add(o);
        }
        r.add("memberList", list);
    }

    private State.CloudFamily adminFamily(State.Session ss, JsonObject p) throws Refused {
        State.CloudFamily f = family(ss, p);
        if (!f.creatorAccount.equals(ss.account)) {
            throw new Refused("-1", "only the admin may do this");
        }
        return f;
    }

    private void shareGateway(State.Session ss, JsonObject p, JsonObject r) throws Refused {
        State.CloudFamily f = adminFamily(ss, p);
        JsonArray ok = new JsonArray();
        JsonArray failed = new JsonArray();
        for (JsonElement e : Http.arr(p, "accountInfoList")) {
            JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String account = Http.str(item, "account");
            JsonObject res = new JsonObject();
            res.addProperty("account", account);
            State.CloudAccount a = findAccount(account);
            if (a == null && s.userByPhone(account) != null) {
                a = s.cloudAccount(account);
                a.phone = account;
            }
            if (a == null) {
                res.addProperty("failedReason", "account does not exist");
                failed.add(res);
            } else {
                f.members.put(a.account, Http.str(item, "comment"));
                res.addProperty("failedReason", "");
                ok.add(res);
            }
        }
        r.add("successList", ok);
        r.add("failList", failed);
    }

    private void unshareGateway(State.Session ss, JsonObject p) throws Refused {
        State.CloudFamily f = adminFamily(ss, p);
        for (String account : AccountApi.names(Http.arr(p, "accountList"))) {
            if (!account.equals(f.creatorAccount)) {
                f.members.remove(account);
            }
        }
    }

    private void quitShare(State.Session ss, JsonObject p) throws Refused {
        State.CloudFamily f = family(ss, p);
        if (f.creatorAccount.equals(ss.account)) {
            throw new Refused("-1", "the admin can't quit; transfer the admin rights first");
        }
        f.members.remove(ss.account);
    }

    private void transferAdmin(State.Session ss, JsonObject p) throws Refused {
        State.CloudFamily f = adminFamily(ss, p);
        String accountId = Http.str(p, "accountId");
        for (String member : f.members.keySet()) {
            if (s.cloudAccount(member).accountId.equals(accountId)) {
                f.creatorAccount = member;
                return;
            }
        }
        throw new Refused("-1", "no member with account id " + accountId);
    }

    private void setComment(State.Session ss, JsonObject p) throws Refused {
        State.CloudFamily f = family(ss, p);
        String account = Http.str(p, "account");
        if (!f.members.containsKey(account)) {
            throw new Refused("-1", "not a member: " + account);
        }
        f.members.put(account, Http.str(p, "comment"));
    }

    private void modifyPassword(State.Session ss, JsonObject p) throws Refused {
        State.CloudAccount a = account(ss);
        String old = Http.str(p, "oldPassword");
        if (a.passwordSha256 != null && !a.passwordSha256.equalsIgnoreCase(old)
                && !a.passwordSha256.equalsIgnoreCase(State.sha256(old))) {
            throw new Refused("003", "wrong password");
        }
        String pwd = Http.str(p, "password");
        a.passwordSha256 = pwd.matches("[0-9A-Fa-f]{64}") ? pwd : State.sha256(pwd);
    }

    private void verifyPassword(State.Session ss, JsonObject p) throws Refused {
        State.CloudAccount a = account(ss);
        String pwd = Http.str(p, "password");
        if (a.passwordSha256 == null || !(a.passwordSha256.equalsIgnoreCase(pwd)
                || a.passwordSha256.equalsIgnoreCase(State.sha256(pwd)))) {
            throw new Refused("003", "wrong password");
        }
    }

    // ------------------------------------------------------------------ devices and rooms

    private static void listOf(JsonObject r, String key, List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        r.add(key, a);
    }

    private JsonObject withRoomName(State.Gateway g, JsonObject d) {
        JsonObject o = d.deepCopy();
        String roomName = "";
        for (JsonObject room : g.rooms) {
            if (Http.str(room, "roomId").equals(Http.str(d, "roomId"))) {
                roomName = Http.str(room, "roomName");
            }
        }
        o.addProperty("roomName", roomName);
        return o;
    }

    private void deviceList(State.Gateway g, List<String> sns, List<String> classes, JsonObject r) {
        JsonArray list = new JsonArray();
        for (JsonObject d : g.devices) {
            if (sns != null && !sns.contains(Http.str(d, "sn"))) {
                continue;
            }
            if (classes != null) {
                JsonObject cp = Http.obj(d, "classProperties");
                boolean match = false;
                for (String c : classes) {
                    match |= cp != null && cp.has(c);
                }
                if (!match) {
                    continue;
                }
            }
            list.add(withRoomName(g, d));
        }
        r.add("deviceList", list);
    }

    private static JsonObject findBy(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (Http.str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject device(State.Gateway g, String sn) throws Refused {
        JsonObject d = findBy(g.devices, "sn", sn);
        if (d == null) {
            throw new Refused("404", "no device " + sn);
        }
        return d;
    }

    private JsonObject room(State.Gateway g, String roomId) throws Refused {
        JsonObject room = findBy(g.rooms, "roomId", roomId);
        if (room == null) {
            throw new Refused("404", "no room " + roomId);
        }
        return room;
    }

    private void enableInclude(State.Gateway g, JsonObject p, JsonObject r) throws Refused {
        if (!g.online) {
            throw new Refused(OFFLINE, "gateway offline");
        }
        // Devices found before stay found (they can still be added); the new window reports them again.
        g.includeUntil = System.currentTimeMillis() + INCLUDE_SECONDS * 1000;
        JsonObject filter = new JsonObject();
        for (String k : new String[] {"manufacturer", "brand", "productName"}) {
            filter.addProperty(k, Http.str(p, k));
        }
        g.includeFilter = filter;
        r.addProperty("timeout", INCLUDE_SECONDS);
    }

    /** What the gateway has found and not yet added, as devices (online, in no room yet). */
    private void discoveredList(State.Gateway g, JsonObject r) {
        JsonArray list = new JsonArray();
        for (JsonObject d : g.included) {
            JsonObject o = new JsonObject();
            for (String k : new String[] {"sn", "name", "roomId", "manufacturer", "brand", "productName",
                    "parentDeviceSn"}) {
                o.add(k, d.has(k) ? d.get(k) : Http.prim(""));
            }
            o.addProperty("title", Http.str(d, "name"));
            o.addProperty("online", true);
            o.addProperty("needPassword", Http.bool(d, "neededPassword"));
            list.add(o);
        }
        r.add("deviceList", list);
    }

    /** Devices in range that match the inclusion filter are reported once each per inclusion window. */
    private void queryIncluded(State.Gateway g, JsonObject p, JsonObject r) {
        JsonArray found = new JsonArray();
        long windowStart = g.includeUntil - INCLUDE_SECONDS * 1000;
        if (System.currentTimeMillis() < g.includeUntil) {
            for (JsonObject d : g.pairable) {
                JsonObject before = findBy(g.included, "sn", Http.str(d, "sn"));
                boolean match = before == null || Http.num(before, "foundAt", 0) < windowStart;
                for (String k : new String[] {"manufacturer", "brand", "productName"}) {
                    String want = g.includeFilter == null ? "" : Http.str(g.includeFilter, k);
                    match &= want.isEmpty() || want.equalsIgnoreCase(Http.str(d, k));
                }
                if (match) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[] {"sn", "name", "roomId", "manufacturer", "brand", "productName",
                            "neededPassword", "parentDeviceSn"}) {
                        o.add(k, d.has(k) ? d.get(k) : Http.prim(""));
                    }
                    found.add(o.deepCopy());
                    o.addProperty("foundAt", System.currentTimeMillis());
                    g.included.remove(before);
                    g.included.add(o);
                }
            }
        }
        r.add("deviceList", found);
    }

    private void addDevice(State.Gateway g, JsonObject p) throws Refused {
        String sn = Http.str(p, "sn");
        JsonObject d = findBy(g.pairable, "sn", sn);
        if (d == null || findBy(g.included, "sn", sn) == null) {
            throw new Refused("404", "device " + sn + " was not discovered");
        }
        if (Http.bool(d, "neededPassword") && !Http.str(d, "password").equals(Http.str(p, "password"))) {
            throw new Refused("-1", "wrong device password");
        }
        String roomId = Http.str(p, "roomId");
        if (!roomId.isEmpty()) {
            room(g, roomId);
        }
        JsonObject dev = new JsonObject();
        dev.addProperty("id", String.valueOf(s.nextId()));
        dev.addProperty("sn", sn);
        dev.addProperty("title", Http.str(d, "productName"));
        dev.addProperty("roomId", roomId);
        dev.addProperty("name", Http.str(p, "name").isEmpty() ? Http.str(d, "name") : Http.str(p, "name"));
        dev.addProperty("online", true);
        for (String k : new String[] {"manufacturer", "brand", "productName", "parentDeviceSn", "mac", "connectType",
                "dongleType"}) {
            dev.addProperty(k, Http.str(d, k));
        }
        JsonObject basic = Http.obj(d, "basicProperties");
        dev.add("basicProperties", basic == null ? new JsonObject() : basic);
        JsonObject classes = Http.obj(d, "classProperties");
        dev.add("classProperties", classes == null ? new JsonObject() : classes);
        dev.addProperty("infoStatusText", "");
        dev.addProperty("isAp", false);
        dev.addProperty("onlineTime", System.currentTimeMillis());
        dev.addProperty("deviceNum", 1);
        dev.addProperty("needPassword", Http.bool(d, "neededPassword"));
        g.pairable.remove(d);
        g.included.remove(findBy(g.included, "sn", sn));
        g.devices.add(dev);
        addEvent(g, "SMARTDEVICE", "DEVICE_ONLINE", Http.str(dev, "name"), Http.str(dev, "productName"), sn);
    }

    private void deleteDevice(State.Gateway g, JsonObject p) throws Refused {
        JsonObject d = device(g, Http.str(p, "sn"));
        g.devices.remove(d);
        // A removed device can be paired again.
        JsonObject again = d.deepCopy();
        again.addProperty("neededPassword", Http.bool(d, "needPassword"));
        g.pairable.add(again);
    }

    private void moveDevice(State.Gateway g, JsonObject p) throws Refused {
        JsonObject d = device(g, Http.str(p, "sn"));
        String roomId = Http.str(p, "roomId");
        if (!roomId.isEmpty()) {
            room(g, roomId);
        }
        d.addProperty("roomId", roomId);
    }

    /**
     * A device action: the parameters that name a device ("sn") and carry "class"/"property"
     * values set them in the device's class properties.
     */
    private void doAction(State.Gateway g, JsonObject p) throws Refused {
        String sn = Http.str(p, "sn");
        if (sn.isEmpty()) {
            return;
        }
        JsonObject d = device(g, sn);
        JsonObject values = Http.obj(p, "parameters");
        String cls = Http.str(p, "class");
        if (values != null && !cls.isEmpty()) {
            JsonObject classes = Http.obj(d, "classProperties");
            if (classes == null) {
                classes = new JsonObject();
                d.add("classProperties", classes);
            }
            JsonObject props = classes.has(cls) ? classes.getAsJsonObject(cls) : new JsonObject();
            for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                props.add(e.getKey(), e.getValue());
            }
            classes.add(cls, props);
            // A door sensor that reports "open" raises an alarm message.
            if ("contact".equals(cls) && values.has("open") && "true".equals(Http.str(values, "open"))) {
                addEvent(g, "SMARTDEVICE", "ALARM_DOOR_OPEN", Http.str(d, "name"), "open", sn);
            }
        }
    }

    private void addRoom(State.Gateway g, JsonObject p, JsonObject r) throws Refused {
        String name = Http.str(p, "roomName");
        if (name.isEmpty() || findBy(g.rooms, "roomName", name) != null) {
            throw new Refused("-1", "room name empty or taken: " + name);
        }
        JsonObject room = new JsonObject();
        room.addProperty("roomId", String.valueOf(s.nextId()));
        room.addProperty("roomName", name);
        g.rooms.add(room);
        r.addProperty("roomId", Http.str(room, "roomId"));
        r.addProperty("roomName", name);
    }

    private void deleteRoom(State.Gateway g, JsonObject p) throws Refused {
        JsonObject room = room(g, Http.str(p, "roomId"));
        // The gateway keeps a room that still holds devices.
        if (findBy(g.devices, "roomId", Http.str(room, "roomId")) != null) {
            throw new Refused("-3", "Device Exists in Room");
        }
        g.rooms.remove(room);
    }

    // ------------------------------------------------------------------ scenes

    private JsonObject scene(State.Gateway g, String sceneId) throws Refused {
        JsonObject sc = findBy(g.scenes, "sceneId", sceneId);
        if (sc == null) {
            throw new Refused("404", "no scene " + sceneId);
        }
        return sc;
    }

    private void createScene(State.Gateway g, JsonObject p, JsonObject r) throws Refused {
        JsonObject sc = Http.obj(p, "scene");
        if (sc == null) {
            throw new Refused("-5", "no scene");
        }
        sc.addProperty("sceneId", String.valueOf(s.nextId()));
        g.scenes.add(sc);
        r.addProperty("sceneId", Http.str(sc, "sceneId"));
    }

    private void modifyScene(State.Gateway g, JsonObject p) throws Refused {
        JsonObject sc = Http.obj(p, "scene");
        if (sc == null) {
            throw new Refused("-5", "no scene");
        }
        JsonObject old = scene(g, Http.str(sc, "sceneId"));
        g.scenes.set(g.scenes.indexOf(old), sc);
    }

    private void executeScene(State.Gateway g, JsonObject p) throws Refused {
        JsonObject sc = scene(g, Http.str(p, "sceneId"));
        JsonObject rec = new JsonObject();
        rec.addProperty("name", Http.str(sc, "name"));
        rec.addProperty("type", Http.str(sc, "sceneType").isEmpty() ? "manual" : Http.str(sc, "sceneType"));
        rec.addProperty("time", System.currentTimeMillis());
        g.sceneRecords.add(0, rec);
        addEvent(g, "SMARTSCENE", "SCENE_TRIGGERRED", Http.str(sc, "name"), "", Http.str(sc, "sceneId"));
    }

    /**
     * The report of a scene run carried by its message: name, type, the event that started it
     * (devices, alarm name and its parameter) and each action with its result, the last two as JSON
     * text; descriptions are sent hex-encoded. A camera's "record" action records as the scene runs:
     * its result names the recording, which the camera uploads to the app cloud's file store.
     */
    private JsonObject sceneRunParams(JsonObject sc) {
        JsonObject params = new JsonObject();
        params.addProperty("name", Http.str(sc, "name"));
        params.addProperty("type", Http.str(sc, "sceneType"));
        JsonArray conditions = Http.arr(sc, "sceneConditionList");
        JsonObject condition = conditions != null && conditions.size() > 0 ? conditions.get(0).getAsJsonObject()
                : new JsonObject();
        JsonObject alarm = Http.obj(condition, "conditionAlaram");
        JsonObject event = new JsonObject();
        event.addProperty("description", hex(Http.str(condition, "description")));
        JsonArray devices = new JsonArray();
        if (!"MANUL".equals(Http.str(condition, "type")) && alarm != null) {
            devices.add(Http.str(alarm, "deviceSn"));
        }
        event.add("deviceList", devices);
        event.addProperty("name", alarm == null ? "" : Http.str(alarm, "alarmName"));
        JsonObject parameter = alarm == null ? null : Http.obj(alarm, "conditionAlarmParameter");
        event.add("parameter", parameter == null ? new JsonObject() : parameter);
        params.addProperty("event", event.toString());
        JsonArray actions = new JsonArray();
        JsonArray sceneActions = Http.arr(sc, "sceneActionList");
        for (int i = 0; sceneActions != null && i < sceneActions.size(); i++) {
            JsonObject a = sceneActions.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("device", Http.str(a, "deviceSn"));
            o.addProperty("name", Http.str(a, "actionName"));
            o.addProperty("description", hex(Http.str(a, "description")));
            o.addProperty("deviceClass", Http.str(a, "deviceClass"));
            o.addProperty("erroCode", "0");
            if ("record".equals(Http.str(a, "actionName"))) {
                o.add("returnParameter", record(Http.str(a, "deviceSn")));
            }
            actions.add(o);
        }
        params.addProperty("actionList", actions.toString());
        return params;
    }

    private JsonObject record(String sn) {
        long start = System.currentTimeMillis();
        String path = sn + "/record/" + start + ".mp4";
        standIn.dfs.upload(path, ("recording of " + sn + " from " + start).getBytes(StandardCharsets.UTF_8));
        JsonObject result = new JsonObject();
        result.addProperty("action", "record");
        result.addProperty("ipcSn", sn);
        result.addProperty("path", path);
        result.addProperty("startTime", String.valueOf(start));
        return result;
    }

    private static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private void sceneRecords(State.Gateway g, JsonObject r) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject rec : g.sceneRecords) {
            JsonObject o = rec.deepCopy();
            o.addProperty("timeDifference", now - rec.get("time").getAsLong());
            list.add(o);
        }
        r.add("recordList", list);
    }

    // ------------------------------------------------------------------ snapshots

    private JsonObject snapshot(State.Gateway g, String id) throws Refused {
        JsonObject o = findBy(g.snapshots, "snapshotId", id);
        if (o == null) {
            throw new Refused("404", "no snapshot " + id);
        }
        return o;
    }

    private void snapshotList(State.Gateway g, JsonObject p, JsonObject r) {
        String sn = Http.str(p, "deviceSn");
        long from = Http.num(p, "fromIndex", 0);
        long limit = Http.num(p, "limit", Long.MAX_VALUE);
        JsonArray list = new JsonArray();
        int index = 0;
        for (JsonObject o : g.snapshots) {
            if (!sn.isEmpty() && !sn.equals(Http.str(o, "deviceSn"))) {
                continue;
            }
            if (index++ < from || list.size() >= limit) {
                continue;
            }
            JsonObject f = o.deepCopy();
            f.remove("image");
            f.addProperty("url", base + "/files/snapshot/" + Http.str(o, "snapshotId"));
            list.add(f);
        }
        r.add("fileList", list);
    }

    // ------------------------------------------------------------------ messages

    /** Adds an event message to the family of the gateway (what the gateway reports). */
    void addEvent(State.Gateway g, String category, String event, String title, String content, String source) {
        State.CloudFamily f = s.cloudFamilyByMac(g.mac);
        if (f == null) {
            return;
        }
        JsonObject m = newMessage(f, "event");
        m.addProperty("categoryType", category);
        m.addProperty("categoryName", category);
        m.addProperty("msgEvent", event);
        m.addProperty("title", title);
        m.addProperty("messageName", title);
        m.addProperty("messageContent", content);
        m.addProperty("msgSrc", source);
        m.addProperty("msgSrcType", "device");
        m.addProperty("msgSrcName", title);
        if ("SMARTDEVICE".equals(category)) {
            m.getAsJsonObject("paramDic").addProperty("DEVICE_SN", source);
        }
        if ("SMARTSCENE".equals(category) && findBy(g.scenes, "sceneId", source) != null) {
            m.add("paramDic", sceneRunParams(findBy(g.scenes, "sceneId", source)));
        }
        if (standIn.push != null) {
            standIn.push.deliver(f, m);
        }
    }

    /** A sign-in with the password elsewhere: the account's other terminals are told (kick-out notice). */
    private void newTerminalLogin(State.CloudAccount a, State.Session ss) {
        for (State.CloudFamily f : s.cloudFamilies.values()) {
            if (f.members.containsKey(a.account) && standIn.push != null) {
                JsonObject m = newMessage(f, "event");
                m.addProperty("categoryType", "SYSTEM");
                m.addProperty("msgEvent", "NEW_APP_TERMINAL_LOGIN");
                m.addProperty("title", "Your account signed in on another phone");
                m.addProperty("messageContent", "Your account signed in on another phone");
                // A notice to the account's phones, not kept among the family's messages.
                f.messages.remove(m);
                standIn.push.deliverToOthers(a.account, ss.clientId, m);
                return;
            }
        }
    }

    private JsonObject newMessage(State.CloudFamily f, String type) {
        long sn = f.messages.size() + 1;
        long msgId = s.nextId();
        JsonObject m = new JsonObject();
        m.addProperty("messageType", type);
        m.addProperty("sn", String.valueOf(sn));
        m.addProperty("msgTime", String.valueOf(System.currentTimeMillis()));
        for (String k : new String[] {"messageName", "messageContent", "categoryType", "categoryNameID", "categoryName",
                "msgSrcType", "msgSrc", "msgSrcName", "msgEvent", "title", "symbolicName", "appName", "detailView"}) {
            m.addProperty(k, "");
        }
        m.add("thumbImageArray", new JsonArray());
        m.add("imageOrVideoArray", new JsonArray());
        JsonObject data = new JsonObject();
        data.addProperty("familyID", f.familyId);
        data.addProperty("msgId", msgId);
        data.addProperty("aysncFlag", "");
        m.add("data", data);
        m.add("paramDic", new JsonObject());
        f.messages.add(m);
        return m;
    }

    private List<State.CloudFamily> families(State.Session ss, JsonObject p) throws Refused {
        List<State.CloudFamily> list = new ArrayList<State.CloudFamily>();
        if (!Http.str(p, "deviceId").isEmpty()) {
            list.add(family(ss, p));
            return list;
        }
        for (State.CloudFamily f : s.cloudFamilies.values()) {
            if (f.members.containsKey(ss.account)) {
                list.add(f);
            }
        }
        return list;
    }

    /** "front": messages after currentSn, oldest first; "back": before it (all when < 0), newest first. */
    private void queryMessage(State.Session ss, JsonObject p, JsonObject r) throws Refused {
        long current = Http.num(p, "currentSn", -1);
        long max = Http.num(p, "maxCount", 20);
        boolean back = "back".equals(Http.str(p, "direction"));
        String type = Http.str(p, "messageType");
        List<String> types = AccountApi.names(Http.arr(p, "types"));
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (State.CloudFamily f : families(ss, p)) {
            for (JsonObject m : f.messages) {
                long sn = Long.parseLong(Http.str(m, "sn"));
                boolean inRange = back ? (current < 0 || sn < current) : sn > current;
                if (inRange && (type.isEmpty() || type.equals(Http.str(m, "messageType")))
                        && (types.isEmpty() || types.contains(Http.str(m, "categoryType")))) {
                    hits.add(m);
                }
            }
        }
        if (back) {
            Collections.reverse(hits);
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : hits) {
            if (list.size() < max) {
                list.add(m);
            }
        }
        r.add("msgList", list);
    }

    /** A chat message to the families of the sender (or to the one whose gateway is named). */
    private void sendMessage(State.Session ss, JsonObject p, JsonObject r) throws Refused {
        JsonObject q = new JsonObject();
        String dest = Http.str(p, "msgDest");
        if (s.cloudFamilyByMac(dest) != null) {
            q.addProperty("deviceId", dest);
        }
        JsonObject last = null;
        for (State.CloudFamily f : families(ss, q)) {
            last = newMessage(f, "chat");
            last.addProperty("categoryType", "familymessage");
            last.addProperty("messageContent", Http.str(p, "content"));
            last.addProperty("msgSrc", Http.str(p, "msgSrc").isEmpty() ? ss.account : Http.str(p, "msgSrc"));
            last.addProperty("msgSrcName", account(ss).nickname);
            JsonObject params = Http.obj(p, "params");
            if (params != null) {
                last.add("paramDic", params);
            }
        }
        if (last == null) {
            throw new Refused(NOT_BOUND, "no family to send to");
        }
        r.addProperty("sn", Long.parseLong(Http.str(last, "sn")));
        r.addProperty("msgId", last.getAsJsonObject("data").get("msgId").getAsLong());
        r.addProperty("msgTime", Http.str(last, "msgTime"));
    }

    private void omuserList(State.Session ss, JsonObject p, JsonObject r) throws Refused {
        JsonObject q = new JsonObject();
        q.addProperty("deviceId", Http.str(p, "mac"));
        State.CloudFamily f = family(ss, q);
        JsonArray list = new JsonArray();
        for (String member : f.members.keySet()) {
            State.CloudAccount a = s.cloudAccount(member);
            JsonObject o = new JsonObject();
            o.addProperty("account", a.account);
            o.addProperty("phoneNumber", a.phone);
            o.addProperty("nickName", a.nickname);
            list.add(o);
        }
        r.add("userList", list);
    }

    private void setSendOption(State.Gateway g, JsonObject p) {
        String sn = Http.str(p, "deviceSn");
        Map<String, JsonObject> options = g.sendOptions.get(sn);
        if (options == null) {
            options = new java.util.LinkedHashMap<String, JsonObject>();
            g.sendOptions.put(sn, options);
        }
        for (JsonElement e : Http.arr(p, "messageSendOptionList")) {
            if (e.isJsonObject()) {
                options.put(Http.str(e.getAsJsonObject(), "name"), e.getAsJsonObject());
            }
        }
    }

    /** The options stored for the device sn named by "type" (the app passes the device here). */
    private void querySendOption(State.Gateway g, JsonObject p, JsonObject r) {
        Map<String, JsonObject> options = g.sendOptions.get(Http.str(p, "type"));
        JsonArray list = new JsonArray();
        if (options != null) {
            for (JsonObject o : options.values()) {
                list.add(o);
            }
        }
        r.add("messageSendOptionList", list);
    }

    // ------------------------------------------------------------------ features, plugins, apps

    private void deviceFeature(State.Gateway g, JsonObject p, JsonObject r) throws Refused {
        JsonArray list = new JsonArray();
        for (String name : AccountApi.names(Http.arr(p, "featureList"))) {
            if (g.features.containsKey(name)) {
                JsonObject o = new JsonObject();
                o.addProperty("featureName", name);
                o.addProperty("featureValue", g.features.get(name));
                o.addProperty("hasFeature", "TRUE".equalsIgnoreCase(g.features.get(name)));
                list.add(o);
            }
        }
        if (list.size() == 0) {
            throw new Refused("404", "features unknown");
        }
        r.add("featureList", list);
    }

    private List<String> outdatedOntPlugins(State.Gateway g) {
        List<String> out = new ArrayList<String>();
        for (Map.Entry<String, String> e : s.ontPluginLatest.entrySet()) {
            if (!e.getValue().equals(g.ontPlugins.get(e.getKey()))) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    private void isNeedUpdate(State.Gateway g, JsonObject r) throws Refused {
        if (!g.online) {
            throw new Refused(OFFLINE, "gateway offline");
        }
        r.addProperty("isNeedUpdate", String.valueOf(!outdatedOntPlugins(g).isEmpty()));
        r.addProperty("optional", "NO");
    }

    private void queryPlugin(State.Session ss, JsonObject r) {
        JsonArray list = new JsonArray();
        for (State.Plugin pl : s.plugins.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("symbolicName", pl.symbolicName);
            o.addProperty("pluginStatus", "1");
            o.addProperty("downLoadUrl", base + "/plugins/" + pl.symbolicName + "_" + pl.version + ".zip");
            o.addProperty("preload", pl.preload);
            o.addProperty("pluginType", pl.pluginType);
            o.addProperty("nativeType", pl.nativeType);
            o.addProperty("version", pl.version);
            o.addProperty("pluginName", pl.pluginName);
            o.addProperty("type", pl.type);
            list.add(o);
        }
        r.addProperty("pluginList", list.toString());
    }

    private void startOntUpgrade(State.Gateway g, JsonObject r) throws Refused {
        if (!g.online) {
            throw new Refused(OFFLINE, "gateway offline");
        }
        JsonArray list = new JsonArray();
        for (String sym : outdatedOntPlugins(g)) {
            JsonObject o = new JsonObject();
            o.addProperty("symbolicName", sym);
            o.addProperty("version", s.ontPluginLatest.get(sym));
            list.add(o);
        }
        g.upgradeMission = list;
        g.upgradePollsLeft = 1;
        r.addProperty("pluginList", list.toString());
    }

    /** The first poll finds the mission running; the next one finds the plugins installed. */
    private void ontUpgradeProgress(State.Gateway g, JsonObject r) {
        JsonArray list = new JsonArray();
        boolean done = g.upgradeMission == null || g.upgradePollsLeft <= 0;
        JsonArray mission = g.upgradeMission == null ? new JsonArray() : g.upgradeMission;
        for (JsonElement e : mission) {
            JsonObject o = new JsonObject();
            String sym = Http.str(e.getAsJsonObject(), "symbolicName");
            o.addProperty("symbolicName", sym);
            o.addProperty("status", done ? "SUCCESS" : "INSTALLING");
            o.addProperty("failedReason", "");
            list.add(o);
            if (done) {
                g.ontPlugins.put(sym, Http.str(e.getAsJsonObject(), "version"));
            }
        }
        if (done) {
            g.upgradeMission = null;
        } else {
            g.upgradePollsLeft--;
        }
        r.addProperty("pluginList", list.toString());
        r.addProperty("missionResult", done ? "SUCCESS" : "RUNNING");
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** appStatus: 3 not bought, 1 bought but not on the gateway, 2 installed, 4 installed but outdated. */
    private void queryApp(State.Gateway g, JsonObject r) {
        JsonArray list = new JsonArray();
        for (State.App app : s.apps.values()) {
            String installed = g.apps.get(app.appId);
            String status = !app.bought ? "3" : installed == null ? "1" : installed.equals(app.version) ? "2" : "4";
            JsonObject o = new JsonObject();
            o.addProperty("appName", app.appName);
            o.addProperty("appID", app.appId);
            o.addProperty("imageAbstract", md5(app.imageBase64));
            o.addProperty("appBrief", app.brief);
            o.addProperty("appStatus", status);
            o.addProperty("symbolicName", app.symbolicName);
            o.addProperty("version", app.version);
            o.addProperty("nativeType", app.nativeType);
            JsonArray syms = new JsonArray();
            JsonObject sym = new JsonObject();
            sym.addProperty("symbolicName", app.symbolicName);
            sym.addProperty("version", app.version);
            sym.addProperty("nativeType", app.nativeType);
            State.Plugin pl = s.plugins.get(app.symbolicName);
            sym.addProperty("downLoadUrl", pl == null ? ""
                    : base + "/plugins/" + pl.symbolicName + "_" + pl.version + ".zip");
            syms.add(sym);
            o.add("lstSymbolicName", syms);
            list.add(o);
        }
        r.addProperty("appList", list.toString());
    }

    private void appVersionInfo(State.Session ss, JsonObject p, JsonObject r) {
        JsonArray list = new JsonArray();
        State.App app = s.apps.get(Http.str(p, "appID"));
        if (app != null) {
            JsonObject o = new JsonObject();
            o.addProperty("appID", app.appId);
            o.addProperty("synopsis", app.synopsis);
            JsonArray plugins = new JsonArray();
            JsonObject pl = new JsonObject();
            pl.addProperty("fileSize", app.fileSize);
            pl.addProperty("version", app.version);
            pl.addProperty("company", app.company);
            plugins.add(pl);
            o.add("pluginIDList", plugins);
            list.add(o);
        }
        r.addProperty("appList", list.toString());
    }

    private void appOperation(State.Gateway g, JsonObject p) throws Refused {
        State.App app = s.apps.get(Http.str(p, "appID"));
        if (app == null) {
            throw new Refused("404", "no app " + Http.str(p, "appID"));
        }
        String op = Http.str(p, "operation");
        if ("uninstall".equals(op)) {
            if (g.apps.remove(app.appId) == null) {
                throw new Refused("-1", "app not installed");
            }
            return;
        }
        if (!app.bought) {
            throw new Refused("-1", "app not bought");
        }
        if ("update".equals(op) && !g.apps.containsKey(app.appId)) {
            throw new Refused("-1", "app not installed");
        }
        g.apps.put(app.appId, app.version);
    }

    private void appImages(State.Session ss, JsonObject p, JsonObject r) {
        JsonArray list = new JsonArray();
        for (String id : AccountApi.names(Http.arr(p, "appIDList"))) {
            State.App app = s.apps.get(id);
            if (app != null) {
                JsonObject o = new JsonObject();
                o.addProperty("appID", app.appId);
                o.addProperty("imageAbstract", md5(app.imageBase64));
                o.addProperty("image", app.imageBase64);
                list.add(o);
            }
        }
        r.addProperty("appList", list.toString());
    }

    // ------------------------------------------------------------------ gateway channel

    /**
     * A command for a gateway application (PluginName, ServiceName, MethodName; parameters as
     * Base64 JSON in "Parameter"). The smart home kernel runs device actions: "get..."/"query..."
     * read the device's properties, any other action sets the parameters it names on the device.
     * The gateway's answer is in "result" ({status:"0", ...} or {status, failReason}).
     */
    private void deviceChannel(State.Gateway g, JsonObject p, JsonObject r) {
        JsonObject result = new JsonObject();
        r.add("result", result);
        String application = Http.str(p, "PluginName");
        JsonElement decoded = null;
        try {
            decoded = Http.parse(new String(Base64.getDecoder().decode(Http.str(p, "Parameter")),
                    StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            decoded = null;
        }
        JsonObject params = decoded != null && decoded.isJsonObject() ? decoded.getAsJsonObject() : new JsonObject();
        if (!g.online) {
            result.addProperty("status", OFFLINE);
            result.addProperty("failReason", "gateway offline");
            return;
        }
        if (!"com.huawei.smarthome.kernel".equals(application)) {
            result.addProperty("status", "-1");
            result.addProperty("failReason", "application " + application + " is not on the gateway");
            return;
        }
        JsonObject d = findBy(g.devices, "sn", Http.str(params, "deviceSn"));
        if (d == null) {
            result.addProperty("status", "-1");
            result.addProperty("failReason", "no device " + Http.str(params, "deviceSn"));
            return;
        }
        String action = Http.str(p, "MethodName");
        JsonObject classes = Http.obj(d, "classProperties");
        if (classes == null) {
            classes = new JsonObject();
            d.add("classProperties", classes);
        }
        if (!action.startsWith("get") && !action.startsWith("query")) {
            for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                if ("deviceSn".equals(e.getKey())) {
                    continue;
                }
                for (Map.Entry<String, JsonElement> c : classes.entrySet()) {
                    if (c.getValue().isJsonObject() && c.getValue().getAsJsonObject().has(e.getKey())) {
                        c.getValue().getAsJsonObject().addProperty(e.getKey(), Http.str(params, e.getKey()));
                    }
                }
            }
        }
        result.addProperty("status", "0");
        result.addProperty("deviceSn", Http.str(d, "sn"));
        for (Map.Entry<String, JsonElement> c : classes.entrySet()) {
            if (c.getValue().isJsonObject()) {
                for (Map.Entry<String, JsonElement> prop : c.getValue().getAsJsonObject().entrySet()) {
                    result.add(prop.getKey(), prop.getValue());
                }
            }
        }
    }

    // ------------------------------------------------------------------ files

    /** Plugin zips ("plugins/<symbolicName>_<version>.zip", built from the plugin's files) and snapshots. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data = null;
        String type = "application/octet-stream";
        synchronized (s) {
            if (path.startsWith("plugins/") && path.endsWith(".zip")) {
                String key = path.substring("plugins/".length(), path.length() - 4);
                for (State.Plugin pl : s.plugins.values()) {
                    if (key.equals(pl.symbolicName + "_" + pl.version)) {
                        data = zip(pl);
                        type = "application/zip";
                    }
                }
            } else if (path.startsWith("files/snapshot/")) {
                String id = path.substring("files/snapshot/".length());
                for (State.Gateway g : s.gateways.values()) {
                    JsonObject o = findBy(g.snapshots, "snapshotId", id);
                    if (o != null) {
                        data = Base64.getDecoder().decode(Http.str(o, "image"));
                        type = "image/png";
                    }
                }
            }
        }
        if (data == null) {
            Http.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            Http.send(ex, 200, type, data);
        }
    }

    private static byte[] zip(State.Plugin pl) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (Iterator<Map.Entry<String, String>> it = pl.files.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, String> e = it.next();
            zip.putNextEntry(new ZipEntry(e.getKey()));
            zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }
}
