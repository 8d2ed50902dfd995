/*
 * Robolectric tests of the message settings: which categories are stored, listed or notified, the
 * notification switch and its sound, and the category filter's result. setUp starts a StandIn,
 * calls FreshProcess.messageSingletons, and points the SDK's push-port preference at standIn.push,
 * so pushed messages reach the app. Each test logs in through Tour, waits until the push side
 * lists a registered account, and opens the message screen from home. Settings and picker screens
 * are then reached from that screen in turn. Outcomes are read from MessageManager, from
 * HwSharedPreferences keys built as familyID + accountID + a suffix, from the shadowed
 * NotificationManager, and from each picker's result code and intent.
 */
package com.fenvato.smarthome.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.views.SlipSwitchView;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.module.message.MessageCategoryManageActivity;
import com.fenvato.smarthome.module.message.MessageNotifySettingActivity;
import com.fenvato.smarthome.module.message.MessageSettingActivity;
import com.fenvato.smarthome.module.message.MessageSoundSettingActivity;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J25, J26, J27: which categories arrive, notifications off and their sound, the category filter. */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingsTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        FreshProcess.messageSingletons();
        // The app's push server setting (the SDK's "pushPort"), pointed at the push stand-in.
        com.huawei.netopen.common.util.BaseSharedPreferences.setInt(
                com.huawei.netopen.mobile.sdk.impl.service.message.MessageService.PUSH_PORT_KEY, standIn.push.port());
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Returns only after standIn.push lists a registered account, so tests that push messages
     * start once the app has registered.
     */
    private Activity messageScreen() throws Exception {
        Activity home = Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        Screens.await(() -> !standIn.push.registeredAccounts().isEmpty(), 20000);
        home.findViewById(R.id.rl_message).performClick();
        return Screens.next(home);
    }

    /**
     * Tests check the shadow of this manager to prove that no notification was posted.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void alarmsTurnedOffAreStoredButNeitherNotifiedNorListed() throws Exception {
        Activity messages = messageScreen();
        messages.findViewById(R.id.iv_message_spare).performClick();
        Activity settings = Screens.next(messages);
        assertEquals(MessageSettingActivity.class, settings.getClass());
        // Clicking only the alarm box must leave the parent smart-device box ticked, because the
        // line category stays on.
        settings.findViewById(R.id.cb_message_category_smartdevice_alarm).performClick();
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_message_category_smartdevice)).isChecked());
        ((CustomTitleBar) settings.findViewById(R.id.title)).getTvRight().performClick();
        // Read right after the save click with no waiting, so the categories must already be
        // stored when the click returns.
        Map<String, Boolean> saved = MessageManager.getInstance().getCategories();
        assertFalse(saved.get("SMARTDEVICE_ALARM"));
        assertTrue(saved.get("SMARTDEVICE_LINE"));

        OtherPhone.openDoor(standIn);
        // Two waits in order: first the push is acknowledged, then the message shows up in
        // MessageManager.
        Screens.await(() -> !standIn.push.acknowledged().isEmpty(), 20000);
        Screens.await(() -> MessageManager.getInstance().getLastMessage() != null, 10000);
        // The alarm is stored even though its category is off; only showing it is suppressed.
        assertEquals("ALARM_DOOR_OPEN", MessageManager.getInstance().getLastMessage().getMsgEvent());
        // The pause and idle give any notification from another thread a chance to post before
        // absence is asserted.
        Thread.sleep(500);
        idleMainLooper();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        // The list query, bounded just after now and limited to 10, returns nothing, so the stored
        // alarm is hidden.
        assertTrue(MessageManager.getInstance().getMessagesByMsgTime(System.currentTimeMillis() + 1, 10).isEmpty());
    }

    private Activity notifySettingScreen() throws Exception {
        Activity messages = messageScreen();
        messages.findViewById(R.id.iv_message_spare).performClick();
        Activity settings = Screens.next(messages);
        ((CustomTitleBar) settings.findViewById(R.id.title)).getIvRight().performClick();
        Activity notify = Screens.next(settings);
        // Both waits are needed: the sound name is filled in, and then the loading dialog must
        // close before the screen is used.
        Screens.await(() -> !((TextView) notify.findViewById(R.id.tv_msg_notify_sound)).getText().toString().isEmpty(), 5000);
        // The ringtones are listed from a worker; the loading dialog closes once they are in.
        Screens.await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000);
        return notify;
    }

    @Test
    public void notificationsSwitchedOffKeepMessagesQuiet() throws Exception {
        Activity notify = notifySettingScreen();
        assertEquals(MessageNotifySettingActivity.class, notify.getClass());

        // The sound picker lists "no sound" first; picking it comes back to the setting.
        notify.findViewById(R.id.ll_msg_notify_sound_setting).performClick();
        // The picker is started for a result; Screens.open builds that activity from the captured
        // intent.
        Intent pick = shadowOf(notify).getNextStartedActivityForResult().intent;
        Activity sound = Screens.open(pick);
        assertEquals(MessageSoundSettingActivity.class, sound.getClass());
        ListView list = sound.findViewById(R.id.lv_msg_sound_setting);
        // Row 0 of the sound list must be the no-sound entry, which is clicked next.
        assertEquals(notify.getString(R.string.msg_no_sound), list.getAdapter().getItem(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        sound.findViewById(R.id.btn_sound_save).performClick();
        // The result is handed back by hand with the sound screen's code and intent, as the notify
        // screen would receive it.
        shadowOf(notify).receiveResult(pick, shadowOf(sound).getResultCode(), shadowOf(sound).getResultIntent());
        assertEquals(notify.getString(R.string.msg_no_sound),
                ((TextView) notify.findViewById(R.id.tv_msg_notify_sound)).getText().toString());

        notify.findViewById(R.id.ssv_msg_notify_setting).performClick();
        // One click turns the switch from on to off.
        assertFalse(((SlipSwitchView) notify.findViewById(R.id.ssv_msg_notify_setting)).isChecked());
        notify.findViewById(R.id.topdefault_righttext).performClick();
        // Saving finishes the screen; the preference is checked only after that.
        Screens.await(notify::isFinishing, 5000);
        // The closed flag lives in the COMMON file under familyID + accountID + "isClose".
        assertTrue(HwSharedPreferences.getBoolean(HwSharedPreferences.COMMON,
                HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID") + "isClose"));

        // Running a scene produces a message; with notifications off it is stored but must not
        // post a notification.
        OtherPhone.runScene(standIn, OtherPhone.sceneId(standIn));
        Screens.await(() -> MessageManager.getInstance().getLastMessage() != null, 20000);
        Thread.sleep(500);
        idleMainLooper();
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void savingThePickerUntouchedKeepsTheSound() throws Exception {
        Activity notify = notifySettingScreen();
        // A sound picked before (this device lists no ringtones, so the pick is handed back as is).
        notify.findViewById(R.id.ll_msg_notify_sound_setting).performClick();
        Intent pick = shadowOf(notify).getNextStartedActivityForResult().intent;
        // Simulates an earlier pick: the result carries a uri and a soundName.
        shadowOf(notify).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("uri", "content://media/internal/audio/media/7").putExtra("soundName", "Chime"));
        // Opened again and saved without tapping a row.
        notify.findViewById(R.id.ll_msg_notify_sound_setting).performClick();
        pick = shadowOf(notify).getNextStartedActivityForResult().intent;
        Activity sound = Screens.open(pick);
        // Saved with no row tapped: the result must still carry the earlier uri, which the assert
        // below reads.
        sound.findViewById(R.id.btn_sound_save).performClick();
        shadowOf(notify).receiveResult(pick, shadowOf(sound).getResultCode(), shadowOf(sound).getResultIntent());
        notify.findViewById(R.id.topdefault_righttext).performClick();
        Screens.await(notify::isFinishing, 5000);
        // The sound is stored under familyID + accountID + "sound".
        assertEquals("content://media/internal/audio/media/7", HwSharedPreferences.getString(
                HwSharedPreferences.getString("familyID") + HwSharedPreferences.getString("accountID") + "sound"));
    }

    @Test
    public void categoryFilterReturnsTheChosenCategory() throws Exception {
        Activity messages = messageScreen();
        messages.findViewById(R.id.btn_category_send).performClick();
        Intent ask = shadowOf(messages).getNextStartedActivityForResult().intent;
        Activity filter = Screens.open(ask);
        assertEquals(MessageCategoryManageActivity.class, filter.getClass());
        ListView list = filter.findViewById(R.id.category_list_view);
        // Five categories are listed; row 2 must map to SMARTSCENE.
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(2), 2, 2);
        // The filter finishes itself on the click, with RESULT_OK and the chosen category in
        // CURRENT_CATEGORYTYPE.
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        assertEquals("SMARTSCENE", shadowOf(filter).getResultIntent().getStringExtra("CURRENT_CATEGORYTYPE"));
    }
}
