/*
 * Checks what the app does when the push server sends it something. A scene run is stored and
 * notified. A second sign-in to the family account opens DialogActivity while the app is in front,
 * becomes a notification when the process is marked cached, and opens nothing new when a
 * DialogActivity is already on top. Each test signs in with Tour and waits until standIn.push has
 * a registered account before acting. Started activities are read from the application's shadow,
 * which queues every start, and lastDialog drains that queue.
 */
package com.fenvato.smarthome.message;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.entity.db.DHwMessage;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.module.home.DialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** J24: a message that arises in the family is pushed to the app, stored and notified. */
@RunWith(RobolectricTestRunner.class)
public class ReceivePushedMessagesTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        // Must come after start and before sign-in, so the singletons belong to this test's
        // application.
        FreshProcess.messageSingletons();
        // The app's push server setting (the SDK's "pushPort"), pointed at the push stand-in.
        com.huawei.netopen.common.util.BaseSharedPreferences.setInt(
                com.huawei.netopen.mobile.sdk.impl.service.message.MessageService.PUSH_PORT_KEY, standIn.push.port());
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void sceneRunElsewhereIsPushedStoredAndNotified() throws Exception {
        Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        // Waits for the app's push registration before anything is sent, so the message can reach
        // it.
        Screens.await(() -> !standIn.push.registeredAccounts().isEmpty(), 20000);

        // Same lookup as OtherPhone.sceneId: the first scene of the demo gateway. The stored
        // message for it is titled Leave home, as asserted below.
        String sceneId = standIn.state.gateway(StandIn.DEMO_GATEWAY).scenes.get(0).get("sceneId").getAsString();
        OtherPhone.runScene(standIn, sceneId);

        // Two waits: first the push server sees the app's acknowledgement, then MessageManager has
        // a last message.
        Screens.await(() -> !standIn.push.acknowledged().isEmpty(), 20000);
        Screens.await(() -> MessageManager.getInstance().getLastMessage() != null, 10000);
        DHwMessage stored = MessageManager.getInstance().getLastMessage();
        assertEquals("SMARTSCENE", stored.getCategoryType());
        assertEquals("Leave home", stored.getTitle());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is awaited on its own, and its content text is the message title.
        Screens.await(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 10000);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Leave home", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void signInOnAnotherPhoneShowsTheKickedOutDialog() throws Exception {
        Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        Screens.await(() -> !standIn.push.registeredAccounts().isEmpty(), 20000);

        // The second sign-in of the same account is the event under test.
        OtherPhone.signIn(standIn);

        Application app = RuntimeEnvironment.getApplication();
        // One-slot array so the lambda can keep the dialog intent it found between polls.
        Intent[] dialog = new Intent[1];
        Screens.await(() -> {
            Intent next;
            // Each poll drains every queued start and keeps the last DialogActivity; other
            // activities are dropped.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null
                        && DialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                    dialog[0] = next;
                }
            }
            return dialog[0] != null;
        }, 20000);
        assertNotNull(dialog[0]);
        // The dialog is asked for with showDialogType 4; a missing extra would read as the default
        // 0 and fail.
        assertEquals(4, dialog[0].getIntExtra("showDialogType", 0));
        // The app acknowledges the push from its background worker.
        Screens.await(() -> standIn.push.acknowledged().size() >= 1, 10000);
    }

    /** Drains the activities the app started, returning the last DialogActivity asked for (or null). */
    private static Intent lastDialog() {
        // Drains the whole queue. Called before an action it discards earlier starts; called
        // after, it reports only what that action started.
        Application app = RuntimeEnvironment.getApplication();
        Intent dialog = null;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && DialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                dialog = next;
            }
        }
        return dialog;
    }

    @Test
    public void kickedOutInTheBackgroundIsANotificationNotADialog() throws Exception {
        Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        Screens.await(() -> !standIn.push.registeredAccounts().isEmpty(), 20000);
        Application app = RuntimeEnvironment.getApplication();
        // Tells the ActivityManager shadow that the only running process is this app, at
        // IMPORTANCE_CACHED, so the app finds itself in the background.
        android.app.ActivityManager.RunningAppProcessInfo process = new android.app.ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
        // Clears starts left over from sign-in, so the final null check sees only what the other
        // sign-in caused.
        lastDialog();

        OtherPhone.signIn(standIn);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.await(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 20000);
        // The sign-in elsewhere becomes this notification text, and no DialogActivity is started.
        assertEquals("Your account signed in on another phone",
                shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());
        assertEquals(null, lastDialog());
    }

    @Test
    public void noSecondDialogOverADialogOnTop() throws Exception {
        Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        Screens.await(() -> !standIn.push.registeredAccounts().isEmpty(), 20000);
        Application app = RuntimeEnvironment.getApplication();
        // Puts a DialogActivity with showDialogType 3 and a message on top before the push
        // arrives.
        Screens.open(new Intent(app, DialogActivity.class).putExtra("showDialogType", 3).putExtra("message", "earlier notice"));
        // Removes the test's own start from the queue.
        lastDialog();

        OtherPhone.signIn(standIn);

        Screens.await(() -> !standIn.push.acknowledged().isEmpty(), 20000);
        // There is no later condition to await, so the test sleeps a second and runs the main
        // looper before checking that no further DialogActivity was started.
        Thread.sleep(1000);
        idleMainLooper();
        assertEquals(null, lastDialog());
    }
}
