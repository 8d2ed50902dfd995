/*
 * Walks the app's screens from login to a camera's live page and then to its storage screen. Each
 * step clicks a view or calls the page's JS bridge directly, then takes the activity it started
 * via Screens.next. The class also holds shared steps that tests import statically: tick pumps the
 * main looper for a set time, until waits up to 20 seconds for a condition, and find searches a
 * view tree. Every step that posts work is followed by tick or until, so the next screen exists
 * before it is read.
 */
package com.fenvato.smarthome.camera;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.common.helper.PermissionsActivity;
import com.fenvato.smarthome.common.webviewbridge.WebViewActivity;
import com.fenvato.smarthome.common.webviewbridge.activity.CameraMemoryBelarusActivity;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.huawei.netopen.common.webviewbridge.AppJSBridge;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The walk to the camera's pages (login -> plugins -> devices -> Camera -> its live page) and the steps on them. */
final class CameraTour {
    /**
     * No instances; every member is static.
     */
    private CameraTour() {
    }

    /** Home -> devices -> Camera -> "Watch live": the live page (the plugins installed first, as a user does). */
    static WebViewActivity livePage() throws Exception {
        Activity home = Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        until(() -> !SmartDeviceManager.getInstance().getSmartHomeDeviceList().isEmpty());
        // Add device -> no plugins -> update.
        home.findViewById(R.id.rl_add_device).performClick();
        // The screen after "add device" leads on to the no-plugins screen.
        Activity noPlugins = Screens.next(Screens.next(home));
        noPlugins.findViewById(R.id.bt_update).performClick();
        Activity upgrade = Screens.next(noPlugins);
        until(upgrade::isFinishing);
        // The finished upgrade's result is handed to noPlugins by hand, as Robolectric does not
        // deliver activity results on its own.
        shadowOf(noPlugins).receiveResult(upgrade.getIntent(), shadowOf(upgrade).getResultCode(),
                shadowOf(upgrade).getResultIntent());
        tick(0);
        until(() -> !SmartDeviceManager.getInstance().getManufacturerList().isEmpty());

        home.findViewById(R.id.iv_device).performClick();
        Activity devices = Screens.next(home);
        tick(50);
        View row = find(devices.getWindow().getDecorView(), TextView.class, "Camera");
        // Climbs from the label to the view whose parent is a RecyclerView or AdapterView, which
        // is the row itself, so the click reaches the list row.
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)
                && !(row.getParent() instanceof android.widget.AdapterView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity camera = Screens.next(devices);
        ShadowWebView page = page(camera);
        String url = page.getLastLoadedUrl();
        assertTrue(url, url.endsWith("camera.html?sn=CAM00001"));
        // Checks that the page really calls openVideoViewer, then calls the bridge directly with
        // the live.html URL, as the page's button would.
        assertTrue(html(url).contains("AppJsBridge.openVideoViewer("));
        bridge(page).openVideoViewer(url.replace("camera.html", "live.html"), "Camera");
        until(() -> shadowOf(camera).peekNextStartedActivity() != null);
        return (WebViewActivity) Screens.next(camera);
    }

    /** The live page's "Storage" -> storage permission granted -> the camera's storage screen. */
    static CameraMemoryBelarusActivity openStorage() throws Exception {
        WebViewActivity live = livePage();
        ShadowWebView livePage = page(live);
        assertTrue(html(livePage.getLastLoadedUrl()).contains("AppJsBridge.openActivity('STORAGEVIEW'"));
        bridge(livePage).openActivity("STORAGEVIEW", "{\"sn\":\"CAM00001\"}");
        tick(0);

        // Storage first asks for permissions. Every requested one is granted, and the results
        // array of zeros reports each as PERMISSION_GRANTED.
        ShadowActivity.IntentForResult ask = shadowOf(live).getNextStartedActivityForResult();
        assertEquals(PermissionsActivity.class.getName(), ask.intent.getComponent().getClassName());
        Activity permissions = Screens.open(ask.intent);
        String[] asked = shadowOf(permissions).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        permissions.onRequestPermissionsResult(shadowOf(permissions).getLastRequestedPermission().requestCode,
                asked, new int[asked.length]);
        // Hands the permission screen's result back to the live page, which then opens the storage
        // screen.
        shadowOf(live).receiveResult(ask.intent, shadowOf(permissions).getResultCode(), null);
        Activity storage = Screens.next(live);
        assertEquals(CameraMemoryBelarusActivity.class, storage.getClass());
        return (CameraMemoryBelarusActivity) storage;
    }

    /** The web page an activity shows, loaded. */
    static ShadowWebView page(Activity activity) {
        // Takes the first WebView in the tree; tick(0) runs its pending load.
        ShadowWebView page = shadowOf(find(activity.getWindow().getDecorView(), WebView.class, null));
        tick(0);
        return page;
    }

    /** What the page's buttons call. */
    static AppJSBridge bridge(ShadowWebView page) {
        return (AppJSBridge) page.getJavascriptInterface(AppJSBridge.NAME);
    }

    /** The HTML of a plugin page's file URL. */
    static String html(String url) throws Exception {
        return new String(Files.readAllBytes(new File(url.substring(7, url.indexOf('?'))).toPath()),
                StandardCharsets.UTF_8);
    }

    static void tick(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        until(condition, 20000);
    }

    static void until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        Screens.awaitPassingTime(condition, timeoutMillis);
    }

    /** The first view of this type under view (showing this text, unless null). */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type, String text) {
        // A depth-first search that checks each view before its children and returns the first
        // match. The text is compared only when it is not null.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
