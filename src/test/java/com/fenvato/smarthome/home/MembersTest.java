/*
 * Robolectric tests of family membership reached from the settings tab: inviting a contact,
 * changing a member's remark, removing a member, handing over the admin role, leaving a family and
 * dissolving one. Each test starts a fresh StandIn, drives the screens through HomeSteps, and
 * checks the outcome both on screen and in the StandIn state, read through demoFamily and the
 * guest's user id taken in setUp. Child screens are opened with Screens.next, and
 * HomeSteps.forResult hands their results back so the members list reloads as it would on a phone.
 */
package com.fenvato.smarthome.home;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.setting.family.ChangeAdminActivity;
import com.fenvato.smarthome.module.setting.family.EditFamilyMemberActivity;
import com.fenvato.smarthome.module.setting.family.FamilyMemberListActivity;
import com.fenvato.smarthome.module.setting.family.FamilyMembersActivity;
import com.fenvato.smarthome.module.setting.family.SetFamilyNameActivity;
import com.fenvato.smarthome.module.setting.family.invitemember.InvitefamilyActivcity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The members of a family, from the settings tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MembersTest {
    private StandIn standIn;
    /**
     * The demo family as held in the StandIn state; tests read its members and admin directly, not
     * through the app.
     */
    private State.Family demoFamily;
    /**
     * User id of the OTHER_PHONE account, the member who is invited, edited, made admin or checked
     * against.
     */
    private long guest;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        demoFamily = standIn.state.families.get(StandIn.DEMO_FAMILY_CODE);
        guest = standIn.state.userByPhone(StandIn.OTHER_PHONE).id;
    }

    @After
    public void tearDown() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        standIn.stop();
    }

    /**
     * Switches to the fourth tab and lays it out so its views exist before the ll_my_family row is
     * tapped.
     */
    private Activity openMembers(HomeActivity home) throws Exception {
        HomeSteps.click(home.findViewById(R.id.rb_four));
        HomeSteps.layOut(home);
        HomeSteps.click(home.getFragment(R.id.rb_four).getView().findViewById(R.id.ll_my_family));
        Activity members = Screens.next(home);
        assertEquals(FamilyMembersActivity.class, members.getClass());
        // Returns only once the list has a row, because the members load after the screen opens.
        HomeSteps.await(() -> memberList(members).getAdapter().getCount() > 0);
        return members;
    }


    /** Takes the screen's start requests up to one for the given Activity (permission requests aside). */
    private static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent;
        // Consumes start requests in order and discards those for other activities, including
        // requests without a component, so later calls can't see them again. Returns null once
        // none is left.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static ListView memberList(Activity members) {
        return members.findViewById(R.id.family_mem_list);
    }

    private static CustomTitleBar toolbar(Activity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    /**
     * Row index of the member with that phone, or -1; the tests wait on it to see the list reload.
     */
    private static int rowOf(Activity members, String phone) {
        ListView list = memberList(members);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (phone.equals(((EUser) list.getAdapter().getItem(i)).mobilePhone)) {
                return i;
            }
        }
        return -1;
    }

    /** The phone's contacts, as the system's contacts provider hands them out. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are the ones asked for, so the app reads whichever columns it
            // requests.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] contact : new String[][] {{"Alice", "139 1111 2222"}, {"Guest", StandIn.OTHER_PHONE}}) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // The number column gets the phone number and every other column gets the
                    // name. For the projection {NUMBER, DISPLAY_NAME}, the Guest row is
                    // {OTHER_PHONE, "Guest"}.
                    row[i] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i]) ? contact[1]
                            : contact[0];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void adminInvitesRenamesTheRemarkOfAndRemovesAMember() throws Exception {
        // Contacts come from PhoneContacts, and the read permission is granted beforehand so the
        // contact picker can query them.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        HomeActivity home = HomeSteps.logInToHome(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        Activity members = openMembers(home);
        // At first the admin alone is listed.
        assertEquals(1, memberList(members).getAdapter().getCount());

        // Invite by phone number: a number that is no phone number leaves the button off.
        HomeSteps.click(toolbar(members).getViewFirstRight());
        HomeSteps.forResult(members, invite -> {
            assertEquals(InvitefamilyActivcity.class, invite.getClass());
            ((EditText) invite.findViewById(R.id.invite_etw_phone)).setText("23800000000");
            assertFalse(invite.findViewById(R.id.welcome_familyBtn).isEnabled());
            // The number is picked from the phone's contacts.
            HomeSteps.click(invite.findViewById(R.id.img_contact));
            HomeSteps.forResult(invite, contacts -> {
                ListView list = contacts.findViewById(R.id.choose_family_list);
                try {
                    // The lambda can't throw the checked InterruptedException, so it is rethrown
                    // as an AssertionError; the same pattern follows below.
                    HomeSteps.await(() -> list.getAdapter().getCount() == 2);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    View row = list.getAdapter().getView(i, null, list);
                    if ("Guest".equals(((TextView) row.findViewById(R.id.person_name)).getText().toString())) {
                        // Tapping the Guest row sets the result that forResult then hands back to
                        // the invite screen.
                        HomeSteps.click(row);
                    }
                }
            });
            assertEquals(StandIn.OTHER_PHONE,
                    ((EditText) invite.findViewById(R.id.invite_etw_phone)).getText().toString());
            // Enabled now, since the field holds the number picked from contacts.
            HomeSteps.click(invite.findViewById(R.id.welcome_familyBtn));
            try {
                // The invite screen finishes when it is done; forResult then passes its result to
                // the members list.
                HomeSteps.await(invite::isFinishing);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Checked in the StandIn state first, then on screen once the list has reloaded.
        assertTrue(demoFamily.members.containsKey(guest));
        HomeSteps.await(() -> rowOf(members, StandIn.OTHER_PHONE) >= 0);
        Screens.save(members, "05-family-members");

        // The member's remark: empty is refused, a new one is saved.
        memberList(members).performItemClick(null, rowOf(members, StandIn.OTHER_PHONE), 0);
        HomeSteps.forResult(members, edit -> {
            assertEquals(EditFamilyMemberActivity.class, edit.getClass());
            ((EditText) edit.findViewById(R.id.set_familyinfo_remarkname)).setText("");
            HomeSteps.click(edit.findViewById(R.id.btn_save));
            // An empty remark gives this toast, and the screen does not finish.
            assertEquals(edit.getString(R.string.input_remark), HomeSteps.lastToast());
            ((EditText) edit.findViewById(R.id.set_familyinfo_remarkname)).setText("Grandpa");
            HomeSteps.click(edit.findViewById(R.id.btn_save));
            try {
                HomeSteps.await(edit::isFinishing);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("Grandpa", demoFamily.members.get(guest).remark);

        // Removing the member.
        memberList(members).performItemClick(null, rowOf(members, StandIn.OTHER_PHONE), 0);
        HomeSteps.forResult(members, edit -> {
            // On the edit screen, the right toolbar button asks to remove the member, and the
            // dialog confirms it.
            HomeSteps.click(toolbar(edit).getViewRight());
            HomeSteps.answerDialog(HomeSteps.shownDialog(), null, edit.getString(R.string.dialog_sure));
            try {
                HomeSteps.await(edit::isFinishing);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertFalse(demoFamily.members.containsKey(guest));
        HomeSteps.await(() -> rowOf(members, StandIn.OTHER_PHONE) < 0);
    }

    @Test
    public void adminHandsTheAdminRoleToAnotherMember() throws Exception {
        // Puts the guest into the demo family directly, under the state's lock, so there is
        // another member to hand the role to.
        synchronized (standIn.state) {
            State.Member m = new State.Member();
            m.userId = guest;
            m.remark = "";
            demoFamily.members.put(guest, m);
        }
        HomeActivity home = HomeSteps.logInToHome(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        Activity members = openMembers(home);
        HomeSteps.await(() -> rowOf(members, StandIn.OTHER_PHONE) >= 0);
        // Opens the demo user's own row, the only row that shows the change-admin button.
        memberList(members).performItemClick(null, rowOf(members, StandIn.DEMO_PHONE), 0);
        Activity edit = Screens.next(members);
        // Only for the admin's own row.
        HomeSteps.click(edit.findViewById(R.id.btn_change_admin));
        Activity list = Screens.next(edit);
        assertEquals(FamilyMemberListActivity.class, list.getClass());
        ListView others = list.findViewById(R.id.family_mem_list);
        // The list holds only the other members, here the guest alone.
        assertEquals(1, others.getAdapter().getCount());
        others.performItemClick(null, 0, 0);
        Activity change = Screens.next(list);
        assertEquals(ChangeAdminActivity.class, change.getClass());

        // The password is asked for first.
        HomeSteps.click(change.findViewById(R.id.btn_save));
        // With the password field empty, saving gives this toast.
        assertEquals("请填写密码", HomeSteps.lastToast());
        // A wrong password changes nothing.
        ((EditText) change.findViewById(R.id.set_familyinfo_remarkname)).setText("Wrong1");
        HomeSteps.click(change.findViewById(R.id.btn_save));
        // Waits for the loading dialog to close, meaning the backend has answered, before checking
        // that nothing changed.
        HomeSteps.await(() -> !HomeSteps.isLoading());
        assertFalse(change.isFinishing());
        assertEquals(standIn.state.userByPhone(StandIn.DEMO_PHONE).id, demoFamily.adminUserId);
        ((EditText) change.findViewById(R.id.set_familyinfo_remarkname)).setText(StandIn.DEMO_PASSWORD);
        HomeSteps.click(change.findViewById(R.id.btn_save));
        // The correct password finishes the screen and moves the admin role to the guest.
        HomeSteps.await(change::isFinishing);
        assertEquals(guest, demoFamily.adminUserId);
    }

    @Test
    public void memberLeavesTheFamily() throws Exception {
        // A second family, Beach house, with the other user as admin and the demo user as a plain
        // member, also registered on the cloud.
        State.Family beach = HomeSteps.addFamily(standIn, "200002", "Beach house", true, StandIn.OTHER_PHONE,
                StandIn.DEMO_PHONE);
        HomeActivity home = HomeSteps.logInToHome(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        HomeSteps.pickFamily(home, "Beach house");
        // The current family changes only after the app has handled the pick.
        HomeSteps.await(() -> "200002".equals(SessionManager.getCurrentFamilyCode()));
        Activity members = openMembers(home);
        // Once the members are in: a plain member has no invitation and can't change the name.
        HomeSteps.await(() -> toolbar(members).getViewRight().getVisibility() == View.VISIBLE
                && !HomeSteps.isLoading());
        // A plain member gets no invite button in the toolbar.
        assertFalse(toolbar(members).getViewFirstRight().getVisibility() == View.VISIBLE);
        HomeSteps.click(members.findViewById(R.id.layout_familyname));
        // Tapping the name row starts no rename screen for a plain member.
        assertTrue(started(members, SetFamilyNameActivity.class) == null);

        // For a plain member, the right toolbar button leaves the family.
        HomeSteps.click(toolbar(members).getViewRight());
        HomeSteps.answerDialog(HomeSteps.shownDialog(), null, members.getString(R.string.dialog_sure));
        // A one-slot array lets the lambda keep the intent it found.
        Intent[] back = new Intent[1];
        HomeSteps.await(() -> (back[0] = started(members, HomeActivity.class)) != null);
        // The app returns to HomeActivity with type set to unbind.
        assertEquals("unbind", back[0].getStringExtra("type"));
        // Waits for the leave toast; on timeout the failure shows the last toast instead.
        HomeSteps.await(() -> "已退出该家庭".equals(HomeSteps.lastToast()), HomeSteps::lastToast);
        long demo = standIn.state.userByPhone(StandIn.DEMO_PHONE).id;
        assertFalse(beach.members.containsKey(demo));
        // After leaving, the current family falls back to the demo family.
        assertEquals(StandIn.DEMO_FAMILY_CODE, SessionManager.getCurrentFamilyCode());
    }

    @Test
    public void adminDissolvesTheFamily() throws Exception {
        HomeActivity home = HomeSteps.logInToHome(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        Activity members = openMembers(home);
        // The invite button shows only for the admin; waiting for it and for loading to end means
        // the members are in.
        HomeSteps.await(() -> toolbar(members).getViewFirstRight().getVisibility() == View.VISIBLE
                && !HomeSteps.isLoading());
        // For the admin, the same right toolbar button dissolves the family.
        HomeSteps.click(toolbar(members).getViewRight());
        HomeSteps.answerDialog(HomeSteps.shownDialog(), null, members.getString(R.string.dialog_sure));
        Intent[] back = new Intent[1];
        HomeSteps.await(() -> (back[0] = started(members, HomeActivity.class)) != null);
        assertEquals("unbind", back[0].getStringExtra("type"));
        // Gone from the cloud (the gateway unbound) and from the account backend.
        assertTrue(standIn.state.cloudFamilyByMac(StandIn.DEMO_GATEWAY) == null);
        assertFalse(standIn.state.families.containsKey(StandIn.DEMO_FAMILY_CODE));
    }
}
