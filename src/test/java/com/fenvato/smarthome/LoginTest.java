/*
 * Logs in through Tour.logIn with the demo account that StandIn provides, checks that the app
 * moves on to HomeActivity, and saves that screen as 03-home.
 */
package com.fenvato.smarthome;

import android.app.Activity;

import com.fenvato.smarthome.module.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own running servers.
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
    public void logInWithPhoneAndPasswordReachesHome() throws Exception {
        Activity home = Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        assertEquals(HomeActivity.class, home.getClass());
        Screens.save(home, "03-home");
    }
}
