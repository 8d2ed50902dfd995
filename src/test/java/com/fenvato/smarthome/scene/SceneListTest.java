/*
 * Opens the scene list from the home header and switches a timer scene off. The test checks that
 * "Movie night" is listed, finds the "Wake up" row and clicks its event_cb checkbox. It then waits
 * until the StandIn's stored copy of that scene has enable set to false and the scene_disable
 * toast shows. Each test starts and stops its own StandIn.
 */
package com.fenvato.smarthome.scene;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.module.home.scene.SmartSceneManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** J5: browse the scene list and switch an automatic scene off. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class SceneListTest {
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
    public void listShowsScenesAndDisablesTimerScene() throws Exception {
        Activity home = SceneSteps.home();
        SceneSteps.click(home, R.id.iv_scene);
        Activity list = Screens.next(home);
        assertEquals(SmartSceneManagerActivity.class, list.getClass());
        Screens.save(list, "06-scene-list");
        ListView lv = list.findViewById(R.id.event_lv);
        assertNotNull(SceneSteps.find(lv, "Movie night"));

        // Only laid-out children are searched, so the "Wake up" row must be on screen. If it is
        // not found, toggle stays null and performClick throws. If several rows match, the last
        // one wins.
        CheckBox toggle = null;
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (SceneSteps.find(lv.getChildAt(i), "Wake up") != null) {
                toggle = lv.getChildAt(i).findViewById(R.id.event_cb);
            }
        }
        toggle.performClick();
        // The stored flag is awaited first and the toast second. Each storedScene call reads a
        // fresh copy, so the check sees the latest state.
        Screens.await(() -> !SceneSteps.storedScene(standIn, "Wake up").get("enable").getAsBoolean(), 10000);
        Screens.await(() -> SceneSteps.string(R.string.scene_disable).equals(SceneSteps.toast()), 10000);
        assertEquals(SceneSteps.string(R.string.scene_disable), SceneSteps.toast());
        assertFalse(SceneSteps.storedScene(standIn, "Wake up").get("enable").getAsBoolean());
    }
}
