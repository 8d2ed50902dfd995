/*
 * Logs a user in as the screen is used. The app's bound services are wired first and the login
 * activity is opened directly. The account and password fields are then filled and the button
 * clicked. Last, it waits up to 20 seconds for the activity the login starts and returns it.
 * StandInFixture.start must have run before, so that the request reaches the test servers.
 */
package com.fenvato.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenvato.smarthome.common.service.DeviceStateService;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.huawei.netopen.mobile.sdk.service.message.WebsocketService;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the steps a user takes to reach the screens most jobs start from.
 */
public final class Tour {
    private Tour() {
    }

    /** Logs in on the login screen with the given account and returns the screen the app opens next. */
    public static Activity logIn(String phone, String password) throws InterruptedException {
        // Registered before the screen opens, so any bind made on the way to the next screen finds
        // a binder; Robolectric has no system to do this.
        Screens.bindServices(DeviceStateService.class, WebsocketService.class);
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_account)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        // The login reply arrives from a background request, so this polls on the real clock
        // instead of a single idle.
        return Screens.awaitNext(login, 20000);
    }
}
