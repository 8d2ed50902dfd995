/*
 * Holds the shared user steps for the scene tests. home() clears singleton manager state, logs in
 * through Tour and waits until scenes and devices are loaded, so it must come first in every test.
 * back() carries a finished child's result to its parent and checks that the child really
 * finished. The tap helpers find views by visible text through find(), which walks the view tree.
 * Most steps idle the main looper afterwards, so posted work has run before the next step.
 */
package com.fenvato.smarthome.scene;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.manager.SceneManager;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.upgrade.CheckUpgradeActivity;
import com.google.gson.JsonObject;
import com.huawei.netopen.mobile.sdk.plugin.PluginManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Test helper: the steps a user takes around the scene screens (home with its scenes and devices
 * loaded, the device plugins fetched on the upgrade screen, results handed back between screens as
 * Android does, dialogs and list rows tapped).
 */
final class SceneSteps {
    /**
     * This is a static helper class and is never instantiated.
     */
    private SceneSteps() {
    }

    /** Logs in and waits until the home page has the family's scenes and the device list. */
    static Activity home() throws Exception {
        // Each test is a fresh start of the app: drop what an earlier test left in the managers.
        com.fenvato.smarthome.manager.SessionManager.currentFamilyIndex = -1;
        // Clearing the scene list matters, because the wait below counts scenes and a list left
        // over would pass at once.
        SceneManager.getInstance().clearScenes();
        SmartDeviceManager.getInstance().clear();
        PluginManager.getInstance().clearCatchedPlugin();
        Activity home = Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        // Three scenes are enough for the tests' "Movie night", "Wake up" and their neighbours to
        // be listed. The wait fails after 20 seconds.
        Screens.await(() -> SceneManager.getInstance().getSceneList().size() >= 3, 20000);
        // The device state service polls on a delayed message: let its first poll come due.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Screens.await(() -> !SmartDeviceManager.getInstance().getSmartHomeDeviceList().isEmpty(), 20000);
        // Draws the page once, so the scene strip and header buttons are laid out.
        Screens.save(home, "06-home");
        return home;
    }

    /** Fetches the device plugins the way the upgrade screen does. */
    static void installPlugins(Activity from) throws InterruptedException {
        // The upgrade screen is opened directly, not through navigation from the calling screen.
        Activity upgrade = Screens.open(new Intent(from, CheckUpgradeActivity.class));
        // A plugin's folder lists while it is still being unzipped: read the list once the upgrade has ended.
        String done = upgrade.getString(R.string.all_plugin_upgrade_success);
        // Both conditions must hold: the screen reports success and PluginManager lists at least
        // one plugin.
        Screens.await(() -> done.equals(((TextView) upgrade.findViewById(R.id.upgrade_state_notice)).getText().toString())
                && !PluginManager.getInstance().refreshPluginList().isEmpty(), 20000);
    }

    /** Hands the finished child's result back to the parent, parcelled as Android does. */
    static void back(Activity parent, Activity child) {
        // Idling first lets a finish() that was posted run before isFinishing is checked.
        idleMainLooper();
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
        }
        Intent data = shadowOf(child).getResultIntent();
        if (data != null) {
            // The Parcel round trip gives the parent a new Intent rebuilt from bytes, as happens
            // between real activities. Any extra that cannot be parcelled fails here.
            Parcel p = Parcel.obtain();
            data.writeToParcel(p, 0);
            p.setDataPosition(0);
            data = Intent.CREATOR.createFromParcel(p);
            p.recycle();
        }
        // The child's own start intent is passed, so the parent's onActivityResult sees the
        // request it started the child with.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), data);
        idleMainLooper();
    }

    /** Taps the row of a list whose view shows the given text. */
    static void tapRow(AdapterView<?> list, String text) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh from the adapter, so rows that are off screen are found too.
            // The first matching index is the one clicked.
            View row = adapter.getView(i, null, (ViewGroup) list);
            if (find(row, text) != null) {
                list.performItemClick(row, i, adapter.getItemId(i));
                idleMainLooper();
                return;
            }
        }
        // The helper fails loudly instead of doing nothing when no row matches.
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the cell of the home page's scene strip that shows this scene name. */
    static void tapInStrip(View page, String name) {
        // find returns the label. The loop climbs from it to the item view directly under the
        // RecyclerView, so the click lands on the whole cell.
        View cell = find(page.findViewById(R.id.rcl_scene), name);
        if (cell == null) {
            throw new AssertionError("no scene cell shows " + name);
        }
        while (!(cell.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        idleMainLooper();
    }

    /** The view showing exactly this text under root, or null. */
    static View find(View root, String text) {
        // contentEquals compares text exactly and also works when the TextView holds a Spanned.
        // The search is depth-first and returns the first match in child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = find(group.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the button of the dialog shown last that shows the given text. */
    static void tapInDialog(int textId) {
        idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button is found by its resource text anywhere in the dialog's decor view. With no
        // dialog shown, getLatestDialog returns null and this throws.
        View button = find(dialog.getWindow().getDecorView(), string(textId));
        if (button == null) {
            throw new AssertionError("dialog has no " + string(textId));
        }
        button.performClick();
        idleMainLooper();
    }

    /** Measures and lays out a window's views, as the first frame after it shows does. */
    static void layout(View root) {
        // AT_MOST lets each view take the size it wants, up to 1080 by 1920 pixels, before layout
        // places the root at the origin.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    static String toast() {
        // Idling first shows any toast that is still posted. The result is the newest toast's
        // text, or null if none was shown.
        idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The scene the stand-in keeps for the demo gateway under this name, or null. */
    static JsonObject storedScene(StandIn standIn, String name) {
        // The StandIn state is read under its own monitor, as the other tests do. A deep copy is
        // returned, so later changes to the stored scene don't alter what the caller holds.
        synchronized (standIn.state) {
            for (JsonObject o : standIn.state.gateways.get(StandIn.DEMO_GATEWAY).scenes) {
                // Entries without a name are skipped, and the first matching scene wins.
                if (o.has("name") && name.equals(o.get("name").getAsString())) {
                    return o.deepCopy();
                }
            }
        }
        return null;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idleMainLooper();
    }

    static Activity titleRight(Activity activity, int titleId) {
        ((com.fenvato.smarthome.common.views.CustomTitleBar) activity.findViewById(titleId)).getTvRight().performClick();
        idleMainLooper();
        return activity;
    }
}
