/*
 * Sends JSON POST requests to a StandIn's cloud URL as another phone of the demo family would, so
 * that messages arise outside the app under test. runScene and openDoor either take a session or
 * read the token and clientId the app saved in BaseSharedPreferences; those forms therefore only
 * make sense after the app has signed in. signIn makes a separate session whose returnToken and
 * returnClientId feed the four-argument runScene. Every request goes through call, which fails the
 * test unless the reply's errCode is "0".
 */
package com.fenvato.smarthome.message;

import com.huawei.netopen.common.util.BaseSharedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import standin.StandIn;

/**
 * Test helper: what another phone of the demo family sends to the cloud stand-in (so that a message
 * arises elsewhere and is pushed to the app under test).
 */
public final class OtherPhone {
    private OtherPhone() {
    }

    /** Runs the scene on the demo gateway, with the session the app holds (its family's account). */
    static JSONObject runScene(StandIn standIn, String sceneId) throws Exception {
        // Reads the session the app saved when it signed in.
        return runScene(standIn, sceneId, BaseSharedPreferences.getString("token"),
                BaseSharedPreferences.getString("clientId"));
    }

    /** Runs the scene on the demo gateway with the given session (of a phone signed in by signIn). */
    public static JSONObject runScene(StandIn standIn, String sceneId, String token, String clientId) throws Exception {
        // The body names the session, the gateway StandIn.DEMO_GATEWAY and the scene. The reply is
        // returned only after call has checked its errCode.
        JSONObject p = new JSONObject();
        p.put("token", token);
        p.put("clientId", clientId);
        p.put("deviceId", StandIn.DEMO_GATEWAY);
        p.put("sceneId", sceneId);
        return call(standIn, "rest/smarthome/executeScene", p);
    }

    /** Signs the family's cloud account in with its password, as a second phone does. */
    public static JSONObject signIn(StandIn standIn) throws Exception {
        // The password is sent as the lowercase hex of its SHA-256 digest: %02x writes each byte
        // as two digits, so the 32 digest bytes give a 64-character string.
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(StandIn.DEMO_PASSWORD.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        JSONObject p = new JSONObject();
        // Signing in this same family account is what ReceivePushedMessagesTest uses as a sign-in
        // on another phone.
        p.put("account", "x_" + StandIn.DEMO_FAMILY_CODE);
        p.put("password", hex.toString());
        return call(standIn, "rest/checkLoginNew", p);
    }

    /** The family's door sensor reports "open" (through the gateway) on the app's session. */
    static JSONObject openDoor(StandIn standIn) throws Exception {
        // The sensor DOOR0001, of class contact, reports open as the string true, using the app's
        // own session.
        JSONObject p = new JSONObject();
        p.put("token", BaseSharedPreferences.getString("token"));
        p.put("clientId", BaseSharedPreferences.getString("clientId"));
        p.put("deviceId", StandIn.DEMO_GATEWAY);
        p.put("sn", "DOOR0001");
        p.put("class", "contact");
        p.put("parameters", new JSONObject().put("open", "true"));
        return call(standIn, "rest/smarthome/doAction", p);
    }

    /**
     * Returns the sceneId of the first scene stored for the demo gateway in the StandIn state.
     */
    public static String sceneId(StandIn standIn) {
        return standIn.state.gateway(StandIn.DEMO_GATEWAY).scenes.get(0).get("sceneId").getAsString();
    }

    private static JSONObject call(StandIn standIn, String path, JSONObject body) throws Exception {
        // Opens a POST to cloudUrl plus / plus path. Closing the output stream after writing the
        // UTF-8 JSON sends the body before the reply is read.
        HttpURLConnection c = (HttpURLConnection) new URL(standIn.cloudUrl() + "/" + path + "?").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // getInputStream throws IOException on an HTTP error status, so such replies fail the test
        // before errCode is checked.
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // Copies the reply in 4 KB chunks until read stops returning bytes.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
        }
        // A reply that is not JSON makes the constructor throw. A missing errCode gives an empty
        // string from optString, which also fails the check.
        JSONObject reply = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        if (!"0".equals(reply.optString("errCode"))) {
            throw new AssertionError(path + " refused: " + reply);
        }
        return reply;
    }
}
