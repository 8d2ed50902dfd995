/*
 * Opens the stored scene Movie night, renames it to Film night through the editor's menu, then
 * deletes it, checking each change in the StandIn state with SceneSteps.storedScene. menu opens
 * the toolbar's menu dialog and clicks one of its items, idling the main looper before and after
 * so the dialog exists and the click's work has run. The rename is also checked to keep the
 * scene's first action.
 */
package com.fenvato.smarthome.scene;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.common.views.CustomTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** J9 and J10: open a scene from the list, edit its name, then delete it from its menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class EditDeleteSceneTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * The dialog is taken as Robolectric's latest dialog, so any other dialog opened after the
     * menu would be used instead.
     */
    private static void menu(Activity editor, int item) {
        ((CustomTitleBar) editor.findViewById(R.id.toolbar)).getIvRight().performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(item).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void editThenDeleteScene() throws Exception {
        Activity home = SceneSteps.home();
        SceneSteps.click(home, R.id.iv_scene);
        Activity list = Screens.next(home);
        // tapRow finds the list row showing Movie night, so that scene must be in the StandIn's
        // starting data.
        SceneSteps.tapRow(list.findViewById(R.id.event_lv), "Movie night");
        Activity editor = Screens.next(list);
        Screens.save(editor, "06-scene-display");

        menu(editor, R.id.event_edit);
        ((EditText) editor.findViewById(R.id.edit_scene_name)).setText("Film night");
        SceneSteps.titleRight(editor, R.id.toolbar);
        // Film night appears and Movie night is gone, so the edit replaced the name.
        Screens.await(() -> SceneSteps.storedScene(standIn, "Film night") != null, 10000);
        assertNull(SceneSteps.storedScene(standIn, "Movie night"));
        // The first action's name is still turnOff, so changing the name kept the actions.
        assertEquals("turnOff", SceneSteps.storedScene(standIn, "Film night").getAsJsonArray("sceneActionList")
                .get(0).getAsJsonObject().get("actionName").getAsString());
        // The editor's toolbar is polled until it shows the new name.
        Screens.await(() -> SceneSteps.find(editor.findViewById(R.id.toolbar), "Film night") != null, 10000);
        assertNotNull(SceneSteps.find(editor.findViewById(R.id.toolbar), "Film night"));

        menu(editor, R.id.event_delete);
        // Deleting asks for confirmation, answered with the cloud_sure button.
        SceneSteps.tapInDialog(R.string.cloud_sure);
        // After deletion the scene is gone from the StandIn state, the editor finishes and the
        // success toast is shown.
        Screens.await(() -> SceneSteps.storedScene(standIn, "Film night") == null, 10000);
        Screens.await(editor::isFinishing, 5000);
        assertEquals(SceneSteps.string(R.string.smart_scene_delete_success), SceneSteps.toast());
    }
}
