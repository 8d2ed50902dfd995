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
 * J6: create a scene with a device trigger (a threshold picked in the trigger dialog), a device
 * action and an icon, through the editor and its pickers; the editor's checks on the way.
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

    @Test
    public void createSceneWithDeviceTriggerAndAction() throws Exception {
        Activity home = SceneSteps.home();
        SceneSteps.installPlugins(home);
        SceneSteps.click(home, R.id.iv_scene);
        Activity list = Screens.next(home);
        ((CustomTitleBar) list.findViewById(R.id.event_toolbar)).getViewRight().performClick();
        Activity editor = Screens.next(list);

        // The editor's checks, in order: a name, then a condition, then an action.
        EditText name = editor.findViewById(R.id.edit_scene_name);
        name.setText("");
        SceneSteps.titleRight(editor, R.id.toolbar);
        assertEquals(SceneSteps.string(R.string.input_scene_name), SceneSteps.toast());
        name.setText("Power alert");
        SceneSteps.titleRight(editor, R.id.toolbar);
        assertEquals(SceneSteps.string(R.string.select_touch_condition), SceneSteps.toast());

        // Condition: the plug's power at or above a threshold.
        SceneSteps.click(editor, R.id.condition_add_img);
        Activity choose = Screens.next(editor);
        SceneSteps.click(choose, R.id.device_start);
        Activity devices = Screens.next(choose);
        SceneSteps.tapRow(devices.findViewById(R.id.select_device_listview), "Smart plug");
        Activity events = Screens.next(devices);
        SceneSteps.tapRow(events.findViewById(R.id.select_device_listview), "Power");
        Dialog dialog = ShadowDialog.getLatestDialog();
        SceneSteps.layout(dialog.getWindow().getDecorView());
        EditText threshold = dialog.findViewById(R.id.edit_threshold_value);
        threshold.setText("abc");
        dialog.findViewById(R.id.negative_btn).performClick();
        assertEquals(SceneSteps.string(R.string.temple_title_tip), SceneSteps.toast());
        threshold.setText("5000");
        dialog.findViewById(R.id.negative_btn).performClick();
        assertEquals(SceneSteps.string(R.string.number_err_tip), SceneSteps.toast());
        threshold.setText("100");
        dialog.findViewById(R.id.negative_btn).performClick();
        SceneSteps.titleRight(events, R.id.title);
        SceneSteps.back(devices, events);
        SceneSteps.titleRight(devices, R.id.title);
        SceneSteps.back(choose, devices);
        SceneSteps.back(editor, choose);

        SceneSteps.titleRight(editor, R.id.toolbar);
        assertEquals(SceneSteps.string(R.string.select_device_event), SceneSteps.toast());

        // Action: turn the plug off.
        SceneSteps.click(editor, R.id.action_add_img);
        Activity actions = Screens.next(editor);
        SceneSteps.click(actions, R.id.device_action);
        devices = Screens.next(actions);
        SceneSteps.tapRow(devices.findViewById(R.id.select_device_listview), "Smart plug");
        events = Screens.next(devices);
        SceneSteps.tapRow(events.findViewById(R.id.select_device_listview), "Turn off");
        SceneSteps.titleRight(events, R.id.title);
        SceneSteps.back(devices, events);
        SceneSteps.titleRight(devices, R.id.title);
        SceneSteps.back(actions, devices);
        SceneSteps.back(editor, actions);

        // Icon.
        SceneSteps.click(editor, R.id.rl_scene_icon);
        Activity icons = Screens.next(editor);
        Screens.save(icons, "06-scene-icons");
        RecyclerView grid = icons.findViewById(R.id.icon_recycler_view);
        grid.getChildAt(1).performClick();
        SceneSteps.back(editor, icons);

        Screens.save(editor, "06-new-scene");
        SceneSteps.titleRight(editor, R.id.toolbar);
        Screens.await(() -> SceneSteps.storedScene(standIn, "Power alert") != null, 10000);
        JsonObject scene = SceneSteps.storedScene(standIn, "Power alert");
        JsonObject condition = scene.getAsJsonArray("sceneConditionList").get(0).getAsJsonObject();
        assertEquals("TRIGGER", condition.get("type").getAsString());
        JsonObject alarm = condition.getAsJsonObject("conditionAlaram");
        assertEquals("PLUG0001", alarm.get("deviceSn").getAsString());
        assertEquals("power", alarm.get("alarmName").getAsString());
        assertEquals(">=", alarm.getAsJsonObject("conditionAlarmParameter").get("operator").getAsString());
        assertEquals("100", alarm.getAsJsonObject("conditionAlarmParameter").get("threshold").getAsString());
        JsonObject action = scene.getAsJsonArray("sceneActionList").get(0).getAsJsonObject();
        assertEquals("turnOff", action.get("actionName").getAsString());
        assertEquals("PLUG0001", action.get("deviceSn").getAsString());
        Screens.await(editor::isFinishing, 5000);
    }
}
