// Stand-in for the app's servers, which can't be had: the app's own account backend
// (storage/szs, "api/..." paths, replies {code, data, message}; code "200" = ok, "400" = refused,
// "401" = login token not accepted). Every answer is worked out from the shared State.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Answers the app's account calls from the shared State. handle strips the /api/ prefix and sends
 * v1/ paths to v1, which replies {retcode, retmsg}. Any other path is worked out under the State
 * lock, as an upload or as the JSON body and token header passed through dispatch. Calls that need
 * a login get their user from the token through me. A failure is thrown as Refused, so handle
 * replies with its code, or 500 for a runtime error, always with HTTP status 200 and a {code,
 * data, message} body.
 */
final class AccountApi implements HttpHandler {
    static final long OPEN_LIFE_TOKEN_SECONDS = 7200;

    private final StandIn standIn;
    private final State s;
    /** The file server address as seen from the current request's host. */
    private String fileServerUrl;

    AccountApi(StandIn standIn) {
        this.standIn = standIn;
        this.s = standIn.state;
    }

    /** A refused request: its code and message go back to the app. */
    private static final class Refused extends Exception {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/api/", "");
            byte[] body = Http.body(ex);
            JsonElement data;
            if (path.startsWith("v1/")) {
                JsonObject r;
                synchronized (s) {
                    r = v1(path, Http.parse(new String(body, "UTF-8")));
                }
                Http.json(ex, 200, r);
                return;
            }
            synchronized (s) {
                String host = ex.getRequestHeaders().getFirst("Host");
                fileServerUrl = host == null ? standIn.fileServerUrl()
                        : "http://" + host.replaceFirst(":\\d+$", "") + ":" + standIn.filePort() + "/user-plugin";
                if ("common/uploadFile".equals(path)) {
                    data = upload(ex, body);
                } else {
                    JsonElement json = Http.parse(new String(body, "UTF-8"));
                    String token = ex.getRequestHeaders().getFirst("token");
                    data = dispatch(path, json, token);
                }
            }
            reply(ex, "200", data, "success");
        } catch (Refused r) {
            reply(ex, r.code, null, r.getMessage());
        } catch (RuntimeException e) {
            StandIn.log("account backend: " + e);
            reply(ex, "500", null, String.valueOf(e));
        }
    }

    private static void reply(HttpExchange ex, String code, JsonElement data, String message) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.add("data", data);
        r.addProperty("message", message);
        Http.json(ex, 200, r);
    }

    private JsonElement dispatch(String path, JsonElement json, String token) throws Refused {
        JsonObject p = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        switch (path) {
            case "user/login":
                return login(p);
            case "user/logout":
                s.userTokens.remove(token);
                return yes();
            case "user/checkHasUser":
                return new JsonPrimitive(s.userByPhone(Http.str(p, "account")) != null);
            case "user/registerUser":
                return register(p);
            case "user/findUserPassword":
                return findPassword(p);
            case "user/updatePassword":
                return updatePassword(me(token), p);
            case "user/updateUser":
                return updateUser(me(token), p);
            case "user/bindUserAddress":
                me(token).address = p;
                return yes();
            case "user/getUserInfo":
                return userJson(me(token), null);
            case "family/queryUserFamilys":
                return queryFamilies(me(token), p);
            case "family/checkFamilyByGateWayId":
                return checkFamily(me(token), p);
            case "family/createFamily":
                return createFamily(me(token), p);
            case "family/updateFamily":
                return updateFamily(me(token), p);
            case "family/disbandFamily":
                return disband(me(token), p);
            case "family/quitFamily":
                return quit(me(token), p);
            case "family/joinFamily":
                return join(me(token), p);
            case "family/queryUsersByFamilyCode":
                return members(me(token), p);
            case "family/inviteUserJoinFamily":
                return invite(me(token), p);
            case "family/removeUserFromFamily":
                return removeMember(me(token), p);
            case "family/updateUserRemarkOfFamily":
                return remark(me(token), p);
            case "family/changeAdmin":
                return changeAdmin(me(token), p);
            case "family/bindFamilyAddress":
                return bindAddress(me(token), p);
            case "family/getOpenLifeToken":
                return openLifeToken(me(token), p);
            case "common/sendSmsCheckCode":
                return sendSms(p);
            case "common/addFeedBack":
                me(token);
                s.feedbacks.add(p.toString());
                return yes();
            case "common/appReportedData":
                s.reports.add(String.valueOf(json));
                return yes();
            default:
                throw new Refused("404", "no such path: " + path);
        }
    }

    private static JsonPrimitive yes() {
        return new JsonPrimitive(true);
    }

    private State.User me(String token) throws Refused {
        Long id = token == null ? null : s.userTokens.get(token);
        State.User u = id == null ? null : s.users.get(id);
        if (u == null) {
            throw new Refused("401", "not logged in");
        }
        return u;
    }

    private State.Family family(String code) throws Refused {
        State.Family f = s.families.get(code);
        if (f == null) {
            throw new Refused("400", "no such family: " + code);
        }
        return f;
    }

    private static void requireAdmin(State.User u, State.Family f) throws Refused {
        if (f.adminUserId != u.id) {
            throw new Refused("400", "only the family admin may do this");
        }
    }

    // ------------------------------------------------------------------ users

    JsonObject userJson(State.User u, State.Family f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nickName", u.nickName);
        o.addProperty("userName", u.userName);
        o.addProperty("mobilePhone", u.mobilePhone);
        o.addProperty("email", u.email);
        o.addProperty("sex", u.sex);
        o.addProperty("icon", u.icon);
        o.addProperty("signature", u.signature);
        o.addProperty("gps", u.gps);
        o.addProperty("isShareGps", u.isShareGps);
        o.addProperty("remark", u.remark);
        o.addProperty("operatorsId", u.operatorsId);
        o.addProperty("createTime", u.createTime);
        o.addProperty("updateTime", u.updateTime);
        if (f != null) {
            State.Member m = f.members.get(u.id);
            o.addProperty("type", f.adminUserId == u.id ? "1" : "0");
            o.addProperty("joinFamilyTime", m == null ? "" : String.valueOf(m.joinTime));
            o.addProperty("remarkOfFamily", m == null ? "" : m.remark);
        }
        return o;
    }

    private JsonElement login(JsonObject p) throws Refused {
        State.User u = s.userByPhone(Http.str(p, "account"));
        if (u == null || !u.password.equals(Http.str(p, "password"))) {
            throw new Refused("400", "wrong account or password");
        }
        String token = s.randomHex(16);
        s.userTokens.put(token, u.id);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("user", userJson(u, null));
        data.addProperty("serverUrl", fileServerUrl);
        return data;
    }

    private void checkCode(String phone, String type, String code) throws Refused {
        String sent = s.smsCodes.get(phone + ":" + type);
        if (sent == null || !sent.equals(code)) {
            throw new Refused("400", "verify code error");
        }
        s.smsCodes.remove(phone + ":" + type);
    }

    private JsonElement register(JsonObject p) throws Refused {
        String phone = Http.str(p, "mobilePhone");
        if (s.userByPhone(phone) != null) {
            throw new Refused("400", "phone already registered");
        }
        checkCode(phone, "2", Http.str(p, "checkCode"));
        State.User u = newUser(phone, Http.str(p, "passWord"));
        StandIn.log("account backend: registered user " + u.id + " " + phone);
        return yes();
    }

    State.User newUser(String phone, String password) {
        State.User u = new State.User();
        u.id = s.nextId();
        u.mobilePhone = phone;
        u.userName = phone;
        u.nickName = phone;
        u.password = password;
        u.createTime = String.valueOf(System.currentTimeMillis());
        u.updateTime = u.createTime;
        s.users.put(u.id, u);
        return u;
    }

    private JsonElement findPassword(JsonObject p) throws Refused {
        String phone = Http.str(p, "mobilePhone");
        State.User u = s.userByPhone(phone);
        if (u == null) {
            throw new Refused("400", "phone not registered");
        }
        checkCode(phone, "3", Http.str(p, "checkCode"));
        u.password = Http.str(p, "passWord");
        u.updateTime = String.valueOf(System.currentTimeMillis());
        return yes();
    }

    private JsonElement updatePassword(State.User u, JsonObject p) throws Refused {
        if (!u.password.equals(Http.str(p, "prePassWord"))) {
            throw new Refused("400", "old password is wrong");
        }
        u.password = Http.str(p, "passWord");
        u.updateTime = String.valueOf(System.currentTimeMillis());
        return yes();
    }

    private JsonElement updateUser(State.User u, JsonObject p) {
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            if (e.getValue().isJsonNull()) {
                continue;
            }
            String v = Http.str(p, e.getKey());
            switch (e.getKey()) {
                case "nickName": u.nickName = v; break;
                case "userName": u.userName = v; break;
                case "email": u.email = v; break;
                case "sex": u.sex = v; break;
                case "icon": u.icon = v; break;
                case "signature": u.signature = v; break;
                case "gps": u.gps = v; break;
                case "isShareGps": u.isShareGps = v; break;
                case "remark": u.remark = v; break;
                case "mobilePhone": u.mobilePhone = v; break;
                default: break;
            }
        }
        u.updateTime = String.valueOf(System.currentTimeMillis());
        return yes();
    }

    private JsonElement sendSms(JsonObject p) {
        String phone = Http.str(p, "mobilePhone");
        String type = Http.str(p, "type");
        boolean registered = s.userByPhone(phone) != null;
        JsonObject data = new JsonObject();
        // "2" registers a new phone, "3" resets the password of a known one.
        if (phone.isEmpty() || ("2".equals(type) && registered) || ("3".equals(type) && !registered)) {
            data.addProperty("code", "0");
            return data;
        }
        String code = s.randomDigits(6);
        s.smsCodes.put(phone + ":" + type, code);
        StandIn.log("account backend: SMS code for " + phone + " (type " + type + "): " + code);
        data.addProperty("code", "1");
        return data;
    }

    private JsonElement upload(HttpExchange ex, byte[] body) throws Refused {
        me(ex.getRequestHeaders().getFirst("token"));
        for (Http.Part part : Http.multipart(ex, body)) {
            if (part.fileName == null) {
                continue;
            }
            String name = part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            String path = "/upload/" + s.nextId() + "-" + name;
            s.files.put(path, part.data);
            JsonObject data = new JsonObject();
            data.addProperty("serverUrl", fileServerUrl);
            data.addProperty("original", part.fileName);
            data.addProperty("fileUrl", path);
            return data;
        }
        throw new Refused("400", "no file part");
    }

    /**
     * The older "v1/..." calls of the change-phone screen; replies {retcode (0 = ok), retmsg}.
     * v1/sms/sendcode {mobile, type} sends a code; v1/user/bindmobile {check_code,
     * userreginfo:{ol_user_id, mobile}} moves the user to the new phone number.
     */
    private JsonObject v1(String path, JsonElement json) {
        JsonObject p = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        JsonObject r = new JsonObject();
        int code = 0;
        String msg = "success";
        if ("v1/sms/sendcode".equals(path)) {
            String mobile = Http.str(p, "mobile");
            if (mobile.isEmpty()) {
                code = 1;
                msg = "no mobile";
            } else {
                String sms = s.randomDigits(6);
                s.smsCodes.put(mobile + ":v1", sms);
                StandIn.log("account backend: SMS code for " + mobile + " (v1, type " + Http.str(p, "type") + "): "
                        + sms);
            }
        } else if ("v1/user/bindmobile".equals(path)) {
            JsonObject info = Http.obj(p, "userreginfo");
            String mobile = Http.str(info, "mobile");
            State.User u = s.users.get(Http.num(info, "ol_user_id", -1));
            String sent = s.smsCodes.get(mobile + ":v1");
            State.User holder = s.userByPhone(mobile);
            if (u == null) {
                code = 2;
                msg = "no such user";
            } else if (sent == null || !sent.equals(Http.str(p, "check_code"))) {
                code = 3;
                msg = "verify code error";
            } else if (holder != null && holder != u) {
                code = 4;
                msg = "phone already registered";
            } else {
                s.smsCodes.remove(mobile + ":v1");
                u.mobilePhone = mobile;
                u.userName = mobile;
                u.updateTime = String.valueOf(System.currentTimeMillis());
            }
        } else {
            code = 404;
            msg = "no such path: " + path;
        }
        r.addProperty("retcode", code);
        r.addProperty("retmsg", msg);
        return r;
    }

    // ------------------------------------------------------------------ families

    JsonObject familyJson(State.Family f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("familyCode", f.familyCode);
        o.addProperty("name", f.name);
        o.addProperty("address", f.address);
        o.addProperty("gps", f.gps);
        o.addProperty("gatewayId", f.gatewayId);
        o.addProperty("gatewayToken", f.gatewayToken);
        o.addProperty("gatewayStatus", f.gatewayStatus);
        o.addProperty("operatorCode", f.operatorCode);
        o.addProperty("remark", f.remark);
        o.addProperty("createTime", f.createTime);
        o.addProperty("updateTime", f.updateTime);
        o.addProperty("adminUserId", f.adminUserId);
        return o;
    }

    private JsonElement queryFamilies(State.User me, JsonObject p) {
        long userId = Http.num(p, "userId", me.id);
        JsonArray list = new JsonArray();
        for (State.Family f : s.families.values()) {
            if (f.members.containsKey(userId)) {
                list.add(familyJson(f));
            }
        }
        return list;
    }

    private JsonElement checkFamily(State.User me, JsonObject p) {
        State.Family f = s.familyByGateway(Http.str(p, "gatewayId"));
        JsonObject data = new JsonObject();
        data.add("family", f == null ? null : familyJson(f));
        data.addProperty("isJoinTheFamily", f != null && f.members.containsKey(me.id));
        return data;
    }

    State.Family newFamily(State.User admin, String code, String gatewayId, String name) {
        State.Family f = new State.Family();
        f.id = s.nextId();
        f.familyCode = code == null || code.isEmpty() ? s.randomHex(8) : code;
        f.gatewayId = gatewayId;
        f.name = name;
        f.gatewayStatus = "1";
        f.createTime = System.currentTimeMillis();
        f.updateTime = f.createTime;
        f.adminUserId = admin.id;
        addMember(f, admin.id);
        s.families.put(f.familyCode, f);
        return f;
    }

    private static void addMember(State.Family f, long userId) {
        State.Member m = new State.Member();
        m.userId = userId;
        m.remark = "";
        m.joinTime = System.currentTimeMillis();
        f.members.put(userId, m);
    }

    private JsonElement createFamily(State.User me, JsonObject p) throws Refused {
        String code = Http.str(p, "familyCode");
        String gatewayId = Http.str(p, "gatewayId");
        if (s.families.containsKey(code)) {
            throw new Refused("400", "family exists: " + code);
        }
        if (!gatewayId.isEmpty() && s.familyByGateway(gatewayId) != null) {
            throw new Refused("400", "gateway already has a family: " + gatewayId);
        }
        State.Family f = newFamily(me, code, gatewayId, Http.str(p, "name"));
        applyFamilyFields(f, p);
        return yes();
    }

    private static void applyFamilyFields(State.Family f, JsonObject p) {
        for (Map.Entry<String, JsonElement> e : p.entrySet()) {
            if (e.getValue().isJsonNull()) {
                continue;
            }
            String v = Http.str(p, e.getKey());
            switch (e.getKey()) {
                case "name": f.name = v; break;
                case "gps": f.gps = v; break;
                case "address": f.address = v; break;
                case "remark": f.remark = v; break;
                case "gatewayId": f.gatewayId = v; break;
                case "gatewayToken": f.gatewayToken = v; break;
                case "gatewayStatus": f.gatewayStatus = v; break;
                default: break;
            }
        }
        f.updateTime = System.currentTimeMillis();
    }

    private JsonElement updateFamily(State.User me, JsonObject p) throws Refused {
        State.Family f = family(Http.str(p, "familyCode"));
        if (!f.members.containsKey(me.id)) {
            throw new Refused("400", "not a member");
        }
        applyFamilyFields(f, p);
        return yes();
    }

    private JsonElement disband(State.User me, JsonObject p) throws Refused {
        State.Family f = family(Http.str(p, "familyCode"));
        requireAdmin(me, f);
        s.families.remove(f.familyCode);
        return yes();
    }

    private JsonElement quit(State.User me, JsonObject p) throws Refused {
        State.Family f = family(Http.str(p, "familyCode"));
        if (f.members.remove(me.id) == null) {
            throw new Refused("400", "not a member");
        }
        if (f.members.isEmpty()) {
            s.families.remove(f.familyCode);
        } else if (f.adminUserId == me.id) {
            f.adminUserId = f.members.keySet().iterator().next();
        }
        return yes();
    }

    private JsonElement join(State.User me, JsonObject p) throws Refused {
        State.Family f = s.familyByGateway(Http.str(p, "gatewayId"));
        if (f == null) {
            throw new Refused("400", "no family on gateway " + Http.str(p, "gatewayId"));
        }
        if (!f.members.containsKey(me.id)) {
            addMember(f, me.id);
        }
        return yes();
    }

    private JsonElement members(State.User me, JsonObject p) throws Refused {
        State.Family f = family(Http.str(p, "familyCode"));
        JsonArray list = new JsonArray();
        if (!f.members.containsKey(me.id)) {
            return list;
        }
        for (Long id : f.members.keySet()) {
            State.User u = s.users.get(id);
            if (u != null) {
                list.add(userJson(u, f));
            }
        }
        return list;
    }

    private JsonElement invite(State.User me, JsonObject p) throws Refused {
        State.Family f = family(Http.str(p, "familyCode"));
        requireAdmin(me, f);
        State.User u = s.userByPhone(Http.str(p, "account"));
        if (u == null) {
            return new JsonPrimitive(false);
        }
        if (!f.members.containsKey(u.id)) {
            addMember(f, u.id);
        }
        return yes();
    }

    private JsonElement removeMember(State.User me, JsonObject p) throws Refused {
        State.Family f = family(Http.str(p, "familyCode"));
        requireAdmin(me, f);
        long id = Http.num(p, "userId", -1);
        if (id == f.adminUserId) {
            throw new Refused("400", "the admin can't be removed");
        }
        return new JsonPrimitive(f.members.remove(id) != null);
    }

    private JsonElement remark(State.User me, JsonObject p) throws Refused {
        State.Family f = family(Http.str(p, "familyCode"));
        State.Member m = f.members.get(Http.num(p, "userId", -1));
        if (m == null || !f.members.containsKey(me.id)) {
            return new JsonPrimitive(false);
        }
        m.remark = Http.str(p, "remark");
        return yes();
    }

    private JsonElement changeAdmin(State.User me, JsonObject p) throws Refused {
        State.Family f = family(Http.str(p, "familyCode"));
        requireAdmin(me, f);
        long newAdmin = Http.num(p, "newAdminId", -1);
        if (!f.members.containsKey(newAdmin) || Http.num(p, "currentAdminId", -1) != f.adminUserId) {
            return new JsonPrimitive(false);
        }
        f.adminUserId = newAdmin;
        return yes();
    }

    private JsonElement bindAddress(State.User me, JsonObject p) throws Refused {
        State.Family f = family(Http.str(p, "familyCode"));
        if (!f.members.containsKey(me.id)) {
            throw new Refused("400", "not a member");
        }
        f.addressInfo = p;
        if (!Http.str(p, "address").isEmpty()) {
            f.address = Http.str(p, "address");
        }
        if (!Http.str(p, "longitude").isEmpty()) {
            f.gps = Http.str(p, "longitude") + "," + Http.str(p, "latitude");
        }
        f.updateTime = System.currentTimeMillis();
        return yes();
    }

    /**
     * The token the cloud stand-in accepts in checkLoginNew for this family code (the cloud account
     * of the family, made on first use, e.g. for a family still being bound).
     */
    private JsonElement openLifeToken(State.User me, JsonObject p) throws Refused {
        String code = Http.str(p, "familyCode");
        if (code.isEmpty()) {
            throw new Refused("400", "no familyCode");
        }
        // Expired tokens are dropped as new ones are issued.
        long now = System.currentTimeMillis();
        for (Iterator<State.OpenLifeToken> it = s.openLifeTokens.values().iterator(); it.hasNext();) {
            if (it.next().expiresAt < now) {
                it.remove();
            }
        }
        String token = s.randomHex(20);
        State.OpenLifeToken t = new State.OpenLifeToken();
        t.familyCode = code;
        t.expiresAt = now + OPEN_LIFE_TOKEN_SECONDS * 1000;
        s.openLifeTokens.put(token, t);
        s.cloudAccount(State.familyAccount(code));
        JsonObject inner = new JsonObject();
        inner.addProperty("access_token", token);
        inner.addProperty("expiresSeconds", String.valueOf(OPEN_LIFE_TOKEN_SECONDS));
        inner.addProperty("error_code", "0");
        inner.addProperty("error_msg", "");
        JsonObject data = new JsonObject();
        data.addProperty("data", inner.toString());
        data.addProperty("statusCode", 200);
        return data;
    }

    static List<String> names(JsonArray a) {
        List<String> l = new ArrayList<String>();
        for (JsonElement e : a) {
            l.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }
        return l;
    }
}
