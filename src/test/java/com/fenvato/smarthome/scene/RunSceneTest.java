/*
 * Runs scenes from the home page's scene strip. Tapping a timer scene ("Wake up") only shows a
 * toast and records nothing at the gateway. Tapping a manual scene ("Movie night") gets an
 * operate_success toast, adds a run record to the StandIn's demo gateway and updates the home tip
 * text. Each test starts and stops its own StandIn.
 */
package com.fenvato.smarthome.scene;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.module.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J4: run a scene from the home page's scene strip; the home page shows the last run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class RunSceneTest {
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
    public void manualSceneRunsFromHomeStripAndTimerSceneDoesNot() throws Exception {
        HomeActivity home = (HomeActivity) SceneSteps.home();
        Screens.save(home, "06-home-scenes");
        View page = home.getFragment(R.id.rb_one).getView();

        // A timer scene is not run by hand: the user is told why and nothing reaches the gateway.
        SceneSteps.tapInStrip(page, "Wake up");
        assertEquals(SceneSteps.string(R.string.scene_cron_unexcute_tips), SceneSteps.toast());
        // An empty record list proves the timer scene sent nothing to the gateway.
        assertTrue(standIn.state.gateways.get(StandIn.DEMO_GATEWAY).sceneRecords.isEmpty());

        SceneSteps.tapInStrip(page, "Movie night");
        // This waits up to 10 seconds for the success toast. Record 0 must then be "Movie night",
        // because the timer tap above left no record.
        Screens.await(() -> SceneSteps.string(R.string.operate_success).equals(SceneSteps.toast()), 10000);
        assertEquals("Movie night", standIn.state.gateways.get(StandIn.DEMO_GATEWAY).sceneRecords.get(0)
                .get("name").getAsString());
        String tip = ((TextView) page.findViewById(R.id.tv_scene_tips)).getText().toString();
        // The tip is passed as the assertion message, so a failure shows the text the page
        // actually had.
        assertTrue(tip, tip.contains("Movie night"));
        Screens.save(home, "06-home-last-run");
    }
}
