/*
 * Robolectric tests of the upgrade screen that the home page's device tip opens. One test first
 * gives the StandIn a newer latest version for a gateway plugin, then waits until the gateway's
 * recorded version reaches it. The other checks that the phone plugin is installed locally once
 * the screen has returned to home.
 */
package com.fenvato.smarthome.store;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpgradeTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** With the gateway's own plugins behind the cloud's, the upgrade brings them to the latest version first. */
    @Test
    public void outdatedGatewayPluginsAreUpgraded() throws Exception {
        synchronized (standIn.state) {
            // This is set under the state's lock and before login, and the wait below expects the
            // gateway to reach this same "1.0.2".
            standIn.state.ontPluginLatest.put("com.example.gateway.kernel", "1.0.2");
        }
        HomeActivity home = StoreSteps.logInToHome();
        // These steps repeat logInWithPlugins up to the upgrade screen, which is kept here so the
        // test can wait on it.
        StoreSteps.await(() -> {
            View tip = StoreSteps.tabView(home, R.id.rb_one, R.id.tv_device_tips);
            return tip != null && tip.getVisibility() == View.VISIBLE;
        });
        StoreSteps.tabView(home, R.id.rb_one, R.id.tv_device_tips).performClick();
        Activity upgrade = Screens.next(home);
        // awaitTicking is used instead of await because the looper clock has to move a second per
        // step for the upgrade's progress to come due.
        StoreSteps.awaitTicking(() -> {
            synchronized (standIn.state) {
                return "1.0.2".equals(standIn.state.gateways.get(StandIn.DEMO_GATEWAY).ontPlugins.get("com.example.gateway.kernel"));
            }
        });
        assertEquals(HomeActivity.class, StoreSteps.awaitActivity(upgrade, HomeActivity.class).getClass());
    }

    /** The home page's "plugins need an update" tip opens the upgrade screen, which downloads the phone plugins. */
    @Test
    public void upgradeFromHomeInstallsPhonePlugins() throws Exception {
        HomeActivity home = StoreSteps.logInToHome();
        StoreSteps.await(() -> {
            View tip = StoreSteps.tabView(home, R.id.rb_one, R.id.tv_device_tips);
            return tip != null && tip.getVisibility() == View.VISIBLE;
        });
        StoreSteps.tabView(home, R.id.rb_one, R.id.tv_device_tips).performClick();
        Activity upgrade = Screens.next(home);
        assertEquals(CheckUpgradeActivity.class, upgrade.getClass());
        Screens.save(upgrade, "09-upgrade");
        Activity back = StoreSteps.awaitActivity(upgrade, HomeActivity.class);
        assertEquals(HomeActivity.class, back.getClass());
        // getLocalSymbolicNameList gives an array, so it is wrapped in a list to test membership.
        assertTrue(java.util.Arrays.asList(PluginManager.getInstance().getLocalSymbolicNameList())
                .contains("com.example.smarthome.demo"));
    }
}
