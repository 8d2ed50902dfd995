/*
 * Robolectric test that builds a scene through the screens and checks what the server stored, run
 * on a tall w360dp-h1600dp configuration. The scene has a repeating timer condition, a delay
 * action and an effective-time window. Each of these is set on its own screen, opened from the
 * editor through SceneSteps clicks and Screens.next, confirmed with the title bar's right control,
 * and left with SceneSteps.back. pickTimeAndDays is shared by the timer and window screens: it
 * sets the wheel values and ticks weekdays in the custom-day dialog. After the editor is saved,
 * SceneSteps.storedScene reads the scene as JSON and each field is checked against the picked
 * values.
 */
package com.fenvato.smarthome.scene;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.wheelview.DateNumPicker;
import com.google.gson.JsonArray;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * J7 and J8: a scene started by a timer on chosen weekdays, with a delay step, active only in a
 * window of hours on chosen weekdays; the timer's no-day rule and the weekday summary.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class TimerSceneTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** Picks the time on the wheels and custom days (0 = Sunday) in the weekday dialog. */
    private static void pickTimeAndDays(Activity timer, int left, int right, int... days) {
        // Wheel values are set directly; left and right become the hours and minutes shown as
        // "HH:mm", so 7 and 30 give "07:30".
        DateNumPicker picker = timer.findViewById(R.id.dateNumPicker);
        picker.setLeftValue(left);
        picker.setRightValue(right);
        SceneSteps.click(timer, R.id.exe_recyle_customize);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Indexed by day number, so a day outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        int[] rows = {R.id.rl_sunday, R.id.rl_monday, R.id.rl_tuesday, R.id.rl_wednesday, R.id.rl_thursday,
                R.id.rl_friday, R.id.rl_saturday};
        for (int day : days) {
            dialog.findViewById(rows[day]).performClick();
        }
        // Confirms even with no day ticked, which is how the no-day case below is produced.
        dialog.findViewById(R.id.positive_btn).performClick();
    }

    @Test
    public void timerSceneWithActiveHoursOnWeekdays() throws Exception {
        Activity home = SceneSteps.home();
        SceneSteps.click(home, R.id.iv_scene);
        Activity list = Screens.next(home);
        ((CustomTitleBar) list.findViewById(R.id.event_toolbar)).getViewRight().performClick();
        Activity editor = Screens.next(list);
        ((EditText) editor.findViewById(R.id.edit_scene_name)).setText("Workday lights");

        SceneSteps.click(editor, R.id.condition_add_img);
        Activity choose = Screens.next(editor);
        SceneSteps.click(choose, R.id.timer_start);
        Activity timer = Screens.next(choose);
        // A repeating timer needs a day: with none ticked the user is told, nothing comes back,
        // and the screen stays open for the days to be picked.
        pickTimeAndDays(timer, 7, 30);
        SceneSteps.titleRight(timer, R.id.title);
        // A repeating timer with no day shows the selectdevice toast instead of returning.
        assertEquals(SceneSteps.string(R.string.selectdevice), SceneSteps.toast());
        assertFalse(timer.isFinishing());
        // No result intent was set, so nothing reaches the choosing screen.
        assertNull(org.robolectric.Shadows.shadowOf(timer).getResultIntent());
        // Days 1 and 3 are Monday and Wednesday, since 0 is Sunday.
        pickTimeAndDays(timer, 7, 30, 1, 3);
        Screens.save(timer, "06-timer");
        SceneSteps.titleRight(timer, R.id.title);
        // Goes back from the timer to the condition chooser, and then from the chooser to the
        // editor.
        SceneSteps.back(choose, timer);
        SceneSteps.back(editor, choose);

        SceneSteps.click(editor, R.id.action_add_img);
        Activity actions = Screens.next(editor);
        SceneSteps.click(actions, R.id.timer_action);
        Activity delay = Screens.next(actions);
        DateNumPicker delayPicker = delay.findViewById(R.id.dateNumPicker);
        // Two and thirty become a delay of 2 × 60 + 30 = 150 seconds, the delayTime asserted at
        // the end.
        delayPicker.setLeftValue(2);
        delayPicker.setRightValue(30);
        SceneSteps.titleRight(delay, R.id.title);
        SceneSteps.back(actions, delay);
        SceneSteps.back(editor, actions);

        SceneSteps.click(editor, R.id.rl_effective_time);
        Activity window = Screens.next(editor);
        // Hours 8 and 18 with Monday and Wednesday give the summary "08:00-18:00" followed by the
        // week, Monday and Wednesday strings.
        pickTimeAndDays(window, 8, 18, 1, 3);
        SceneSteps.titleRight(window, R.id.title);
        SceneSteps.back(editor, window);
        // The summary names the chosen weekdays.
        String summary = ((TextView) editor.findViewById(R.id.tv_effective_time)).getText().toString();
        assertEquals("08:00-18:00 " + SceneSteps.string(R.string.week) + " " + SceneSteps.string(R.string.mon) + " "
                + SceneSteps.string(R.string.wed), summary);
        // Opened again on those custom days and saved without the day dialog, the days stay.
        SceneSteps.click(editor, R.id.rl_effective_time);
        window = Screens.next(editor);
        // Confirmed without opening the day dialog: the custom days must survive, so the summary
        // is unchanged.
        SceneSteps.titleRight(window, R.id.title);
        SceneSteps.back(editor, window);
        assertEquals(summary, ((TextView) editor.findViewById(R.id.tv_effective_time)).getText().toString());
        Screens.save(editor, "06-timer-scene");

        SceneSteps.titleRight(editor, R.id.toolbar);
        // Saving goes to the server, so the stored scene is polled for up to 10000 ms.
        Screens.await(() -> SceneSteps.storedScene(standIn, "Workday lights") != null, 10000);
        JsonObject scene = SceneSteps.storedScene(standIn, "Workday lights");
        JsonObject condition = scene.getAsJsonArray("sceneConditionList").get(0).getAsJsonObject();
        assertEquals("CRON", condition.get("type").getAsString());
        JsonObject cron = condition.getAsJsonObject("conditionCron");
        assertEquals("07:30", cron.get("time").getAsString());
        // loop is true because the timer repeats on chosen days.
        assertTrue(cron.get("loop").getAsBoolean());
        JsonArray days = cron.getAsJsonArray("dayOfWeeks");
        assertEquals(2, days.size());
        // The cron days are checked in order, Monday then Wednesday; the window's days below are
        // checked with contains, so order does not matter there.
        assertEquals("DAY_OF_WEEK_1", days.get(0).getAsString());
        assertEquals("DAY_OF_WEEK_3", days.get(1).getAsString());
        JsonObject action = scene.getAsJsonArray("sceneActionList").get(0).getAsJsonObject();
        assertEquals("Delay", action.get("actionName").getAsString());
        assertEquals(150, action.get("delayTime").getAsInt());
        JsonObject period = scene.getAsJsonObject("periodTime");
        assertEquals("08:00", period.get("startTime").getAsString());
        assertEquals("18:00", period.get("stopTime").getAsString());
        JsonArray activeDays = period.getAsJsonArray("weekDayList");
        assertEquals(2, activeDays.size());
        assertTrue(activeDays.contains(new com.google.gson.JsonPrimitive("DAY_OF_WEEK_1")));
        assertTrue(activeDays.contains(new com.google.gson.JsonPrimitive("DAY_OF_WEEK_3")));
        // The server must have assigned a non-empty sceneId.
        assertFalse(scene.get("sceneId").getAsString().isEmpty());
    }
}
