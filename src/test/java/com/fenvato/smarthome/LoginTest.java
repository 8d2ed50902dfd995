package com.fenvato.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        Screens.bindServices(com.fenvato.smarthome.common.service.DeviceStateService.class,
                com.huawei.netopen.mobile.sdk.service.message.WebsocketService.class);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void logInWithPhoneAndPasswordReachesHome() throws Exception {
        Activity login = Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_account)).setText(StandIn.DEMO_PHONE);
        ((EditText) login.findViewById(R.id.login_password)).setText(StandIn.DEMO_PASSWORD);
        login.findViewById(R.id.login_button).performClick();
        Activity home = Screens.awaitNext(login, 20000);
        assertEquals(HomeActivity.class, home.getClass());
        Screens.save(home, "03-home");
    }
}
