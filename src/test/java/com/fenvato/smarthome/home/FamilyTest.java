/*
 * Tests the home page's family functions for the demo user, who is added in setUp as a plain
 * member of a second family, "Beach house". The first test switches family, renames it on the
 * server, and pulls to refresh. The second renames the demo family, picks a background style and
 * sets an address. The third checks that a plain member's taps on name and address open nothing.
 * Server state is read and written through standIn.state, under its monitor when written.
 */
package com.fenvato.smarthome.home;

import android.app.Activity;
import android.widget.ListView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.module.home.family.FamilyAddressActivity;
import com.fenvato.smarthome.module.home.family.FamilyDetailsActivity;
import com.fenvato.smarthome.module.home.family.FamilyManegeActivity;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Switching, refreshing and managing the user's families from the home page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyTest {
    /**
     * The second family's code; the test compares it with what the app stores under "familyCode"
     * after switching.
     */
    private static final String BEACH_CODE = "200002";
    private StandIn standIn;
    private State.Family beach;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        // The demo user is also a plain member of a second family.
        beach = HomeSteps.addFamily(standIn, BEACH_CODE, "Beach house", true, StandIn.OTHER_PHONE, StandIn.DEMO_PHONE);
    }

    @After
    public void tearDown() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        standIn.stop();
    }

    @Test
    public void switchFamilyThenPullToRefresh() throws Exception {
        HomeActivity home = HomeSteps.logInToHome(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        HomeSteps.pickFamily(home, "Beach house");
        // Title, stored familyCode and finished loading are all required, so the switch is
        // complete before the rename below.
        HomeSteps.await(() -> "Beach house".equals(HomeSteps.homeText(home, R.id.tv_title))
                && BEACH_CODE.equals(HwSharedPreferences.getString("familyCode")) && !HomeSteps.isLoading());
        // The family's name changes on the server; a pull on the home page shows it.
        synchronized (standIn.state) {
            // Only the server's state changes here; the title is expected to follow only after the
            // pull.
            beach.name = "Beach villa";
        }
        HomeSteps.pullToRefresh(home);
        HomeSteps.await(() -> "Beach villa".equals(HomeSteps.homeText(home, R.id.tv_title)));
        Screens.save(home, "05-home-switched");
    }

    @Test
    public void adminRenamesFamilyPicksStyleAndSetsAddress() throws Exception {
        HomeActivity home = HomeSteps.logInToHome(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        // With null, no family is picked; the next activity started is the family management
        // screen.
        HomeSteps.pickFamily(home, null);
        Activity manage = Screens.next(home);
        assertEquals(FamilyManegeActivity.class, manage.getClass());
        ListView list = manage.findViewById(R.id.manege_lv);
        // One row per family: row 0 is the demo family, whose rename is checked below under
        // DEMO_FAMILY_CODE.
        assertEquals(2, list.getAdapter().getCount());
        // A null view is passed, with 0 as both position and id.
        list.performItemClick(null, 0, 0);
        Activity details = Screens.next(manage);
        assertEquals(FamilyDetailsActivity.class, details.getClass());

        // A name with special characters is refused before anything is sent.
        HomeSteps.click(details.findViewById(R.id.family_name_ll));
        // Types the name into the shown dialog and confirms; the "#" makes the app refuse it
        // before sending.
        HomeSteps.answerDialog(HomeSteps.shownDialog(), "Home#1", details.getString(R.string.dialog_sure));
        assertEquals(details.getString(R.string.contains_illegal_characters_tip), HomeSteps.lastToast());
        HomeSteps.click(details.findViewById(R.id.family_name_ll));
        HomeSteps.answerDialog(HomeSteps.shownDialog(), "Sweet Home", details.getString(R.string.dialog_sure));
        // The rename is checked first on the server, then in home's title.
        HomeSteps.await(() -> "Sweet Home".equals(standIn.state.families.get(StandIn.DEMO_FAMILY_CODE).name));
        HomeSteps.await(() -> "Sweet Home".equals(HomeSteps.homeText(home, R.id.tv_title)));

        // The third background style is kept for the family's gateway.
        android.support.v7.widget.RecyclerView styles = details.findViewById(R.id.family_style_hl);
        // Scrolling and then laying out creates the view holder for position 2, which
        // findViewHolderForAdapterPosition needs before it can return it.
        styles.scrollToPosition(2);
        HomeSteps.layOut(details);
        HomeSteps.click(styles.findViewHolderForAdapterPosition(2).itemView);
        // The third style is expected to store R.drawable.bg_device_02, under the key "bg_device"
        // followed by DEMO_GATEWAY.
        assertEquals(R.drawable.bg_device_02,
                HwSharedPreferences.getInt("bg_device" + StandIn.DEMO_GATEWAY, 0));

        // The address: the street from the location's places, the details typed.
        HomeSteps.click(details.findViewById(R.id.ll_family_address));
        Activity address = Screens.next(details);
        assertEquals(FamilyAddressActivity.class, address.getClass());
        // The location click is repeated on every poll until the places list shows exactly 2
        // entries.
        HomeSteps.await(() -> {
            HomeSteps.click(address.findViewById(R.id.ll_address_location));
            ListView places = address.findViewById(R.id.list_content);
            return places.getAdapter().getCount() == 2;
        });
        ListView places = address.findViewById(R.id.list_content);
        // The first place provides the street that appears in the saved address.
        places.performItemClick(null, 0, 0);
        ((android.widget.EditText) address.findViewById(R.id.et_details_address)).setText("Room 5");
        HomeSteps.click(((com.fenvato.smarthome.common.views.CustomTitleBar) address.findViewById(R.id.title)).getTvRight());
        HomeSteps.await(() -> {
            String saved = standIn.state.families.get(StandIn.DEMO_FAMILY_CODE).address;
            // The saved address must begin with HomeSteps.CITY and end with the street and the
            // typed details joined by "---", as in "Science Park---Room 5".
            return saved != null && saved.startsWith(HomeSteps.CITY) && saved.endsWith("Science Park---Room 5");
        });
        Screens.save(address, "05-family-address");
    }

    @Test
    public void plainMemberCannotRenameFamily() throws Exception {
        HomeActivity home = HomeSteps.logInToHome(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        HomeSteps.pickFamily(home, null);
        Activity manage = Screens.next(home);
        ListView list = manage.findViewById(R.id.manege_lv);
        // Row 1 is the beach family, where the user is a plain member.
        list.performItemClick(null, 1, 1);
        Activity details = Screens.next(manage);
        HomeSteps.click(details.findViewById(R.id.family_name_ll));
        HomeSteps.click(details.findViewById(R.id.ll_family_address));
        // Tapping the name opened no rename dialog.
        assertNull(HomeSteps.shownDialog());
        android.content.Intent started = shadowOf(details).getNextStartedActivity();
        // Either nothing was started, or something other than the address screen; an intent with
        // no component counts as not the address screen.
        assertTrue(started == null || !FamilyAddressActivity.class.getName().equals(
                started.getComponent() == null ? null : started.getComponent().getClassName()));
        // The beach family's name is unchanged on the server.
        assertTrue("Beach house".equals(standIn.state.families.get(BEACH_CODE).name));
    }
}
