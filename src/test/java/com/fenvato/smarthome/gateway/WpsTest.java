/*
 * Walks from the network screen through the WPS introduction to the WPS connect screen, starts
 * WPS, and checks that the one device that joins is listed with its name and MAC. The three
 * devices already connected are loaded first, so the WPS list must show the new device alone. The
 * join happens on the gateway after a real delay, while the screen's periodic check is driven by
 * advancing the main looper.
 */
package com.fenvato.smarthome.gateway;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.RadarEffectView;
import com.fenvato.smarthome.module.gatewaylogin.WpsConnectActivity;
import com.fenvato.smarthome.module.gatewaylogin.WpsIntroduceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import standin.GatewayServer;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WpsTest {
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
    public void deviceConnectedByWpsIsShownAsTheOnlyNewDevice() throws Exception {
        GatewayTour.logInToCloud();
        Activity network = GatewayTour.logInLocally();
        ListView devices = network.findViewById(R.id.rv_connected_device);
        // Waiting for the three known devices first makes them the baseline that the WPS list must
        // leave out.
        Screens.await(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 3, 10000);

        ((CustomTitleBar) network.findViewById(R.id.network_title)).getIvRight().performClick();
        Activity intro = Screens.next(network);
        assertEquals(WpsIntroduceActivity.class, intro.getClass());
        intro.findViewById(R.id.btn_wps_introduce).performClick();
        Activity wps = Screens.next(intro);
        assertEquals(WpsConnectActivity.class, wps.getClass());

        // After this click, the test waits for both an ENABLE_WIFI_WPS command and a scanning
        // radar view.
        wps.findViewById(R.id.bt_wps_back).performClick();
        Screens.await(() -> standIn.gateway().commands().contains("ENABLE_WIFI_WPS")
                && ((RadarEffectView) wps.findViewById(R.id.ref_wps)).isScanning(), 10000);

        // The speaker joins a moment after WPS is enabled; the screen looks every 10 s.
        Thread.sleep(GatewayServer.WPS_JOIN_MILLIS + 300);
        // Advances the main looper by 10 seconds, so the screen's periodic check runs once with no
        // real wait.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        ListView found = wps.findViewById(R.id.lv_wps_sence2);
        Screens.await(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() > 0, 10000);
        // Exactly one row: only the device that joined through WPS.
        assertEquals(1, found.getAdapter().getCount());
        View row = found.getAdapter().getView(0, null, found);
        assertEquals("Wi-Fi speaker", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        // The MAC is expected in upper case, without separators, inside parentheses.
        assertEquals("(00E0FC002001)", ((TextView) row.findViewById(R.id.device_mac)).getText().toString());
        assertEquals(View.VISIBLE, wps.findViewById(R.id.tv_success_tip).getVisibility());
        Screens.save(wps, "10-wps");
    }
}
