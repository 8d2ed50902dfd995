/*
 * Robolectric tests of logging in to the local gateway, both through the login screen and through
 * raw TCP requests, each against a StandIn that setUp starts and tearDown stops. The first two
 * tests type into LocalLoginActivity's fields, click its login button, and then check the screen,
 * toast or preference that results alongside the command list the gateway recorded. The third test
 * skips the screens and sends JSON straight through TCPUtils.sendNearRequest. It logs in first to
 * obtain the token that its WPS and device-list requests must carry.
 */
package com.fenvato.smarthome.gateway;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.manager.GatewayManager;
import com.fenvato.smarthome.module.gatewaylogin.LocalLoginActivity;
import com.fenvato.smarthome.module.gatewaylogin.NetworkManegeActivity;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import com.huawei.netopen.common.util.TCPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.GatewayServer;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalLoginTest {
    /**
     * Assigned fresh in every setUp; JUnit runs tearDown even when a test fails, so each StandIn
     * is stopped.
     */
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void logInToTheLocalGatewayOpensTheNetworkScreen() throws Exception {
        Activity local = GatewayTour.openLocalLogin();
        // Guards the route: the typing below assumes GatewayTour really reached the login form.
        assertEquals(LocalLoginActivity.class, local.getClass());
        ((EditText) local.findViewById(R.id.input_name)).setText(GatewayServer.ADMIN_ACCOUNT);
        ((EditText) local.findViewById(R.id.login_password)).setText(GatewayServer.ADMIN_PASSWORD);
        local.findViewById(R.id.btn_local_login).performClick();
        // Login is a network round trip, so the next screen is awaited for up to 20000 ms instead
        // of read at once.
        Activity network = Screens.awaitNext(local, 20000);
        assertEquals(NetworkManegeActivity.class, network.getClass());
        assertEquals(StandIn.DEMO_GATEWAY, GatewayManager.getGatewayAddress());
        // Checked with contains, so other commands recorded after the login do not fail the test.
        assertTrue(standIn.gateway().commands().contains("LOGIN_GATEWAY"));
        // The remember-password box was left unticked, so the gateway password is not kept.
        assertFalse(((CheckBox) local.findViewById(R.id.cb_local_login)).isChecked());
        // The stored value must be empty, consistent with the unticked box asserted just above.
        assertEquals("", HwSharedPreferences.getString("LOCAL_USER_PWD"));
        Screens.save(network, "10-local-login");
    }

    @Test
    public void wrongPasswordAndOverlongInputAreRefused() throws Exception {
        Activity local = GatewayTour.openLocalLogin();
        EditText name = local.findViewById(R.id.input_name);
        EditText password = local.findViewById(R.id.login_password);

        // 17 characters: refused on the screen, nothing sent.
        name.setText(GatewayServer.ADMIN_ACCOUNT);
        password.setText("12345678901234567");
        local.findViewById(R.id.btn_local_login).performClick();
        // Toasts are posted to the main looper; idling it runs them so ShadowToast can report the
        // latest one.
        idleMainLooper();
        assertEquals(local.getString(R.string.checked_pwd_length), ShadowToast.getTextOfLatestToast());
        // An empty name with a valid password isolates the username check from the length check
        // before it.
        name.setText("");
        password.setText(GatewayServer.ADMIN_PASSWORD);
        local.findViewById(R.id.btn_local_login).performClick();
        idleMainLooper();
        assertEquals(local.getString(R.string.illegal_gateway_username), ShadowToast.getTextOfLatestToast());
        // Both refusals happened on the phone: the gateway's command list is still empty.
        assertTrue(standIn.gateway().commands().isEmpty());

        // A wrong password reaches the gateway, which refuses it.
        name.setText(GatewayServer.ADMIN_ACCOUNT);
        password.setText("Wrong123");
        local.findViewById(R.id.btn_local_login).performClick();
        String authFail = local.getString(R.string.auth_fail);
        // This toast needs the gateway's reply, so it is polled for up to 10000 ms rather than
        // checked after one idle.
        Screens.await(() -> authFail.equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Exactly one entry: the two local refusals sent nothing, and the refused login is
        // recorded once.
        assertEquals(Arrays.asList("LOGIN_GATEWAY"), standIn.gateway().commands());
        // No activity was started and the login screen stays open for another attempt.
        assertNull(shadowOf(local).getNextStartedActivity());
        assertFalse(local.isFinishing());
    }

    @Test
    public void messagesWithNonAsciiTextAreFramedByTheirBytes() throws Exception {
        String host = standIn.cloudHost();
        int port = standIn.gateway().port();

        // A request with non-ASCII text: the gateway reads all of it and refuses the account.
        JSONObject login = new JSONObject(TCPUtils.sendNearRequest(host, port,
                "{\"CmdType\":\"LOGIN_GATEWAY\",\"UserName\":\"管理员\",\"Password\":\"密码\"}", false));
        // The characters here take more bytes than chars, so a reply that parses as JSON shows the
        // gateway read the whole request.
        assertEquals("-1", login.getString("Status"));
        assertEquals(Arrays.asList("LOGIN_GATEWAY"), standIn.gateway().commands());

        // A reply with non-ASCII text: a device named in Chinese joins by WPS and is listed whole.
        standIn.gateway().waitForWps("客厅音箱", "00:e0:fc:00:30:01", "SSID2");
        // Logs in with the admin account only to get the token the two following requests carry.
        String token = new JSONObject(TCPUtils.sendNearRequest(host, port, "{\"CmdType\":\"LOGIN_GATEWAY\",\"UserName\":\""
                + GatewayServer.ADMIN_ACCOUNT + "\",\"Password\":\"" + GatewayServer.ADMIN_PASSWORD + "\"}", false))
                .getString("Token");
        TCPUtils.sendNearRequest(host, port, "{\"CmdType\":\"ENABLE_WIFI_WPS\",\"SSIDIndex\":1,\"Token\":\"" + token
                + "\"}", false);
        // Sleeps past GatewayServer.WPS_JOIN_MILLIS with 200 ms to spare, so the device waiting
        // for WPS has joined before the list is queried.
        Thread.sleep(GatewayServer.WPS_JOIN_MILLIS + 200);
        JSONArray lan = new JSONObject(TCPUtils.sendNearRequest(host, port,
                "{\"CmdType\":\"QUERY_LAN_DEVICE_LIST\",\"Token\":\"" + token + "\"}", false)).getJSONArray("DeviceList");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lan.length(); i++) {
            names.add(lan.getJSONObject(i).getString("Name"));
        }
        // The names list is the failure message, so a truncated name shows as it arrived.
        assertTrue(names.toString(), names.contains("客厅音箱"));
    }
}
