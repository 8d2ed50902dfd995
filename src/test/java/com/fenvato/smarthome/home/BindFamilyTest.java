/*
 * Logs in a user who has no family and binds the gateway on the Wi-Fi. If the demo family exists,
 * the user joins it; once that family is removed from standIn.state, the user creates a new one
 * using the gateway's admin account. setUp turns Wi-Fi on through HomeSteps.onWifi, and the create
 * test turns it off once to check the refusal. Results are checked both on screen and in
 * standIn.state.
 */
package com.fenvato.smarthome.home;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.module.home.binding.BindingActivity;
import com.fenvato.smarthome.module.home.binding.JoinFamilyActivity;
import com.fenvato.smarthome.module.home.binding.SmartBindingActivity;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.GatewayServer;
import standin.StandIn;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user without a family binds the home gateway: joins its family, or creates one for it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BindFamilyTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        // The bind flow needs the phone on Wi-Fi; the create test switches it off once and back
        // on.
        HomeSteps.onWifi(true);
    }

    @After
    public void tearDown() {
        // Runs pending main-looper work while StandIn is still up, before it is stopped.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        standIn.stop();
    }

    @Test
    public void joinTheFamilyOfTheGatewayOnTheWifi() throws Exception {
        Activity binding = Tour.logIn(StandIn.OTHER_PHONE, StandIn.OTHER_PASSWORD);
        assertEquals(BindingActivity.class, binding.getClass());
        // With the demo family present, binding leads to the join screen.
        HomeSteps.click(binding.findViewById(R.id.button_binding));
        Activity join = HomeSteps.awaitNext(binding);
        assertEquals(JoinFamilyActivity.class, join.getClass());
        Screens.save(join, "05-join-family");
        HomeSteps.click(join.findViewById(R.id.button_binding));
        Activity upgrade = HomeSteps.awaitNext(join);
        assertEquals(CheckUpgradeActivity.class, upgrade.getClass());
        long guest = standIn.state.userByPhone(StandIn.OTHER_PHONE).id;
        // Joining adds the guest's user id to the demo family's member map.
        assertTrue(standIn.state.families.get(StandIn.DEMO_FAMILY_CODE).members.containsKey(guest));
    }

    /** The demo family is gone: the gateway on the Wi-Fi has no family. Opens the create screen. */
    private Activity openCreateFamily() throws Exception {
        // The three removals are made under standIn.state's monitor, as every state change in
        // these tests is.
        synchronized (standIn.state) {
            standIn.state.families.remove(StandIn.DEMO_FAMILY_CODE);
            // This relies on the cloud family existing; cf would otherwise be null and familyId
            // would throw.
            State.CloudFamily cf = standIn.state.cloudFamilyByMac(StandIn.DEMO_GATEWAY);
            standIn.state.cloudFamilies.remove(cf.familyId);
            // Clearing familyId leaves the gateway with no family, so binding opens the create
            // screen instead of the join screen.
            standIn.state.gateway(StandIn.DEMO_GATEWAY).familyId = null;
        }
        Activity binding = Tour.logIn(StandIn.OTHER_PHONE, StandIn.OTHER_PASSWORD);
        HomeSteps.click(binding.findViewById(R.id.button_binding));
        Activity create = HomeSteps.awaitNext(binding);
        assertEquals(SmartBindingActivity.class, create.getClass());
        return create;
    }

    @Test
    public void createAFamilyForTheGatewayOnTheWifi() throws Exception {
        Activity create = openCreateFamily();

        // The input checks, each refused before anything is sent.
        fill(create, "Home#1", GatewayServer.ADMIN_ACCOUNT, GatewayServer.ADMIN_PASSWORD);
        assertEquals(create.getString(R.string.contains_illegal_characters_tip), HomeSteps.lastToast());
        fill(create, "New Home", "", GatewayServer.ADMIN_PASSWORD);
        assertEquals(create.getString(R.string.check_ont_username_null), HomeSteps.lastToast());
        // Off Wi-Fi, input that is otherwise valid is still refused.
        HomeSteps.onWifi(false);
        fill(create, "New Home", GatewayServer.ADMIN_ACCOUNT, GatewayServer.ADMIN_PASSWORD);
        assertEquals(create.getString(R.string.conect_wifi_tryagin_tip), HomeSteps.lastToast());
        // None of the three refused attempts created a family for the gateway.
        assertNull(standIn.state.familyByGateway(StandIn.DEMO_GATEWAY));

        HomeSteps.onWifi(true);
        fill(create, "New Home", GatewayServer.ADMIN_ACCOUNT, GatewayServer.ADMIN_PASSWORD);
        Activity upgrade = HomeSteps.awaitNext(create);
        assertEquals(CheckUpgradeActivity.class, upgrade.getClass());
        State.Family created = standIn.state.familyByGateway(StandIn.DEMO_GATEWAY);
        assertEquals("New Home", created.name);
        assertEquals(standIn.state.userByPhone(StandIn.OTHER_PHONE).id, created.adminUserId);
        State.CloudFamily cloud = standIn.state.cloudFamilyByMac(StandIn.DEMO_GATEWAY);
        // The cloud family's creator is the account State.familyAccount derives from the new
        // family code.
        assertEquals(State.familyAccount(created.familyCode), cloud.creatorAccount);
        // Creating the family logs in to the gateway and then asks it for its security code.
        assertTrue(standIn.gateway().commands().contains("LOGIN_GATEWAY"));
        assertTrue(standIn.gateway().commands().contains("GET_ONT_SECURITY_CODE"));
        // The save-password box was left unticked, so the gateway admin password is not kept.
        assertFalse(((CheckBox) create.findViewById(R.id.dialog_checkBox)).isChecked());
        // With the box unticked, the stored "ont_password" is the empty string.
        assertEquals("", HwSharedPreferences.getString("ont_password"));
    }

    @Test
    public void aRefusedBindTakesTheNewFamilyBack() throws Exception {
        Activity create = openCreateFamily();
        fill(create, "New Home", GatewayServer.ADMIN_ACCOUNT, "wrong" + GatewayServer.ADMIN_PASSWORD);
        // Waits until the toast shows and loading has ended, so the checks below see the state
        // after the refusal is handled.
        HomeSteps.await(() -> create.getString(R.string.authentication_failure).equals(HomeSteps.lastToast())
                && !HomeSteps.isLoading());
        assertTrue(standIn.gateway().commands().contains("LOGIN_GATEWAY"));
        // Neither a family nor a cloud family remains for the gateway: whatever was created before
        // the refused login is gone.
        assertNull(standIn.state.familyByGateway(StandIn.DEMO_GATEWAY));
        assertNull(standIn.state.cloudFamilyByMac(StandIn.DEMO_GATEWAY));
        assertFalse(create.isFinishing());
    }

    /**
     * Fills the name, account and password fields, then clicks bind; every call makes one bind
     * attempt.
     */
    private static void fill(Activity create, String name, String account, String password) {
        ((EditText) create.findViewById(R.id.etwc_family_name)).setText(name);
        ((EditText) create.findViewById(R.id.etwc_bind_account)).setText(account);
        ((EditText) create.findViewById(R.id.etwc_bind_psd)).setText(password);
        HomeSteps.click(create.findViewById(R.id.btn_ont_banding));
    }
}
