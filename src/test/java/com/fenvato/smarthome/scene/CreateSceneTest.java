/*
 * Builds a new scene through the app's screens, then checks the trigger picker's threshold input,
 * both against a StandIn started fresh for each test. The test walks from home to the scene list,
 * the editor and each picker using SceneSteps and Screens. Screens.next returns the activity a
 * click started, and SceneSteps.back goes from a picker to the given screen. The editor's save is
 * read back from the StandIn state with storedScene. The class runs with native graphics and the
 * w360dp-h1600dp qualifier, and screens are saved as images on the way.
 */
package com.fenvato.smarthome.scene;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import android.support.v7.widget.RecyclerView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.home.scene.edit.EventSelecterActivity;
import com.fenvato.smarthome.module.home.scene.vo.EventSelecter;
import com.google.gson.JsonObject;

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

/**
 * J6: create a scene (started by hand, a delay step, an icon) through the editor and its pickers,
 * with the editor's checks on the way; then the trigger picker's threshold checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class CreateSceneTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** Types into the threshold field of the chosen operator row and confirms. */
    private static void enterThreshold(Dialog dialog, String value) {
        // Runs pending main-looper work so the dialog's options fill in. If the list still has no
        // rows, SceneSteps.layout lays out the decor view so getChildAt(0) exists.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ListView options = dialog.findViewById(R.id.listView);
        if (options.getChildCount() == 0) {
            SceneSteps.layout(dialog.getWindow().getDecorView());
        }
        ((EditText) options.getChildAt(0).findViewById(R.id.edit_threshold_value)).setText(value);
        // The test confirms with negative_btn. A rejected value leaves a toast for the caller to
        // read.
        dialog.findViewById(R.id.negative_btn).performClick();
    }

    @Test
    public void createSceneThroughEditorAndCheckThreshold() throws Exception {
        Activity home = SceneSteps.home();
        SceneSteps.installPlugins(home);
        SceneSteps.click(home, R.id.iv_scene);
        Activity list = Screens.next(home);
        ((CustomTitleBar) list.findViewById(R.id.event_toolbar)).getViewRight().performClick();
        // The title bar's right view on the scene list opens a blank editor.
        Activity editor = Screens.next(list);

        // The editor's checks, in order: a name, then a condition, then an action.
        EditText name = editor.findViewById(R.id.edit_scene_name);
        // An empty name is tried first so the name check fires. Each failed save shows a toast for
        // the first missing piece, so the three checks are met one at a time.
        name.setText("");
        SceneSteps.titleRight(editor, R.id.toolbar);
        assertEquals(SceneSteps.string(R.string.input_scene_name), SceneSteps.toast());
        name.setText("Power alert");
        SceneSteps.titleRight(editor, R.id.toolbar);
        assertEquals(SceneSteps.string(R.string.select_touch_condition), SceneSteps.toast());

        // Condition: started by hand.
        SceneSteps.click(editor, R.id.condition_add_img);
        Activity choose = Screens.next(editor);
        // click_start is the started-by-hand condition; it is stored with type MANUL, as asserted
        // below.
        SceneSteps.click(choose, R.id.click_start);
        SceneSteps.back(editor, choose);
        SceneSteps.titleRight(editor, R.id.toolbar);
        // With a condition but no action, the save still fails.
        assertEquals(SceneSteps.string(R.string.select_device_event), SceneSteps.toast());

        // Action: a delay of 1 min 5 s.
        SceneSteps.click(editor, R.id.action_add_img);
        Activity actions = Screens.next(editor);
        SceneSteps.click(actions, R.id.timer_action);
        Activity delay = Screens.next(actions);
        ((com.fenvato.smarthome.common.views.wheelview.DateNumPicker) delay.findViewById(R.id.dateNumPicker)).setLeftValue(1);
        ((com.fenvato.smarthome.common.views.wheelview.DateNumPicker) delay.findViewById(R.id.dateNumPicker)).setRightValue(5);
        // Saving left 1 and right 5 gives delayTime 65, that is 1 × 60 + 5 seconds, as asserted
        // below.
        SceneSteps.titleRight(delay, R.id.title);
        SceneSteps.back(actions, delay);
        SceneSteps.back(editor, actions);

        // Icon.
        SceneSteps.click(editor, R.id.rl_scene_icon);
        Activity icons = Screens.next(editor);
        Screens.save(icons, "06-scene-icons");
        // The second item of the icon grid is picked.
        RecyclerView grid = icons.findViewById(R.id.icon_recycler_view);
        grid.getChildAt(1).performClick();
        SceneSteps.back(editor, icons);

        Screens.save(editor, "06-new-scene");
        // Saves, then polls the StandIn state until a scene named Power alert exists before
        // checking its condition type, delay and enable flag.
        SceneSteps.titleRight(editor, R.id.toolbar);
        Screens.await(() -> SceneSteps.storedScene(standIn, "Power alert") != null, 10000);
        JsonObject scene = SceneSteps.storedScene(standIn, "Power alert");
        assertEquals("MANUL", scene.getAsJsonArray("sceneConditionList").get(0).getAsJsonObject().get("type")
                .getAsString());
        assertEquals(65, scene.getAsJsonArray("sceneActionList").get(0).getAsJsonObject().get("delayTime").getAsInt());
        assertEquals(true, scene.get("enable").getAsBoolean());
        // A successful save finishes the editor.
        Screens.await(editor::isFinishing, 5000);

        // The trigger picker, as the device picker opens it for the plug: a numeric trigger asks
        // for a threshold, which must be a number within the trigger's range.
        android.content.Intent pick = new android.content.Intent(home, EventSelecterActivity.class);
        // The picker is opened directly with eventType 0 and deviceSn PLUG0001.
        pick.putExtra("eventType", 0);
        pick.putExtra("deviceSn", "PLUG0001");
        Activity events = Screens.open(pick);
        // Tapping the Power row opens a threshold dialog, taken as the latest dialog.
        SceneSteps.tapRow(events.findViewById(R.id.select_device_listview), "Power");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // abc is not a number and gives temple_title_tip; 5000 lies outside the trigger's range
        // and gives number_err_tip; 100 is accepted.
        enterThreshold(dialog, "abc");
        assertEquals(SceneSteps.string(R.string.temple_title_tip), SceneSteps.toast());
        enterThreshold(dialog, "5000");
        assertEquals(SceneSteps.string(R.string.number_err_tip), SceneSteps.toast());
        enterThreshold(dialog, "100");
        // Saving the picker sets its result intent, whose event parcel carries the operator >= and
        // the threshold 100.
        SceneSteps.titleRight(events, R.id.title);
        EventSelecter picked = org.robolectric.Shadows.shadowOf(events).getResultIntent().getParcelableExtra("event");
        assertEquals(">=", picked.getConditionAlarmParameter().getOperator());
        assertEquals("100", picked.getConditionAlarmParameter().getThreshold());
    }
}
