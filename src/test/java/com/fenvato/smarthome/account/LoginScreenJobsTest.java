/*
 * Runs the account jobs a user can do on the login screen against the StandIn servers. Each test
 * opens LoginActivity directly, drives its widgets, and checks both what the screen shows and
 * StandIn's shared state, read under its lock. Fragment changes inside LoginActivity are found
 * through the support fragment manager. Replies from the servers come from background threads, so
 * those checks go through Screens.await. Toasts shown directly by a click are checked on the
 * latest toast; awaited ones are searched among all toasts shown.
 */
package com.fenvato.smarthome.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.login.ChangeCloudIPActivity;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.fenvato.smarthome.module.login.LoginFragment;
import com.fenvato.smarthome.module.login.forget.ForgetPasswordFragment;
import com.fenvato.smarthome.module.login.forget.ForgetPasswordOneFragment;
import com.fenvato.smarthome.module.login.register.RegisterFragment;
import com.fenvato.smarthome.module.login.register.SetPhoneFragment;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.fenvato.smarthome.storage.hw.dao.LoginAccountInfoDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.State;
import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The account jobs a user does on the login screen: remembered accounts, a refused login,
 * registering with an SMS code, resetting a forgotten password and changing the cloud server
 * address, each against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginScreenJobsTest {
    /**
     * A phone number none of StandIn's users holds when a test starts; registration creates it,
     * and the reset test expects it refused.
     */
    private static final String NEW_PHONE = "13700000001";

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
    public void pickOrDeleteARememberedAccount() throws Exception {
        // The 5 ms pause keeps the two saves apart in time, so the newest-first order asserted
        // below cannot be a tie.
        LoginAccountInfoDao.saveAccountToDb(StandIn.DEMO_PHONE);
        Thread.sleep(5);
        LoginAccountInfoDao.saveAccountToDb(StandIn.OTHER_PHONE);
        Activity login = openLogin();
        EditText account = login.findViewById(R.id.login_account);
        EditText password = login.findViewById(R.id.login_password);
        // A typed password, so the test can check that picking an account clears it.
        password.setText("Abc123");

        login.findViewById(R.id.img_expan_username).performClick();
        // The popup is read from the application's shadow, which records the latest PopupWindow
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.lv_login_account_list);
        assertEquals(2, list.getAdapter().getCount());
        // Newest login first; the user picks the older account.
        assertEquals(StandIn.OTHER_PHONE, rowText(list, 0));
        // Rows are built from the adapter with no view to reuse, and the click on the new view
        // selects position 1, the older account.
        list.getAdapter().getView(1, null, list).performClick();
        idleMainLooper();
        assertEquals(StandIn.DEMO_PHONE, account.getText().toString());
        assertEquals("", password.getText().toString());
        assertFalse(popup.isShowing());

        // Opening the list again and deleting the other account removes it from the store.
        login.findViewById(R.id.img_expan_username).performClick();
        assertTrue(popup.isShowing());
        // Row 0 is the newer account, so deleting it leaves only the demo account in both the list
        // and the stored accounts read back below.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_delete_acccout).performClick();
        idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(StandIn.DEMO_PHONE, rowText(list, 0));
        List<Map<String, String>> stored = LoginAccountInfoDao.getAccountList(0, 10);
        assertEquals(1, stored.size());
        assertEquals(StandIn.DEMO_PHONE, stored.get(0).get("account"));
    }

    @Test
    public void loginRefusesEmptyMalformedAndWrongInput() throws Exception {
        Activity login = openLogin();
        EditText account = login.findViewById(R.id.login_account);
        EditText password = login.findViewById(R.id.login_password);
        View button = login.findViewById(R.id.login_button);

        // Five characters keep the button disabled while six enable it, so the minimum length lies
        // at six.
        password.setText("Abc12");
        assertFalse("five characters keep login disabled", button.isEnabled());
        password.setText("Abc123");
        assertTrue(button.isEnabled());

        // Empty and spaced numbers are refused by the screen itself with an immediate toast, so
        // assertToast needs no waiting.
        account.setText("");
        button.performClick();
        assertToast(login, R.string.error_phonenumber_empty);

        account.setText("138 0000 0000");
        button.performClick();
        assertToast(login, R.string.phone_format_error);

        account.setText(StandIn.DEMO_PHONE);
        // A well-formed phone with a wrong password reaches the server, whose refusal comes back
        // later; the toast is awaited, and no next screen may be queued.
        password.setText("Wrong123");
        button.performClick();
        awaitToast(login, R.string.error_username);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerANewAccountWithAnSmsCode() throws Exception {
        Activity login = openLogin();
        login.findViewById(R.id.register_button).performClick();
        SetPhoneFragment setPhone = fragment(login, SetPhoneFragment.class);
        View next = setPhone.getView().findViewById(R.id.bt_next);
        EditText phone = setPhone.getView().findViewById(R.id.et_phone);
        // This eleven-digit number is refused as it is typed: the toast shows and next stays
        // disabled without any tap.
        phone.setText("23700000001");
        assertToast(login, R.string.phone_format_error);
        assertFalse(next.isEnabled());
        // The demo phone is well formed, so next enables, but it is already registered, so the tap
        // ends in the server's refusal.
        phone.setText(StandIn.DEMO_PHONE);
        assertTrue(next.isEnabled());
        Thread.sleep(1100); // the screen ignores taps within a second of opening
        next.performClick();
        awaitToast(login, R.string.phone_register_again_error);

        phone.setText(NEW_PHONE);
        Thread.sleep(1100);
        next.performClick();
        RegisterFragment register = awaitFragment(login, RegisterFragment.class);
        // Waits until StandIn has recorded an SMS code for the number under "2", showing the
        // screen requested one; the code itself is later read back from StandIn.
        Screens.await(() -> standIn.lastSmsCode(NEW_PHONE, "2") != null, 10000);
        View view = register.getView();
        awaitToast(login, R.string.sms_send_success);
        // The send button stays disabled while the countdown started by the send is running.
        assertFalse("the countdown holds the send button", view.findViewById(R.id.bt_send).isEnabled());

        Screens.save(login, "4-register");
        String code = standIn.lastSmsCode(NEW_PHONE, "2");
        ((EditText) view.findViewById(R.id.et_code)).setText(code);
        ((EditText) view.findViewById(R.id.et_password)).setText("Abc456");
        ((EditText) view.findViewById(R.id.et_password_two)).setText("Abc456");
        view.findViewById(R.id.bt_register).performClick();
        awaitToast(login, R.string.register_success);
        idleMainLooper();
        // A successful register returns to the login fragment, and StandIn now holds the new user
        // with exactly the chosen password.
        assertTrue(fragment(login, LoginFragment.class).isVisible());
        State.User user = userByPhone(NEW_PHONE);
        assertNotNull(user);
        assertEquals("Abc456", user.password);
    }

    @Test
    public void registerKeepsTheSmsTimerThePasswordRulesAndTheCode() throws Exception {
        // StandIn's log is read through a static call and may hold lines from earlier tests, so
        // the count is taken first and compared as a difference.
        int sentBefore = smsSent(NEW_PHONE);
        Activity login = openLogin();
        login.findViewById(R.id.register_button).performClick();
        SetPhoneFragment setPhone = fragment(login, SetPhoneFragment.class);
        ((EditText) setPhone.getView().findViewById(R.id.et_phone)).setText(NEW_PHONE);
        Thread.sleep(1100);
        setPhone.getView().findViewById(R.id.bt_next).performClick();
        RegisterFragment first = awaitFragment(login, RegisterFragment.class);
        Screens.await(() -> standIn.lastSmsCode(NEW_PHONE, "2") != null, 10000);
        // Both waits matter: the code recorded on the server, and the countdown already holding
        // the button on screen, before going back.
        Screens.await(() -> !first.getView().findViewById(R.id.bt_send).isEnabled(), 10000);

        // Back and on again within the minute: the countdown goes on, no second code is sent.
        login.onBackPressed();
        idleMainLooper();
        // Back pops the register fragment and leaves SetPhoneFragment, whose still-filled view is
        // tapped again below.
        assertNull(fragment(login, RegisterFragment.class));
        Thread.sleep(1100);
        setPhone.getView().findViewById(R.id.bt_next).performClick();
        RegisterFragment register = awaitFragment(login, RegisterFragment.class);
        View view = register.getView();
        assertFalse(view.findViewById(R.id.bt_send).isEnabled());
        // Exactly one more log line than before: the second visit picked up the running countdown
        // and asked for no second code.
        assertEquals(sentBefore + 1, smsSent(NEW_PHONE));

        EditText code = view.findViewById(R.id.et_code);
        EditText password = view.findViewById(R.id.et_password);
        EditText again = view.findViewById(R.id.et_password_two);
        View button = view.findViewById(R.id.bt_register);

        String sent = standIn.lastSmsCode(NEW_PHONE, "2");
        // Each empty required field keeps register disabled on its own, with the other two fields
        // filled.
        code.setText("");
        password.setText("Abc456");
        again.setText("Abc456");
        assertFalse("no code, no register", button.isEnabled());
        code.setText(sent);
        password.setText("");
        assertFalse("no password, no register", button.isEnabled());
        // Each case fills all three fields, with the real code, and clicks; the refusals are
        // all-lower-case, a non-ASCII character, a symbol, and then two passwords that differ.
        assertRegisterRefused(login, code, password, again, button, sent, "abc456", "abc456", R.string.checked_pwd_rule);
        assertRegisterRefused(login, code, password, again, button, sent, "Abc456\u4e2d", "Abc456\u4e2d",
                R.string.checked_pwd_chinese_characters);
        assertRegisterRefused(login, code, password, again, button, sent, "Abc#456", "Abc#456", R.string.checked_pwd_symbol);
        assertRegisterRefused(login, code, password, again, button, sent, "Abc456", "Abc457", R.string.input_password_differ);

        // Any six digits other than the sent code: 000000, unless that was sent, in which case
        // 111111.
        String wrong = "000000".equals(sent) ? "111111" : "000000";
        code.setText(wrong);
        password.setText("Abc456");
        again.setText("Abc456");
        button.performClick();
        awaitToast(login, R.string.verify_code_error);
        // The wrong code must be refused by the server without creating the user.
        assertNull("a wrong code registers nobody", userByPhone(NEW_PHONE));
    }

    @Test
    public void resetAForgottenPassword() throws Exception {
        Activity login = openLogin();
        login.findViewById(R.id.forgetPassword_button).performClick();
        ForgetPasswordOneFragment one = fragment(login, ForgetPasswordOneFragment.class);
        EditText phone = one.getView().findViewById(R.id.et_phone);
        View next = one.getView().findViewById(R.id.bt_next);
        phone.setText(NEW_PHONE);
        Thread.sleep(1100);
        next.performClick();
        // An unregistered number is refused by the server, and the reset screen does not open.
        awaitToast(login, R.string.phone_unregister);

        phone.setText(StandIn.DEMO_PHONE);
        Thread.sleep(1100);
        next.performClick();
        ForgetPasswordFragment reset = awaitFragment(login, ForgetPasswordFragment.class);
        // The reset code is recorded under "3", apart from registration's "2".
        Screens.await(() -> standIn.lastSmsCode(StandIn.DEMO_PHONE, "3") != null, 10000);
        View view = reset.getView();
        Screens.await(() -> !view.findViewById(R.id.bt_send).isEnabled(), 10000); // the countdown holds the send button
        ((EditText) view.findViewById(R.id.et_code)).setText(standIn.lastSmsCode(StandIn.DEMO_PHONE, "3"));
        ((EditText) view.findViewById(R.id.et_password)).setText("Xyz789");
        ((EditText) view.findViewById(R.id.et_password_two)).setText("Xyz789");
        view.findViewById(R.id.bt_sure).performClick();
        awaitToast(login, R.string.change_password_success);
        idleMainLooper();
        assertTrue(fragment(login, LoginFragment.class).isVisible());
        // The new password is stored on StandIn's demo user, and the app is back on the login
        // fragment.
        assertEquals("Xyz789", userByPhone(StandIn.DEMO_PHONE).password);
    }

    @Test
    public void changeTheCloudServerAddress() throws Exception {
        Activity login = openLogin();
        // A long press on the logo opens the cloud-address screen, which first shows the address
        // StandInFixture wrote.
        login.findViewById(R.id.img_logo).performLongClick();
        Activity change = Screens.next(login);
        assertEquals(ChangeCloudIPActivity.class, change.getClass());
        assertTrue(((TextView) change.findViewById(R.id.test_text)).getText().toString()
                .contains("Ip: " + standIn.cloudHost()));

        ((EditText) change.findViewById(R.id.edittext_ip)).setText(" 127 ");
        // With " 127 " in the field, the button stores main-server.example in netopenServer and
        // finishes the screen.
        change.findViewById(R.id.to_default).performClick();
        assertTrue(change.isFinishing());
        assertEquals("main-server.example", HwSharedPreferences.getString("netopenServer"));

        // The first screen has finished, so a new one is opened from an intent; localhost resolves
        // to this machine, so the login below still reaches StandIn's cloud.
        Activity again = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ChangeCloudIPActivity.class));
        ((EditText) again.findViewById(R.id.edittext_ip)).setText("localhost");
        again.findViewById(R.id.to_default).performClick();
        assertEquals("localhost", HwSharedPreferences.getString("netopenServer"));
        // The next login signs in to the cloud at the new address.
        assertEquals(HomeActivity.class, Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD).getClass());
    }

    // ------------------------------------------------------------------ helpers

    private static Activity openLogin() {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /**
     * Builds a fresh row view for the position and reads its account text, without needing the
     * list laid out.
     */
    private static String rowText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_login_account))
                .getText().toString();
    }

    private static int smsSent(String phone) {
        int n = 0;
        for (String line : StandIn.log()) {
            // The trailing space keeps a phone from also matching a longer number that begins with
            // it.
            if (line.contains("SMS code for " + phone + " ")) {
                n++;
            }
        }
        return n;
    }

    /**
     * Reads under the state object's monitor, as every read of StandIn's state in these tests
     * does.
     */
    private State.User userByPhone(String phone) {
        synchronized (standIn.state) {
            return standIn.state.userByPhone(phone);
        }
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Pending fragment transactions run first, so a just-committed fragment is listed; the
        // first instance of the type is returned, or null if there is none.
        idleMainLooper();
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static <T extends Fragment> T awaitFragment(Activity activity, Class<T> type) throws InterruptedException {
        // A fragment counts only once its view exists, since callers read widgets through
        // getView() straight away.
        Screens.await(() -> {
            T f = fragment(activity, type);
            return f != null && f.getView() != null;
        }, 10000);
        return fragment(activity, type);
    }

    private static void assertToast(Activity activity, int id) {
        // Checks only the latest toast, after idling, so it suits toasts shown directly by the
        // click and fails if a later toast replaced it.
        idleMainLooper();
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
    }

    private static void awaitToast(Activity activity, int id) throws InterruptedException {
        String text = activity.getString(id);
        try {
            // showedToast searches every toast shown in the test, so a later toast cannot hide the
            // awaited one; on timeout the error names the latest toast.
            Screens.await(() -> ShadowToast.showedToast(text), 10000);
        } catch (AssertionError e) {
            throw new AssertionError("no toast \"" + text + "\", last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Fills the three fields in order and clicks; the refusal must be the latest toast right after
     * the click.
     */
    private static void assertRegisterRefused(Activity activity, EditText code, EditText password, EditText again,
            View button, String c, String p, String a, int message) {
        code.setText(c);
        password.setText(p);
        again.setText(a);
        button.performClick();
        assertToast(activity, message);
    }
}
