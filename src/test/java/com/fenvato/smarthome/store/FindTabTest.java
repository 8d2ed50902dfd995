/*
 * Robolectric tests drive the home screen's Find tab and the Shop plugin page by calling the
 * JavaScript bridge object registered on each web view directly, as page script would. Each test
 * then checks what the app loads back into the web view, which activity it starts, or what it
 * stores. Every test begins by logging in through StoreSteps, with a fixture started in setUp and
 * stopped in tearDown through the shared standIn field. Work the app posts to the main thread is
 * only visible after ShadowLooper.idleMainLooper, so that call sits between a bridge call and the
 * assertion that depends on it.
 */
package com.fenvato.smarthome.store;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.common.activity.CommenFragmentActivity;
import com.fenvato.smarthome.common.views.CustomTitleBar;
import com.fenvato.smarthome.common.webviewbridge.PluginEntryActivity;
import com.fenvato.smarthome.common.webviewbridge.WebViewActivity;
import com.fenvato.smarthome.module.home.HomeActivity;
import com.fenvato.zxingscan.ScanActivity;
import com.huawei.netopen.common.webviewbridge.AppJSBridge;
import com.huawei.netopen.mobile.sdk.view.HwWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindTabTest {
    /**
     * URL the Find tab's board web view must report as its last load once the tab is shown.
     */
    private static final String WIDGET_PAGE = "file:///android_asset/www/widget_fragment/index.html";
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        // Sends Robolectric and app log output to standard output so it appears in the test run's
        // output.
        ShadowLog.stream = System.out;
        // Started fresh before each test and stopped in tearDown, so no test reuses another's
        // fixture.
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** The Find tab shows the downloaded plugin's widgets; unticking one in the manager saves the choice and drops it from the board. */
    @Test
    public void widgetBoardAndWidgetManager() throws Exception {
        HomeActivity home = StoreSteps.logInWithPlugins();
        HwWebView board = widgetBoard(home);
        assertEquals(WIDGET_PAGE, shadowOf(board).getLastLoadedUrl());
        String widgets = bridge(board).getWidgetList();
        // The widget list comes back as one string, so the check looks for the quoted id, and a
        // failure prints the whole list.
        assertTrue(widgets, widgets.contains("\"demoWidget\""));
        Screens.save(home, "09-find-widgets");

        ((CustomTitleBar) StoreSteps.tabView(home, StoreSteps.FIND_TAB, R.id.toolbar)).getTvLeft().performClick();
        // The fragment is taken before the manager opens so that the manager's result can be
        // handed to it below.
        Fragment find = home.getFragment(StoreSteps.FIND_TAB);
        Activity manager = Screens.next(home);
        assertEquals(CommenFragmentActivity.class, manager.getClass());
        StoreSteps.layOut(manager);
        RecyclerView rows = manager.findViewById(R.id.id_recyclerview);
        // The first row is read only after layOut, since the recycler view is not asked for
        // children before that.
        View row = rows.getChildAt(0);
        assertEquals("Devices", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        ((CheckBox) row.findViewById(R.id.checkBox)).performClick();
        manager.onBackPressed();
        assertTrue(manager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        // Unticking the only row stores "demoWidget:0" under the widget_order key, the saved
        // choice the board reads from.
        assertEquals("demoWidget:0", com.fenvato.smarthome.storage.hw.HwSharedPreferences.getString("widget_order"));
        // The test delivers the manager's result to the fragment itself, using request code 101,
        // rather than relying on it being routed there.
        find.onActivityResult(101, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // After the looper runs the refresh, the board's list is empty, shown as "[]".
        assertEquals("[]", bridge(board).getWidgetList());
    }

    /** The board's shop link opens the Shop plugin page, which gets its agent code and sets its title; a video link opens a web page. */
    @Test
    public void shopPluginPageAndWebPage() throws Exception {
        HomeActivity home = StoreSteps.logInWithPlugins();
        HwWebView board = widgetBoard(home);
        bridge(board).openActivity("APP_STORE", "");
        Activity shop = Screens.awaitNext(home, 5000);
        assertEquals(PluginEntryActivity.class, shop.getClass());
        // The plugin page is read as the first child of the content container.
        HwWebView page = (HwWebView) ((android.widget.FrameLayout) shop.findViewById(R.id.fl_content_container)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://") && url.endsWith("shop.html"));
        assertTrue(new File(url.substring("file://".length())).isFile());
        // Worked case: the title "Shop(Deals)" is set here, and the title bar's first child must
        // then show "Deals".
        bridge(page).setTitleBar("Shop(Deals)");
        bridge(page).getAppConfig("getAgentCode", "onConfig");
        ShadowLooper.idleMainLooper();
        CustomTitleBar title = shop.findViewById(R.id.top);
        assertEquals("Deals", ((TextView) title.getChildAt(0)).getText().toString());
        // getAppConfig answers by loading a javascript: URL that calls the callback name it was
        // given, here onConfig.
        String js = shadowOf(page).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onConfig(") && js.contains("YOUR_AGENT_CODE"));
        // The page's scan opens the app's scanner, and the code it reads goes back to the page.
        bridge(page).scan("onScan");
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult scan = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Feeds the scanner's result back to the shop activity with "ABC123" under the SCAN_RESULT
        // extra.
        shadowOf(shop).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "ABC123"));
        ShadowLooper.idleMainLooper();
        js = shadowOf(page).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onScan(") && js.contains("ABC123"));
        Screens.save(shop, "09-shop-plugin");

        // The guide page lives under the fixture's cloud URL, so the expected URL is built from
        // it.
        String guide = standIn.cloudUrl() + "/files/guide.html";
        bridge(board).openVideoViewer(guide, "Guide");
        Activity web = Screens.awaitNext(home, 5000);
        assertEquals(WebViewActivity.class, web.getClass());
        ShadowLooper.idleMainLooper();
        // No view id is used for the web page's view here, so findWebView searches the whole decor
        // view for it.
        HwWebView webView = findWebView(web.getWindow().getDecorView());
        assertNotNull(webView);
        assertEquals(guide, shadowOf(webView).getLastLoadedUrl());
    }

    /** The message screen's hardware store link opens the Shop plugin the gateway's plugins offer. */
    @Test
    public void hardwareStoreLinkOpensTheShopPlugin() throws Exception {
        HomeActivity home = StoreSteps.logInWithPlugins();
        StoreSteps.tabView(home, R.id.rb_one, R.id.rl_message).performClick();
        Activity messages = Screens.next(home);
        StoreSteps.layOut(messages);
        messages.findViewById(R.id.tv_buy).performClick();
        // The store link starts the shop from the messages activity, so the wait is on that
        // activity.
        Activity shop = StoreSteps.awaitActivity(messages, PluginEntryActivity.class);
        HwWebView page = (HwWebView) ((android.widget.FrameLayout) shop.findViewById(R.id.fl_content_container)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("shop.html"));
    }

    private static HwWebView widgetBoard(HomeActivity home) throws InterruptedException {
        StoreSteps.openTab(home, StoreSteps.FIND_TAB);
        // Polls until the Find tab's container is a LinearLayout holding at least one child, the
        // board web view.
        StoreSteps.await(() -> {
            View container = StoreSteps.tabView(home, StoreSteps.FIND_TAB, R.id.smart_device_info_container);
            return container instanceof LinearLayout && ((LinearLayout) container).getChildCount() > 0;
        });
        return (HwWebView) ((LinearLayout) StoreSteps.tabView(home, StoreSteps.FIND_TAB,
                R.id.smart_device_info_container)).getChildAt(0);
    }

    private static AppJSBridge bridge(HwWebView view) {
        // Looks up the object the app registered under AppJSBridge.NAME, so tests call the same
        // methods page script would.
        return (AppJSBridge) shadowOf(view).getJavascriptInterface(AppJSBridge.NAME);
    }

    /**
     * Depth-first search that checks the root before its children and returns the first HwWebView
     * found, or null if the tree has none.
     */
    private static HwWebView findWebView(View root) {
        if (root instanceof HwWebView) {
            return (HwWebView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                HwWebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
