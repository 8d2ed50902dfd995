/*
 * Checks what happens when the phone's active network changes while the network screen is open.
 * The app asks the gateway CHECK_LOCAL_NETWORK, shows a prompt, and on confirm restarts local
 * login in a cleared task. The change is simulated by setting the active network on Robolectric's
 * shadow ConnectivityManager and then sending a CONNECTIVITY_ACTION broadcast. withText finds
 * views inside the dialog by their text.
 */
package com.fenvato.smarthome.gateway;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.module.gatewaylogin.LocalLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiChangeTest {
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
    public void wifiChangeOnTheNetworkScreenPromptsToLogInAgain() throws Exception {
        GatewayTour.logInToCloud();
        Activity network = GatewayTour.logInLocally();

        // The phone joins another Wi-Fi network.
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi one, so anything reading it after the
        // broadcast sees Wi-Fi connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast triggers the check; setting the network info alone notifies no receiver.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        // The prompt follows a CHECK_LOCAL_NETWORK round trip to the gateway.
        assertTrue(standIn.gateway().commands().contains("CHECK_LOCAL_NETWORK"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The dialog is searched from its window's decor view, because its views are matched by
        // text, not by id.
        View root = prompt.getWindow().getDecorView();
        assertNotNull(withText(root, network.getString(R.string.logout_with_wifi_change)));
        withText(root, network.getString(R.string.dialog_sure)).performClick();

        Intent next = shadowOf(network).getNextStartedActivity();
        assertEquals(LocalLoginActivity.class.getName(), next.getComponent().getClassName());
        // The intent must carry these two flags and no others: a new task, with the previous back
        // stack cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(network.isFinishing());
    }

    /**
     * Depth-first search that tests the view itself before its children and returns the first
     * TextView, buttons included, whose text equals text; returns null if no such view is found.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
