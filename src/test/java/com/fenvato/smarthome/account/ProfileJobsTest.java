/*
 * Runs the account jobs reached from the settings tab against the StandIn servers. Each test logs
 * in through Tour and opens the profile screen through openProfile. It then drives a child screen
 * and checks the change both in StandIn's state and on screen. Results from child screens are
 * handed back with returnResult, since Robolectric delivers none by itself. Dialog options are
 * clicked by their visible text through findText. Toasts are checked either at once or by polling,
 * because server replies arrive on background threads.
 */
package com.fenvato.smarthome.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.message.FreshProcess;
import com.fenvato.smarthome.message.OtherPhone;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.fenvato.smarthome.module.setting.userinfo.JudgeAcountInfoActivity;
import com.fenvato.smarthome.module.setting.userinfo.ModifyNickNameActivity;
import com.fenvato.smarthome.module.setting.userinfo.ModifyPasswordActivity;
import com.fenvato.smarthome.module.setting.userinfo.UserInfoActivity;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.mobile.sdk.impl.service.message.MessageService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.State;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The account jobs a user reaches from the settings tab: the profile screen, nickname,
 * password, bound phone and log out, each against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own servers and state.
     */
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
    public void changeTheAvatar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants storage and camera access and mounts external storage before the profile opens,
        // so the photo flow below can write and read files there.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity userInfo = openProfile();
        userInfo.findViewById(R.id.img_set).performClick();
        // The photo choice is a dialog, so its option is found by its visible text in the dialog's
        // window and clicked.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), userInfo.getString(R.string.select_from_photo));

        // The gallery hands back a photo; the crop app writes its square where it was told.
        ShadowActivity.IntentForResult pick = shadowOf(userInfo).getNextStartedActivityForResult();
        // The gallery is asked for with ACTION_GET_CONTENT; the test plays the gallery by writing
        // a 400×300 JPEG and returning its file URI.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "face.jpg");
        writeJpeg(photo, 400, 300);
        shadowOf(userInfo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(userInfo).getNextStartedActivityForResult();
        // The returned photo leads the app to start a crop activity; the action string is the one
        // the intent carries.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop is told where to write through the output extra, so the test reads that URI and
        // writes there.
        Uri out = crop.intent.getParcelableExtra("output");
        // A 300×300 square is written at that path, and the result below carries an empty intent,
        // as the app reads the cropped file.
        writeJpeg(new File(out.getPath()), 300, 300);
        shadowOf(userInfo).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        awaitToast(userInfo, R.string.set_userinfo_image_success);
        Screens.save(userInfo, "4-profile-avatar");
        State.User user = demoUser();
        // The uploaded avatar is stored under an /upload/ path, shown in the failure message;
        // StandIn must hold non-empty bytes for it, and the session's current user must carry the
        // same icon.
        assertTrue(user.icon, user.icon.startsWith("/upload/"));
        synchronized (standIn.state) {
            assertTrue(standIn.state.files.get(user.icon).length > 0);
        }
        assertEquals(user.icon, SessionManager.getCurrentUser().icon);
    }

    @Test
    public void editTheNickname() throws Exception {
        Activity userInfo = openProfile();
        userInfo.findViewById(R.id.ll_editnickname).performClick();
        Activity edit = Screens.next(userInfo);
        assertEquals(ModifyNickNameActivity.class, edit.getClass());
        EditText name = edit.findViewById(R.id.etw_ontname);
        assertEquals(demoUser().nickName, name.getText().toString());

        // A name of only spaces is refused by the screen with a toast, and the editor stays open.
        name.setText("   ");
        edit.findViewById(R.id.btn_save_ontname).performClick();
        assertToast(edit, R.string.nickname_null_tips);
        assertFalse(edit.isFinishing());

        // A real name is saved on the server, the editor finishes, and StandIn's demo user now has
        // it.
        name.setText("Grandpa");
        edit.findViewById(R.id.btn_save_ontname).performClick();
        awaitToast(edit, R.string.set_userinfo_success);
        assertTrue(edit.isFinishing());
        assertEquals("Grandpa", demoUser().nickName);
        // The finished editor's result is handed back by hand, so the profile screen updates the
        // nickname it shows.
        returnResult(userInfo, edit);
        assertEquals("Grandpa", ((TextView) userInfo.findViewById(R.id.tv_nickname)).getText().toString());
    }

    @Test
    public void changeThePassword() throws Exception {
        Activity userInfo = openProfile();
        userInfo.findViewById(R.id.modify_password).performClick();
        Activity change = Screens.next(userInfo);
        assertEquals(ModifyPasswordActivity.class, change.getClass());
        EditText old = change.findViewById(R.id.etw_old_pwd);
        EditText fresh = change.findViewById(R.id.etw_new_pwd);
        EditText confirm = change.findViewById(R.id.etw_confirm_newpsd);
        View save = change.findViewById(R.id.userpwd_save);

        // A new password equal to the old one, or one breaking the rules, keeps save disabled.
        fresh.setText(StandIn.DEMO_PASSWORD);
        // The old password is typed after the new one, and the toast checked straight after, so
        // these checks run as the old field changes.
        old.setText(StandIn.DEMO_PASSWORD);
        assertToast(change, R.string.error_old_new_same_password);
        fresh.setText("abc789");
        old.setText(StandIn.DEMO_PASSWORD);
        assertToast(change, R.string.checked_pwd_rule);
        // Even with a matching confirmation, a rule-breaking new password keeps save disabled.
        confirm.setText("abc789");
        assertFalse(save.isEnabled());

        // A wrong old password is refused by the backend.
        fresh.setText("Abc789");
        old.setText("Wrong12");
        // The confirmation is cleared and typed again so that its text change is seen after the
        // new and old passwords are set, enabling save.
        confirm.setText("");
        confirm.setText("Abc789");
        assertTrue(save.isEnabled());
        save.performClick();
        // The server's refusal appears as the fail message and the reason joined by a colon, and
        // the screen stays open.
        awaitToast(change, change.getString(R.string.change_password_fail) + ":" + change.getString(R.string.old_pwd_error));
        assertFalse(change.isFinishing());

        // With the right old password the same click saves, the screen finishes, and StandIn's
        // demo user holds the new password.
        old.setText(StandIn.DEMO_PASSWORD);
        save.performClick();
        awaitToast(change, change.getString(R.string.change_password_success));
        assertTrue(change.isFinishing());
        assertEquals("Abc789", demoUser().password);
    }

    @Test
    public void changeTheBoundPhone() throws Exception {
        String newPhone = "13600000002";
        Activity userInfo = openProfile();
        userInfo.findViewById(R.id.ll_phoneNum).performClick();
        Activity judge = Screens.next(userInfo);
        assertEquals(JudgeAcountInfoActivity.class, judge.getClass());
        EditText phone = judge.findViewById(R.id.et_phone);
        EditText code = judge.findViewById(R.id.et_code);
        View send = judge.findViewById(R.id.bt_send);
        View sure = judge.findViewById(R.id.bt_sure);

        // An empty number is refused on tap with an immediate toast; 16600000000 is then refused
        // as an invalid number.
        send.performClick();
        assertToast(judge, R.string.error_phonenumber_empty);
        phone.setText("16600000000");
        send.performClick();
        assertToast(judge, R.string.phone_number_error);

        phone.setText(newPhone);
        send.performClick();
        Screens.await(() -> !send.isEnabled(), 10000); // the countdown holds the send button
        // The code for this flow is recorded under "v1"; sure with an empty code field is refused
        // on screen before it is filled.
        assertNotNull(standIn.lastSmsCode(newPhone, "v1"));
        sure.performClick();
        assertToast(judge, R.string.error_verifyCode_empty);

        code.setText(standIn.lastSmsCode(newPhone, "v1"));
        sure.performClick();
        awaitToast(judge, judge.getString(R.string.change_phone_success));
        assertTrue(judge.isFinishing());
        // The server's user is found by the session's user id, since its phone number has just
        // changed.
        assertEquals(newPhone, demoUserId().mobilePhone);
        assertEquals(newPhone, SessionManager.getCurrentUser().mobilePhone);
        returnResult(userInfo, judge);
        assertEquals(newPhone, ((TextView) userInfo.findViewById(R.id.userinfo_phoneNum)).getText().toString());
    }

    @Test
    public void logOut() throws Exception {
        // Runs before any login, and the push port is set in BaseSharedPreferences before the
        // profile opens, so the app's message service uses StandIn's push server.
        FreshProcess.messageSingletons();
        BaseSharedPreferences.setInt(MessageService.PUSH_PORT_KEY, standIn.push.port());
        Activity userInfo = openProfile();
        // One user token exists after login; cancelling the dialog must leave it in place.
        assertEquals(1, tokenCount());
        // The push registration is awaited, up to 20 s, and its account kept, so the test can
        // later check that log-out removed it.
        Screens.await(() -> !standIn.push.registeredAccounts().isEmpty(), 20000);
        String account = standIn.push.registeredAccounts().get(0);
        userInfo.findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        clickText(confirm.getWindow().getDecorView(), userInfo.getString(R.string.cancel));
        assertFalse(confirm.isShowing());
        assertEquals(1, tokenCount());

        userInfo.findViewById(R.id.btn_logout).performClick();
        // Confirming the dialog logs out; the server's token count drops to zero and the app
        // starts the login screen.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), userInfo.getString(R.string.topRightConfirm));
        // Requests still running as the session ends may start screens too (the login screen by its action);
        // the log-out's own start of the login screen is taken.
        Intent[] toLogin = new Intent[1];
        Screens.await(() -> {
            // Drains the queue of started intents until one targets LoginActivity, consuming and
            // skipping the rest; the one-element array carries the match out of the lambda, which
            // can only capture effectively final locals.
            for (Intent i; toLogin[0] == null && (i = shadowOf(userInfo).getNextStartedActivity()) != null; ) {
                toLogin[0] = i.getComponent() != null && i.getComponent().getClassName().equals(LoginActivity.class.getName())
                        ? i : null;
            }
            return toLogin[0] != null;
        }, 10000);
        Activity login = Screens.open(toLogin[0]);
        assertEquals(LoginActivity.class, login.getClass());
        // No user tokens remain on the server, and the app holds an empty current user id.
        assertEquals(0, tokenCount());
        assertEquals("", SessionManager.getCurrentUserId());
        // The cloud ends the account's session and its push registration.
        Screens.await(() -> !holdsSession(account) && !standIn.push.registeredAccounts().contains(account), 10000);
        // The SDK takes the log-out's reply: its session (token) is cleared before the next login stores a new one.
        Screens.await(() -> BaseSharedPreferences.getString("token").isEmpty(), 10000);

        // A family message pushed after log-out reaches no notification; after a new login the next one does.
        JSONObject other = OtherPhone.signIn(standIn);
        // Another phone signs in and runs a scene while the demo account is logged out; this first
        // push must raise no notification.
        OtherPhone.runScene(standIn, OtherPhone.sceneId(standIn), other.getString("returnToken"), other.getString("returnClientId"));
        // The home screen's permission request is still queued; the new login's own start is taken.
        shadowOf(login).clearNextStartedActivities();
        // The queued starts were cleared first, so the login's awaitNext picks up the start of
        // HomeActivity and not the leftover request.
        assertEquals(HomeActivity.class, Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD).getClass());
        // Waits until the push server again has the account registered, so the next push can reach
        // the new session.
        Screens.await(() -> standIn.push.registeredAccounts().contains(account), 20000);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Checked after re-registration: the message pushed during log-out left no notification
        // behind.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        // The same scene run again now reaches the logged-in session and must post a notification.
        OtherPhone.runScene(standIn, OtherPhone.sceneId(standIn), other.getString("returnToken"), other.getString("returnClientId"));
        Screens.await(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 10000);
    }

    // ------------------------------------------------------------------ helpers

    private static void writeJpeg(File file, int width, int height) throws Exception {
        // A bitmap of one solid colour, compressed as JPEG at quality 90, gives a real, decodable
        // image of the asked size.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        }
    }

    /** Logs in and opens the profile from the settings tab, as the user does. */
    static Activity openProfile() throws Exception {
        // Every profile test starts from a full login with the demo account, so it depends on
        // StandIn's demo user.
        Activity home = Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        // Clicking rb_four switches the tab; the idle lets the fragment transaction run before the
        // lookup.
        home.findViewById(R.id.rb_four).performClick();
        idleMainLooper();
        // The settings fragment is found by a tag made from rb_four's id number, as a string.
        Fragment settings = ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.id.rb_four));
        // The user-info row starts UserInfoActivity, taken from the home screen's queue, and the
        // test checks that it shows the demo phone.
        settings.getView().findViewById(R.id.ll_user_info).performClick();
        Activity userInfo = Screens.next(home);
        assertEquals(UserInfoActivity.class, userInfo.getClass());
        assertEquals(StandIn.DEMO_PHONE, ((TextView) userInfo.findViewById(R.id.userinfo_phoneNum)).getText().toString());
        return userInfo;
    }

    /** Hands the finished child's result back to the screen that started it. */
    static void returnResult(Activity parent, Activity child) {
        // The child's own starting intent is passed, which the shadow matches against its recorded
        // start-for-result to find the request code.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idleMainLooper();
    }

    private State.User demoUser() {
        synchronized (standIn.state) {
            return standIn.state.userByPhone(StandIn.DEMO_PHONE);
        }
    }

    /**
     * Scans every user for the one whose id, as a string, equals the session's current user id,
     * and returns null if none does.
     */
    private State.User demoUserId() {
        synchronized (standIn.state) {
            for (State.User u : standIn.state.users.values()) {
                if (String.valueOf(u.id).equals(SessionManager.getCurrentUserId())) {
                    return u;
                }
            }
            return null;
        }
    }

    /**
     * True while any server session belongs to the account; the log-out test waits for it to turn
     * false.
     */
    private boolean holdsSession(String account) {
        synchronized (standIn.state) {
            for (State.Session ss : standIn.state.sessions.values()) {
                if (ss.account.equals(account)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Counts the user tokens StandIn holds, one after a login and none after log-out.
     */
    private int tokenCount() {
        synchronized (standIn.state) {
            return standIn.state.userTokens.size();
        }
    }

    /**
     * Fails with the missing text if nothing on screen shows it, and idles after the click so its
     * effects run.
     */
    static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no \"" + text + "\" on screen", view);
        view.performClick();
        idleMainLooper();
    }

    /**
     * A depth-first search in child order, returning the first TextView, buttons included, whose
     * text equals the given text exactly.
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Checks only the latest toast, after idling, so it suits toasts shown directly by the click.
     */
    static void assertToast(Activity activity, int id) {
        idleMainLooper();
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
    }

    static void awaitToast(Activity activity, int id) throws InterruptedException {
        awaitToast(activity, activity.getString(id));
    }

    /**
     * Waits up to 10 s for any shown toast with exactly this text; on timeout the error also names
     * the latest toast.
     */
    static void awaitToast(Activity activity, String text) throws InterruptedException {
        try {
            Screens.await(() -> ShadowToast.showedToast(text), 10000);
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\", last: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
