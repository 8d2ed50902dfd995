/*
 * Exercises the app store screens through Robolectric as a user would, against StandIn's catalogue
 * and gateway. Tests log in to the home screen, open the store from the Find tab, and drive the
 * market list, pay, app-info and purchase-record pages by clicking views. Results are checked both
 * in the list's AppItem rows and in the gateway's installed apps held in StandIn state. Helpers
 * read rows from the market's adapter, tap a row, go back while delivering the page's result to
 * the market, and find a view by its exact text.
 */
package com.fenvato.smarthome.store;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.common.entity.AppItem;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.HashUtils;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.module.appstore.AppInfoActivity;
import com.fenvato.smarthome.module.appstore.AppMarketActivity;
import com.fenvato.smarthome.module.appstore.AppPayActivity;
import com.fenvato.smarthome.module.appstore.BuyRecordActivity;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.smarthome.storage.hw.dao.HwSDKException;
import com.huawei.netopen.mobile.sdk.ActionException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric's native graphics mode makes bitmaps, such as the app icons, go through real
 * decoding.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStoreTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        // Android log output goes to standard out, so the store's logs appear in the test output.
        ShadowLog.stream = System.out;
        // The store reads an icon file while the icon query may still be writing it; a device's
        // decoder then gives no bitmap, the legacy shadow would throw.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(true);
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** The Find tab's store link lists the catalogue, each app unpaid, with its icon cached where the list reads it. */
    @Test
    public void browseTheStoreFromTheFindTab() throws Exception {
        AppMarketActivity market = openStore(StoreSteps.logInToHome());
        assertEquals(java.util.Arrays.asList("Parental control", "Guest Wi-Fi", "Speed booster", "Premium storage"),
                names(market));
        // Each row's status is 1, the value the last test expects for the one app it does not mark
        // paid.
        for (AppItem item : items(market)) {
            assertEquals(item.getAppName(), 1, item.getStatus());
        }
        AppItem first = items(market).get(0);
        // The icon is cached at the cache directory plus HashUtils.hash of the image MD5's
        // hashCode as a string, and the test waits until that file exists.
        StoreSteps.await(() -> new File(FileUtils.getCacheDir()
                + HashUtils.hash(String.valueOf(first.getImageMd5().hashCode()))).isFile());
        // Resuming makes the market read its rows again now that the icon file is in place, so the
        // first row gets its icon.
        market.onResume();
        StoreSteps.await(() -> items(market).get(0).getIcon() != null);
    }

    /** "Buying" an app hands it to install, and the catalogue's unpaid answer stops it there. */
    @Test
    public void anUnpaidAppIsNotInstalled() throws Exception {
        AppMarketActivity market = openStore(StoreSteps.logInToHome());
        Activity pay = tapRow(market, "Speed booster");
        assertEquals(AppPayActivity.class, pay.getClass());
        // Waits for the pay page to show the app's version before buying, so the page has its
        // data.
        StoreSteps.await(() -> ((TextView) pay.findViewById(R.id.appinfo_version)).getText().toString().equals("1.0.0"));
        pay.findViewById(R.id.epay_buyingPay).performClick();
        Activity info = Screens.next(pay);
        assertEquals(AppInfoActivity.class, info.getClass());
        // The buy leads on to the app-info page, whose install attempt fails with a toast that
        // starts with the install-failed text.
        StoreSteps.await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(info.getString(R.string.appinfo_installfail)));
        synchronized (standIn.state) {
            // The unpaid app did not reach the gateway either.
            assertFalse(standIn.state.gateways.get(StandIn.DEMO_GATEWAY).apps.containsKey("2003"));
        }
    }

    /** A failed SDK action, such as the catalogue query, tells the user what failed and why. */
    @Test
    public void aFailedQueryIsShown() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        HwSDKException.showToast(new ActionException("-7"), R.string.query_all_app_failed, "AppStoreTest");
        // The toast is posted to the main looper, so idling it shows the toast before its text is
        // read.
        ShadowLooper.idleMainLooper();
        // The toast joins the action's message and the error code's text with a colon, and "-7"
        // selects the error__7 string.
        assertEquals(app.getString(R.string.query_all_app_failed) + ":" + app.getString(R.string.error__7),
                ShadowToast.getTextOfLatestToast());
    }

    /** Paid apps: one installed, an outdated one upgraded, one uninstalled; the purchase records list them. */
    @Test
    public void installUpgradeUninstallAndPurchaseRecords() throws Exception {
        // Marks the first three catalogue ids paid before the store opens, so the list loads with
        // these apps already paid.
        StoreSteps.markPaid(standIn, "2001");
        StoreSteps.markPaid(standIn, "2002");
        StoreSteps.markPaid(standIn, "2003");
        AppMarketActivity market = openStore(StoreSteps.logInToHome());
        // Parental control is on the gateway and shows 3; Speed booster moves from 2 to 3 once it
        // is installed below.
        assertEquals(3, item(market, "Parental control").getStatus());
        assertEquals(4, item(market, "Guest Wi-Fi").getStatus());
        assertEquals(2, item(market, "Speed booster").getStatus());
        assertEquals(1, item(market, "Premium storage").getStatus());

        Activity info = tapRow(market, "Speed booster");
        assertEquals(AppInfoActivity.class, info.getClass());
        View download = info.findViewById(R.id.item_appinfo_right_bottom_btn);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The top button appearing marks the install as finished, after which the gateway holds
        // 2003 at 1.0.0.
        StoreSteps.await(() -> info.findViewById(R.id.item_appinfo_right_top_btn).getVisibility() == View.VISIBLE);
        assertEquals("1.0.0", gatewayApps().get("2003"));
        // Going back must pass the page's result on, so the market refreshes Speed booster's
        // status.
        back(info, market);
        assertEquals(3, item(market, "Speed booster").getStatus());

        Activity outdated = tapRow(market, "Guest Wi-Fi");
        TextView update = outdated.findViewById(R.id.item_appinfo_right_bottom_btn);
        // Guest Wi-Fi is outdated, so its bottom button reads "update"; the upgrade raises 2002 to
        // 2.0.0.
        assertEquals(outdated.getString(R.string.update), update.getText().toString());
        update.performClick();
        StoreSteps.await(() -> "2.0.0".equals(gatewayApps().get("2002")));
        StoreSteps.await(() -> update.getVisibility() == View.GONE); // the upgrade's reply takes the update button away
        back(outdated, market);

        Activity installed = tapRow(market, "Parental control");
        // On an installed app, the top button asks for confirmation in a dialog, and the confirm
        // button is found by its text.
        installed.findViewById(R.id.item_appinfo_right_top_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        withText(confirm.getWindow().getDecorView(), installed.getString(R.string.confirm)).performClick();
        StoreSteps.await(() -> !gatewayApps().containsKey("2001"));
        // Once the app is uninstalled, the bottom button shows again.
        StoreSteps.await(() -> installed.findViewById(R.id.item_appinfo_right_bottom_btn).getVisibility() == View.VISIBLE);
        back(installed, market);

        ((CustomTitleBar) market.findViewById(R.id.title)).getIvRight().performClick();
        // The title bar's right icon opens the purchase records.
        Activity records = Screens.next(market);
        assertEquals(BuyRecordActivity.class, records.getClass());
        // The page is laid out before its rows are read, so row views can be built.
        StoreSteps.layOut(records);
        List<String> rows = texts((ListView) records.findViewById(R.id.lv_buyrecord), R.id.item_orderno);
        // The records must list 2002 and 2003 but not 2004, which this test did not mark paid;
        // 2001 is not checked.
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("2002", "2003")));
        assertFalse(rows.contains("2004"));
    }

    /**
     * Opens the Find tab, taps the right text of its toolbar, and waits until the market's list
     * has rows before returning the market.
     */
    static AppMarketActivity openStore(HomeActivity home) throws InterruptedException {
        StoreSteps.openTab(home, StoreSteps.FIND_TAB);
        CustomTitleBar toolbar = (CustomTitleBar) StoreSteps.tabView(home, StoreSteps.FIND_TAB, R.id.toolbar);
        toolbar.getTvRight().performClick();
        AppMarketActivity market = (AppMarketActivity) Screens.next(home);
        StoreSteps.await(() -> items(market).size() > 0);
        return market;
    }

    /**
     * Reads the rows straight from the list's adapter, including rows not on screen.
     */
    static List<AppItem> items(AppMarketActivity market) {
        ListView list = market.findViewById(R.id.pluginlist_lv);
        List<AppItem> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add((AppItem) list.getAdapter().getItem(i));
        }
        return out;
    }

    static List<String> names(AppMarketActivity market) {
        List<String> out = new ArrayList<>();
        for (AppItem item : items(market)) {
            out.add(item.getAppName());
        }
        return out;
    }

    /**
     * Returns the first row with exactly this name. A missing name fails with the list of names
     * present.
     */
    static AppItem item(AppMarketActivity market, String name) {
        for (AppItem item : items(market)) {
            if (name.equals(item.getAppName())) {
                return item;
            }
        }
        throw new AssertionError("no row " + name + " in " + names(market));
    }

    /** Taps the row as a user does and opens the page it starts. */
    static Activity tapRow(AppMarketActivity market, String name) {
        ListView list = market.findViewById(R.id.pluginlist_lv);
        StoreSteps.layOut(market);
        // The position is the row's index in the adapter. getView with no recycled view builds a
        // fresh row to pass as the clicked view, and the position doubles as the id.
        int position = items(market).indexOf(item(market, name));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return Screens.next(market);
    }

    /** Leaves a page with its back button, handing its result to the market. */
    private static void back(Activity page, AppMarketActivity market) {
        // Clicking back alone does not bring the page's result to the market here. receiveResult
        // hands over the page's intent, result code and result intent, and onResume makes the
        // market reload.
        page.findViewById(R.id.topdefault_leftbutton).performClick();
        org.robolectric.Shadows.shadowOf(market).receiveResult(page.getIntent(),
                org.robolectric.Shadows.shadowOf(page).getResultCode(),
                org.robolectric.Shadows.shadowOf(page).getResultIntent());
        market.onResume();
    }

    private java.util.Map<String, String> gatewayApps() {
        synchronized (standIn.state) {
            // Returns a copy taken under the lock, so callers can read the apps without holding
            // the lock while the server changes them.
            return new java.util.HashMap<>(standIn.state.gateways.get(StandIn.DEMO_GATEWAY).apps);
        }
    }

    /** The view showing exactly this text, as a user finds a button. */
    static View withText(View root, String text) {
        // Searches depth-first in child order and returns the first exact match; null means no
        // view shows the text.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, and the id must name a TextView in every
            // row.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return out;
    }
}
