/*
 * Drives the settings tab and the screens it opens through Robolectric, against state that
 * StandInFixture starts before each test and stops after it. Each test first calls
 * SettingsSteps.openSettings, which logs in and fills the one-slot home array with the home
 * activity. The test then taps views, delivers activity results by hand, and waits for toasts or
 * screens. Outcomes are checked on the UI, on launched intents, on stored preferences and on
 * StandIn's state read under its lock. The binding QR code is checked by decoding its rendered
 * bitmap with ZXing in decode.
 */
package com.fenvato.smarthome.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.common.utils.DateUtils;
import com.fenvato.smarthome.common.utils.LocaleUtils;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.setting.AboutActivity;
import com.fenvato.smarthome.module.setting.language.LanguageActivity;
import com.fenvato.smarthome.module.setting.prince.PrinceBindActivity;
import com.fenvato.smarthome.module.setting.prince.PrinceBindQrcodeActivity;
import com.fenvato.smarthome.module.setting.userinfo.EditUserInfoActivity;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Locale;

import standin.StandIn;

import static com.fenvato.smarthome.setting.SettingsSteps.awaitToast;
import static com.fenvato.smarthome.setting.SettingsSteps.clickDialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The settings tab and what it opens — remote service (overlay permission), About with
 * the upgrade check, the Prince binding QR code, and the language switch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {
    private StandIn standIn;
    /**
     * One-slot array used as an out parameter: openSettings returns the settings view and stores
     * the home activity here, which later steps need for dialogs, strings and started activities.
     */
    private final Activity[] home = new Activity[1];

    @Before
    public void setUp() throws Exception {
        // A new fixture per test, so state one test changes, such as a member remark, does not
        // reach the next test.
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void remoteServiceAsksForTheOverlayPermission() throws Exception {
        View settings = SettingsSteps.openSettings(home);
        assertEquals(StandIn.DEMO_PHONE, ((TextView) settings.findViewById(R.id.tv_phone)).getText().toString());
        Screens.save(home[0], "12-settings-tab");

        // The overlay permission is denied first, so tapping the entry must bring up the dialog
        // that offers authorisation.
        ShadowSettings.setCanDrawOverlays(false);
        settings.findViewById(R.id.ll_remote_service).performClick();
        clickDialogText(home[0].getString(R.string.go_auth));
        // The app asks with a started-for-result intent that must open the overlay settings page
        // for this package only, hence the "package:" data URI checked below.
        ShadowActivity.IntentForResult ask = shadowOf(home[0]).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals("package:" + home[0].getPackageName(), ask.intent.getDataString());
        // Robolectric never returns from the system screen, so the cancel is delivered by hand;
        // with the permission still denied, the failure toast must follow.
        shadowOf(home[0]).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        awaitToast(home[0].getString(R.string.auth_failed));

        settings.findViewById(R.id.ll_remote_service).performClick();
        clickDialogText(home[0].getString(R.string.go_auth));
        ask = shadowOf(home[0]).getNextStartedActivityForResult();
        // The grant is set before the result is delivered, as when a user allows it on the system
        // screen, so any check the app makes on return sees it allowed.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(home[0]).receiveResult(ask.intent, Activity.RESULT_OK, null);
        awaitToast(home[0].getString(R.string.auth_success));

        // Allowed once, the entry asks nothing more.
        android.app.Dialog last = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.ll_remote_service).performClick();
        idleMainLooper();
        // Reference comparison: if the tap had opened any dialog, getLatestDialog would return
        // that newer one instead of the saved one.
        assertTrue(last == ShadowDialog.getLatestDialog());
    }

    @Test
    public void aboutShowsTheVersionAndNoUpgradeWithoutTheUpgradeServer() throws Exception {
        View settings = SettingsSteps.openSettings(home);
        settings.findViewById(R.id.ll_about).performClick();
        Activity about = Screens.next(home[0]);
        assertEquals(AboutActivity.class, about.getClass());
        String version = ((TextView) about.findViewById(R.id.setting_about_version_tv)).getText().toString();
        // The label must equal DateUtils.getVersionName exactly, and the next check rules out both
        // being empty.
        assertEquals(DateUtils.getVersionName(), version);
        assertFalse(version.isEmpty());
        // No upgrade strategy could be fetched: no red dot, no upgrade button.
        assertEquals(View.GONE, about.findViewById(R.id.bt_upgrage).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.view_red_point).getVisibility());
        Screens.save(about, "12-about");
    }

    @Test
    public void makeAPrinceBindingQrCode() throws Exception {
        View settings = SettingsSteps.openSettings(home);
        settings.findViewById(R.id.ll_prince_bind).performClick();
        Activity bind = Screens.next(home[0]);
        assertEquals(PrinceBindActivity.class, bind.getClass());
        View create = bind.findViewById(R.id.bt_create_qrcode);
        // The create button stays disabled until all four fields hold text; with three filled it
        // is still disabled, and the app password enables it.
        assertFalse(create.isEnabled());
        ((EditText) bind.findViewById(R.id.edit_wifi_account)).setText("HomeWiFi");
        ((EditText) bind.findViewById(R.id.edit_wifi_password)).setText("wifi-pass");
        ((EditText) bind.findViewById(R.id.edit_app_acount)).setText(StandIn.DEMO_PHONE);
        assertFalse(create.isEnabled());
        ((EditText) bind.findViewById(R.id.edit_app_password)).setText(StandIn.DEMO_PASSWORD);
        assertTrue(create.isEnabled());
        create.performClick();

        Activity qr = Screens.next(bind);
        assertEquals(PrinceBindQrcodeActivity.class, qr.getClass());
        ImageView image = qr.findViewById(R.id.iv_qrcode);
        // The image may not be set at once; waiting, up to 10000 ms, for a bitmap 400 pixels wide
        // ensures the code is drawn before the screenshot and the decode.
        Screens.await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 400, 10000);
        Screens.save(qr, "12-prince-qrcode");

        // The code the device scans carries the Wi-Fi and the account.
        JsonObject payload = new JsonParser().parse(decode(((BitmapDrawable) image.getDrawable()).getBitmap())).getAsJsonObject();
        // The decoded text is JSON with company, ssid and psw at the top level and the app account
        // nested under data as username and password.
        assertEquals("smartbay", payload.get("company").getAsString());
        assertEquals("HomeWiFi", payload.get("ssid").getAsString());
        assertEquals("wifi-pass", payload.get("psw").getAsString());
        assertEquals(StandIn.DEMO_PHONE, payload.getAsJsonObject("data").get("username").getAsString());
        assertEquals(StandIn.DEMO_PASSWORD, payload.getAsJsonObject("data").get("password").getAsString());
    }

    @Test
    public void switchTheLanguage() throws Exception {
        View settings = SettingsSteps.openSettings(home);
        // The screens show the language setting (Chinese until changed), whatever the device's.
        assertEquals("zh", LocaleUtils.getCurrentLocale().getLanguage());
        // The Me tab's label is read before any change, confirming the Chinese strings are in use.
        assertEquals("我的", ((TextView) home[0].findViewById(R.id.rb_four)).getText().toString());
        settings.findViewById(R.id.ll_language).performClick();
        Activity language = Screens.next(home[0]);
        assertEquals(LanguageActivity.class, language.getClass());
        ListView list = language.findViewById(R.id.lv_content);
        // Exactly two languages are listed; position 0 is the current one and position 1 switches
        // to English, as the later steps show.
        assertEquals(2, list.getAdapter().getCount());

        // Drains every intent the language screen started while opening, so the null check after
        // the first tap sees only what that tap started.
        while (shadowOf(language).getNextStartedActivity() != null) {
            // drop what the screen started on its own
        }
        // The current language (Chinese) is picked: nothing happens.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idleMainLooper();
        // Picking the language already in use starts no screen.
        assertNull(shadowOf(language).getNextStartedActivity());

        // Picking the other language opens a confirmation dialog; after "sure" a new home screen
        // starts, awaited up to 20000 ms.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idleMainLooper();
        clickDialogText(language.getString(R.string.dialog_sure));
        Activity newHome = Screens.awaitNext(language, 20000);
        assertEquals(HomeActivity.class, newHome.getClass());
        // The new home carries type "switch_language", and the choice is saved in preferences
        // under language_type as "en".
        assertEquals("switch_language", newHome.getIntent().getStringExtra("type"));
        assertEquals("en", HwSharedPreferences.getString("language_type", ""));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that NEW_TASK and CLEAR_TASK are each set, so the old
        // task's screens are dropped, while other flags may also be present.
        assertEquals(flags, newHome.getIntent().getFlags() & flags);
        assertEquals("Me", ((TextView) newHome.findViewById(R.id.rb_four)).getText().toString());
        Screens.save(newHome, "12-home-english");

        // Each screen opened after that keeps the chosen language, whatever the device's (Chinese here).
        RuntimeEnvironment.setQualifiers("zh-rCN");
        // Reopens the Me tab on the new home and reaches its fragment by the tag built from the
        // tab's id, the same lookup openSettings uses.
        newHome.findViewById(R.id.rb_four).performClick();
        idleMainLooper();
        ((android.support.v4.app.FragmentActivity) newHome).getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.id.rb_four)).getView().findViewById(R.id.ll_prince_bind).performClick();
        Activity next = Screens.next(newHome);
        // A screen opened after the device qualifiers turned Chinese still shows English, so the
        // saved choice wins over the device locale.
        assertEquals("Create QR code", ((TextView) next.findViewById(R.id.bt_create_qrcode)).getText().toString());
    }

    /** A member's remark edited on its own screen (EditUserInfoActivity), from the member's page of "my family". */
    @Test
    public void editAMemberRemarkOnItsOwnScreen() throws Exception {
        View settings = SettingsSteps.openSettings(home);
        settings.findViewById(R.id.ll_my_family).performClick();
        Activity members = Screens.next(home[0]);
        ListView list = members.findViewById(R.id.family_mem_list);
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        // A null view is enough for this click; the first member row opens that member's page.
        list.performItemClick(null, 0, 0);
        Activity member = Screens.next(members);
        member.findViewById(R.id.layout_remark).performClick();
        // Peeked rather than taken, so Screens.next can still find it, and the same intent is kept
        // to hand the edit screen's result back to the member page.
        Intent started = shadowOf(member).peekNextStartedActivity();
        Activity edit = Screens.next(member);
        assertEquals(EditUserInfoActivity.class, edit.getClass());

        // Empty or with special characters: refused, the screen stays.
        EditText remark = edit.findViewById(R.id.text_editinfo);
        // An empty remark draws the "input remark" toast and is not saved.
        remark.setText("");
        edit.findViewById(R.id.btn_editinfo).performClick();
        awaitToast(edit.getString(R.string.input_remark));
        // "Dad!" is refused only for its '!', since plain "Dad" below is accepted.
        remark.setText("Dad!");
        edit.findViewById(R.id.btn_editinfo).performClick();
        awaitToast(edit.getString(R.string.contains_illegal_characters_tip));
        assertFalse(edit.isFinishing());

        // A valid remark finishes the edit screen with a result.
        remark.setText("Dad");
        edit.findViewById(R.id.btn_editinfo).performClick();
        assertTrue(edit.isFinishing());
        // Results are not passed back automatically here, so the edit screen's code and intent go
        // to the member page by hand, which then shows the new remark.
        shadowOf(member).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idleMainLooper();
        assertEquals("Dad", ((TextView) member.findViewById(R.id.set_familyinfo_remarkname)).getText().toString());
        member.findViewById(R.id.btn_save).performClick();
        Screens.await(member::isFinishing, 10000);
        // After saving, the stored remark is read under a lock on StandIn's state, found by the
        // family code and then by the demo user's id.
        synchronized (standIn.state) {
            long me = standIn.state.userByPhone(StandIn.DEMO_PHONE).id;
            assertEquals("Dad", standIn.state.families.get(StandIn.DEMO_FAMILY_CODE).members.get(me).remark);
        }
    }

    @Test
    public void systemLanguageFollowsTheDeviceLocaleEverywhere() {
        // Called for its side effect of bringing up the application before LocaleUtils is used.
        RuntimeEnvironment.getApplication();
        Locale device = Locale.getDefault();
        try {
            // The JVM-wide default locale is forced to English and restored in finally, so it
            // cannot leak into later tests.
            Locale.setDefault(Locale.ENGLISH);
            Configuration config = new Configuration();
            // With the setting at "system", the "fr" passed in does not win: the configuration
            // gets the device locale, English, and getCurrentLocale returns the same.
            LocaleUtils.setLocaleConfig(config, "fr");
            assertEquals("system", LocaleUtils.getLanguageSetting());
            assertEquals(Locale.ENGLISH, config.locale);
            assertEquals(config.locale, LocaleUtils.getCurrentLocale());
        } finally {
            Locale.setDefault(device);
        }
    }

    /**
     * Decodes a QR bitmap to its text with ZXing. The bitmap is copied into the middle of a larger
     * all-white pixel array, which leaves a 40-pixel blank margin on each side so the reader can
     * find the code's edges even when the image has none.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int pad = 40;
        // For a 400 by 400 bitmap the padded image is 480 by 480, so 230400 ints.
        int[] pixels = new int[(w + 2 * pad) * (h + 2 * pad)];
        java.util.Arrays.fill(pixels, Color.WHITE);
        // Rows are written with stride w + 2*pad, starting at offset pad*(w+2*pad)+pad, which is
        // row 40, column 40; for w = 400 that is 40*480+40 = 19240.
        bitmap.getPixels(pixels, pad * (w + 2 * pad) + pad, w + 2 * pad, 0, 0, w, h);
        // HybridBinarizer turns the luminance into black and white; decode throws if it finds no
        // code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w + 2 * pad, h + 2 * pad, pixels)))).getText();
    }
}
