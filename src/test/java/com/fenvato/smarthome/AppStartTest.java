/*
 * Walks the app's first launch under Robolectric with native graphics: the launch intent opens
 * MainActivity, which starts PermissionsActivity for a result, and the test grants what it asks
 * and passes the result back before following the guide to LoginActivity. The second test leaves a
 * row in a database marked one schema version older, then reruns the app's database setup to see
 * that the row survives. Each test starts its own StandIn in setUp and stops it in tearDown.
 */
package com.fenvato.smarthome;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.helper.PermissionsActivity;
import com.fenvato.smarthome.entity.db.DaoMaster;
import com.fenvato.smarthome.module.GuideActivity;
import com.fenvato.smarthome.module.MainActivity;
import com.fenvato.smarthome.module.login.LoginActivity;
import com.fenvato.smarthome.module.login.LoginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The program's start, as a user meets it on a fresh install: the launcher asks for permissions, the
 * first-run guide follows, and its last page leads to the login screen. Each screen is saved under
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /**
     * Kept between setUp and tearDown so that each test stops the instance it started.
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
    public void freshInstallReachesTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);

        // The package manager resolves the manifest's launcher entry, so the next assertion checks
        // that MainActivity is the one declared as the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = Screens.open(launch);
        assertEquals(MainActivity.class, main.getClass());

        // The permission screen: the user grants what it asks for.
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), ask.intent.getComponent().getClassName());
        Activity permissions = Screens.open(ask.intent);
        // Robolectric shows no system permission dialog, so the test reads the permissions the
        // activity asked for, grants them on the shadow application, and calls
        // onRequestPermissionsResult itself.
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // One result per asked permission, all PERMISSION_GRANTED; for three asked permissions
        // this is {0, 0, 0}.
        int[] granted = new int[asked.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        permissions.onRequestPermissionsResult(shadowOf(permissions).getLastRequestedPermission().requestCode, asked, granted);
        assertTrue(permissions.isFinishing());
        // MainActivity learns the outcome only through this result; without it, the step to the
        // guide below would not be reached.
        shadowOf(main).receiveResult(ask.intent, shadowOf(permissions).getResultCode(), null);

        // The first-run guide: page to the last picture and press its button.
        Activity guide = Screens.next(main);
        assertEquals(GuideActivity.class, guide.getClass());
        Screens.save(guide, "01-guide");
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // Passing false jumps to the last page at once instead of animating, and idling the main
        // looper lets the pager lay that page out.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idleMainLooper();
        View button = null;
        // The pager also keeps neighbouring pages as children, so the button is looked up on every
        // child, and the last visible one found is used.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View candidate = pager.getChildAt(i).findViewById(R.id.bt_guide);
            if (candidate != null && candidate.getVisibility() == View.VISIBLE) {
                button = candidate;
            }
        }
        assertNotNull("the last guide page shows its button", button);
        button.performClick();

        Activity login = Screens.next(guide);
        assertEquals(LoginActivity.class, login.getClass());
        LoginFragment fragment = (LoginFragment) ((LoginActivity) login).getSupportFragmentManager()
                .findFragmentById(R.id.fl_content);
        assertNotNull(fragment);
        // isShown is true only if the button and all of its ancestors are visible.
        assertTrue(fragment.getView().findViewById(R.id.login_button).isShown());
        Screens.save(login, "02-login");
    }

    @Test
    public void anUpdateThatRaisesTheSchemaKeepsStoredRows() throws Exception {
        // The database an older version left: one stored row, the schema version before this one.
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.getDaoSession().getDatabase().execSQL("INSERT INTO EREPORT (OPEN_TIME, COLSE_TIME) VALUES (1, 2)");
        // With user_version one below SCHEMA_VERSION, the next open sees an older database and
        // runs the upgrade path.
        app.getDaoSession().getDatabase().execSQL("PRAGMA user_version = " + (DaoMaster.SCHEMA_VERSION - 1));
        // The app opens it again, as it does at its start after the update.
        ReflectionHelpers.callInstanceMethod(app, "initDatabase");
        // A count of 1 shows that the upgrade kept the existing row rather than emptying the
        // table.
        assertEquals(1, app.getDaoSession().getEReportDao().count());
    }
}
