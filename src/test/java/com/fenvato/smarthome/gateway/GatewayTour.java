/*
 * Static helpers that bring the local gateway tests to their screens. They cover a cloud login
 * done first, opening the login screen with the services it needs, and a local login with the
 * gateway admin account that returns the network screen. Waiting works as in the device helpers,
 * by letting main-looper time pass through Screens.awaitPassingTime.
 */
package com.fenvato.smarthome.gateway;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.common.service.DeviceStateService;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.huawei.netopen.mobile.sdk.service.message.WebsocketService;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import standin.GatewayServer;
import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the steps a user takes to reach the local gateway screens.
 */
final class GatewayTour {
    private GatewayTour() {
    }

    /**
     * A cloud login first (the device list of the network screen comes from the cloud). The home
     * screen's location-permission request is left unanswered behind the later screens.
     */
    static void logInToCloud() throws InterruptedException {
        Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        // Empties the queue of started activities, so later Screens.next calls take only the
        // screens opened after this point.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Lets time pass on the main looper until the condition holds (the app works on timers). */
    static void until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        Screens.awaitPassingTime(condition, timeoutMillis);
    }

    /** The login screen's local-login link. */
    static Activity openLocalLogin() {
        // Both services are bound before LoginActivity opens.
        Screens.bindServices(DeviceStateService.class, WebsocketService.class);
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.tv_local_login).performClick();
        return Screens.next(login);
    }

    /** Logs in on the local login screen with the gateway's admin account; returns the network screen. */
    static Activity logInLocally() throws InterruptedException {
        Activity local = openLocalLogin();
        ((EditText) local.findViewById(R.id.input_name)).setText(GatewayServer.ADMIN_ACCOUNT);
        ((EditText) local.findViewById(R.id.login_password)).setText(GatewayServer.ADMIN_PASSWORD);
        local.findViewById(R.id.btn_local_login).performClick();
        // The login completes asynchronously, so this waits up to 20 s for the next screen to be
        // started and then returns it.
        return Screens.awaitNext(local, 20000);
    }
}
