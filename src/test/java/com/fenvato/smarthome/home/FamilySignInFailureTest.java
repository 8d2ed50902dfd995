/*
 * Adds a second family, "Beach house", with the demo user among its members, and makes the cloud
 * refuse the demo user's sign-in to it. The test checks that one failure keeps the family, and
 * that a second failure in a row quits it and returns to the demo family. State changes are made
 * under standIn.state's monitor, and HomeSteps.await polls until each condition holds.
 */
package com.fenvato.smarthome.home;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.module.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;
import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Signing in to a family the cloud does not let the user into: the first failure keeps the family,
 * a second one in a row quits it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilySignInFailureTest {
    /**
     * The code given to the second family; the same value FamilyTest uses.
     */
    private static final String BEACH_CODE = "200002";
    private StandIn standIn;
    private State.Family beach;
    /**
     * The demo user's id, looked up once in setUp and used to check membership of beach.
     */
    private long demo;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        beach = HomeSteps.addFamily(standIn, BEACH_CODE, "Beach house", true, StandIn.OTHER_PHONE, StandIn.DEMO_PHONE);
        demo = standIn.state.userByPhone(StandIn.DEMO_PHONE).id;
    }

    @After
    public void tearDown() {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        standIn.stop();
    }

    @Test
    public void notAMemberFailsOnceThenGoneFromTheCloudQuitsTheFamily() throws Exception {
        // On the cloud the gateway's family was made by another family account: not a member.
        synchronized (standIn.state) {
            // The FREE_GATEWAY's cloud family is rewritten so its only member is the creator
            // account built from code "999999", so the demo user is not a member.
            State.CloudFamily cf = standIn.state.cloudFamilyByMac(StandIn.FREE_GATEWAY);
            cf.members.clear();
            cf.creatorAccount = State.familyAccount("999999");
            cf.members.put(cf.creatorAccount, "");
        }
        HomeActivity home = HomeSteps.logInToHome(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        HomeSteps.pickFamily(home, "Beach house");
        // Picking the family starts a sign-in, shown by the loading state, which then ends in
        // failure.
        assertTrue(HomeSteps.isLoading());
        HomeSteps.await(() -> !HomeSteps.isLoading());
        // The first failure keeps the family.
        assertTrue(beach.members.containsKey(demo));
        // Both families are still in SessionManager.familyList after the first failure.
        assertEquals(2, SessionManager.familyList.size());

        // The family leaves the cloud (032) and the sign-in expires: the app signs in again and fails
        // a second time in a row, so it quits the family and goes back to the other one.
        synchronized (standIn.state) {
            State.CloudFamily cf = standIn.state.cloudFamilyByMac(StandIn.FREE_GATEWAY);
            standIn.state.cloudFamilies.remove(cf.familyId);
            standIn.state.sessions.clear();
        }
        // The demo user is removed from beach's members first; the screen checks follow.
        HomeSteps.await(() -> !beach.members.containsKey(demo));
        // Home's title shows the demo family again, and only one family is left in the list.
        HomeSteps.await(() -> StandIn.DEMO_FAMILY_NAME.equals(HomeSteps.homeText(home, R.id.tv_title))
                && SessionManager.familyList.size() == 1);
    }

}
