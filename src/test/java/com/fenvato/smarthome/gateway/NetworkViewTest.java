/*
 * Logs in to the cloud and then locally, and checks the network screen. It covers repeated speed
 * requests, an uptime clock that keeps counting, the device list with each device's connect type
 * and the per-type counters, a device click refused for lack of a plugin, and a back press that
 * logs out of the gateway. Polling and logout are checked by counting the commands recorded by
 * StandIn's gateway through count.
 */
package com.fenvato.smarthome.gateway;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.module.gatewaylogin.NetworkManegeActivity;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SmartHomeDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkViewTest {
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
    public void networkScreenShowsSpeedUptimeAndDevicesAndLogsOutOnBack() throws Exception {
        // The device list comes from the cloud, so the user has a cloud session from an earlier login.
        GatewayTour.logInToCloud();
        Activity network = GatewayTour.logInLocally();
        assertEquals(NetworkManegeActivity.class, network.getClass());

        // Speed, asked for every second.
        TextView upload = network.findViewById(R.id.tv_upload);
        TextView download = network.findViewById(R.id.tv_download);
        // Waits for the first speed reply to be shown; the "Kb/s" suffix separates a filled-in
        // value from the initial text.
        Screens.await(() -> upload.getText().toString().endsWith("Kb/s"), 10000);
        assertTrue(download.getText().toString().endsWith("Kb/s"));
        // Snapshot of the speed requests so far; two more within the wait show the screen keeps
        // asking rather than asking once.
        int asked = count("GET_GATEWAY_SPEED");
        Screens.await(() -> count("GET_GATEWAY_SPEED") >= asked + 2, 5000);

        // Online time: the gateway's uptime (seeded over two days), counting on.
        TextView connectTime = network.findViewById(R.id.tv_connect_time);
        Screens.await(() -> connectTime.getText().length() > 0, 10000);
        String shown = connectTime.getText().toString();
        // The hours field, the text before the first colon, must be at least 51; for example
        // "51:03:12" splits to "51".
        assertTrue(shown, Integer.parseInt(shown.trim().split(":")[0]) >= 51);
        // The text changing later shows the clock keeps counting instead of showing one fixed
        // value.
        Screens.await(() -> !connectTime.getText().toString().equals(shown), 5000);

        // The devices, with the way each reaches the gateway, and the counters.
        ListView list = network.findViewById(R.id.rv_connected_device);
        // The wait covers fetching the list; exactly three devices are expected.
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SmartHomeDevice d = (SmartHomeDevice) list.getAdapter().getItem(i);
            // Name and connect type are joined with "/", so each row can be matched as one string
            // such as "Smart plug/WiFi".
            rows.add(d.getName() + "/" + d.getConnectType());
        }
        assertTrue(rows.toString(), rows.contains("Smart plug/WiFi"));
        assertTrue(rows.toString(), rows.contains("Door sensor/ZigBee"));
        // The camera's connect type is expected to equal the app's R.string.line text, read from
        // resources rather than written into the test.
        assertTrue(rows.toString(), rows.contains("Camera/" + network.getString(R.string.line)));
        // One WiFi device and one ZigBee device give counters of 1 each; the camera counts in
        // neither.
        assertEquals("1", ((TextView) network.findViewById(R.id.tv_wifi_device_num)).getText().toString());
        assertEquals("1", ((TextView) network.findViewById(R.id.tv_zigbee_device_num)).getText().toString());
        Screens.save(network, "10-network");

        // A device's page needs its plugin, which this phone has not installed yet.
        int plug = rows.indexOf("Smart plug/WiFi");
        // Passes the row view built by the adapter, and the row index as both position and id.
        list.performItemClick(list.getAdapter().getView(plug, null, list), plug, plug);
        String needUpdate = network.getString(R.string.pulgin_need_update);
        Screens.await(() -> needUpdate.equals(ShadowToast.getTextOfLatestToast()), 5000);
        // No activity is started, so the toast is the only result of the click.
        assertNull(shadowOf(network).getNextStartedActivity());

        // Back logs out of the gateway.
        network.onBackPressed();
        // Exactly one LOGOUT_GATEWAY is expected, so back sends it once.
        Screens.await(() -> count("LOGOUT_GATEWAY") == 1, 10000);
        assertTrue(network.isFinishing());
        // After logout, the stored login type no longer equals the local one.
        assertNotEquals("LOGIN_TYPE_LOCAL", HwSharedPreferences.getString("LOGIN_TYPE"));
    }

    /**
     * Counts how many times cmd appears in the gateway's recorded commands; repeats each count, so
     * a command polled three times gives 3.
     */
    private int count(String cmd) {
        int n = 0;
        for (String c : standIn.gateway().commands()) {
            if (c.equals(cmd)) {
                n++;
            }
        }
        return n;
    }
}
