/*
 * Robolectric tests of the home page after login, each against StandIn backends started fresh. One
 * test checks that the demo family's title, device grid, scenes and weather appear, and that a
 * device marked offline in the StandIn state shows as offline on a later poll. Another checks that
 * the plugin update tip opens the upgrade screen and closes the home page. Since the data comes
 * from polls and network calls handled on the looper, every check on screen goes through
 * HomeSteps.await.
 */
package com.fenvato.smarthome.home;

import android.view.View;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        // A fresh StandIn for each test, so state one test changes does not carry over to the
        // next.
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        // Runs work still posted on the main looper before the backends stop, so it does not run
        // against stopped services.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        standIn.stop();
    }

    @Test
    public void homeShowsFamilyDevicesWithStateScenesAndWeather() throws Exception {
        HomeActivity home = HomeSteps.logInToHome(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        assertEquals(StandIn.DEMO_FAMILY_NAME, HomeSteps.homeText(home, R.id.tv_title));
        View grid = home.findViewById(R.id.rcl_content);
        // Compared as a resource string, so the check follows the app's own wording.
        String online = home.getString(R.string.online);
        // The device list comes with the state service's first poll.
        HomeSteps.await(() -> HomeSteps.texts(home, grid).containsAll(Arrays.asList(
                "Smart plug", "Door sensor", "Camera", online, home.getString(R.string.default_away_scene),
                "Movie night")), () -> HomeSteps.texts(home, grid));
        // Asks the StandIn weather service directly for the same city, so the expected temperature
        // comes from the same source the app uses.
        String weather = fetch(standIn.weatherUrl() + "/AddressServer/GetWeatherByAddr?addr_name=" + HomeSteps.CITY);
        // Passes once the city label equals CITY and the shown temperature appears as the
        // now_temperature value in that reply.
        HomeSteps.await(() -> HomeSteps.CITY.equals(HomeSteps.homeText(home, R.id.tv_city))
                && weather.contains("\"now_temperature\":\"" + HomeSteps.homeText(home, R.id.tv_temp) + "\""));

        // The camera goes offline: the next poll shows it.
        synchronized (standIn.state) {
            for (JsonObject device : standIn.state.gateway(StandIn.DEMO_GATEWAY).devices) {
                if ("CAM00001".equals(device.get("sn").getAsString())) {
                    device.addProperty("online", false);
                }
            }
        }
        HomeSteps.await(() -> {
            List<String> shown = HomeSteps.texts(home, grid);
            int camera = shown.indexOf("Camera");
            // Expects the status two texts after a device's name in the grid's text order; both
            // the name and the status must be present and visible.
            return camera >= 0 && shown.get(camera + 2).equals(home.getString(R.string.offline));
        }, () -> HomeSteps.texts(home, grid));
        Screens.save(home, "05-home");
    }

    @Test
    public void pluginUpgradePromptLeadsToTheUpgrade() throws Exception {
        HomeActivity home = HomeSteps.logInToHome(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        // The phone has not fetched the family's plugins yet: the home page says so.
        HomeSteps.await(() -> home.getString(R.string.need_update_plugin).equals(
                HomeSteps.homeText(home, R.id.tv_device_tips)));
        HomeSteps.click(home.findViewById(R.id.tv_device_tips));
        assertEquals(CheckUpgradeActivity.class, Screens.next(home).getClass());
        // Opening the upgrade screen also finishes the home page.
        assertTrue(home.isFinishing());
    }

    /**
     * Reads the whole response body as UTF-8; try-with-resources closes the stream even when
     * reading fails.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
