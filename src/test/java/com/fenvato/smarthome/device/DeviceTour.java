/*
 * Static helpers shared by the device tests. They cover three things: reaching screens the way a
 * user would (home, homeWithPlugins, returnResult), waiting by advancing the main looper so timers
 * and posted replies run (tick, until, awaitNext, awaitStart), and finding views by type and text
 * (find, row, answerDialog). find is the depth-first search the other lookups rely on. toast,
 * answerDialog and row all advance the looper first, so pending UI work lands before they read the
 * screen.
 */
package com.fenvato.smarthome.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.manager.SmartDeviceManager;
import com.fenvato.smarthome.module.home.HomeActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the device screens: the steps a user takes to reach them, with time passing on
 * the main looper (the app polls the gateway on timers).
 */
final class DeviceTour {
    private DeviceTour() {
    }

    /** Lets the given time pass on the main looper. */
    static void tick(long millis) {
        // Runs every task due within the given time and moves the clock forward; tick(0) runs only
        // the tasks already due.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets time pass until the condition holds (background replies post to the main looper). */
    static void until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        Screens.awaitPassingTime(condition, timeoutMillis);
    }

    /** Waits until {@code from} starts an activity and starts it. */
    static Activity awaitNext(Activity from) throws InterruptedException {
        // Peeking leaves the start request queued, so Screens.next can still take it.
        until(() -> shadowOf(from).peekNextStartedActivity() != null, 20000);
        return Screens.next(from);
    }

    /** Waits until {@code from} asks to start the given activity and returns that request. */
    static Intent awaitStart(Activity from, Class<? extends Activity> type) throws InterruptedException {
        // A one-element array lets the lambda store the match, because captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        until(() -> {
            Intent next;
            // getNextStartedActivity removes each request it returns, so starts of other
            // activities are dropped here. The loop stops at the first match, which leaves any
            // later requests queued.
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        }, 20000);
        return found[0];
    }

    /** Hands the result {@code child} finished with back to the activity that started it. */
    static void returnResult(Activity child, Activity parent) throws InterruptedException {
        // The child's result code and result intent are final only once it is finishing.
        until(child::isFinishing, 20000);
        // receiveResult is given the child's own start intent so the result is matched to the
        // request the parent made.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        tick(0);
    }

    /** Logs in with the demo account and waits until home has listed the gateway's devices. */
    static HomeActivity home() throws InterruptedException {
        HomeActivity home = (HomeActivity) Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        // The login returns before the device list arrives, so this waits for SmartDeviceManager's
        // cache to hold at least one device.
        until(() -> !SmartDeviceManager.getInstance().getSmartHomeDeviceList().isEmpty(), 20000);
        return home;
    }

    /**
     * Home with the phone plugins installed the way a user installs them: the add-device button
     * finds no plugins, the no-plugin page's update button runs the plugin upgrade.
     */
    static HomeActivity homeWithPlugins() throws InterruptedException {
        HomeActivity home = home();
        // The path a user takes: add-device, then the device list, then the no-plugin page, whose
        // update button opens the upgrade screen.
        home.findViewById(R.id.rl_add_device).performClick();
        Activity list = Screens.next(home);
        Activity noPlugins = Screens.next(list);
        noPlugins.findViewById(R.id.bt_update).performClick();
        Activity upgrade = Screens.next(noPlugins);
        // The upgrade's result goes back to the no-plugin page, which is expected to finish on it.
        returnResult(upgrade, noPlugins);
        until(noPlugins::isFinishing, 20000);
        // A non-empty manufacturer list is the sign that the plugins are installed.
        until(() -> !SmartDeviceManager.getInstance().getManufacturerList().isEmpty(), 20000);
        return home;
    }

    static String toast() {
        tick(0);
        // The latest toast stays the latest until another one shows, so a check made after an
        // action can still see the text of an earlier toast.
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** Types into the latest dialog's input field (if given) and presses its button with the given text. */
    static void answerDialog(String input, int buttonText) {
        tick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        if (input != null) {
            // The first EditText in the dialog gets the text.
            find(root, EditText.class, null).setText(input);
        }
        // The button is matched on the exact resource string; if no button has that text, find
        // returns null and this line throws a NullPointerException.
        find(root, Button.class, text(buttonText)).performClick();
        tick(0);
    }

    /** The list row (a direct child of a RecyclerView or ListView) that shows the given text. */
    static View row(View root, String text) {
        // Gives the list adapters 50 ms to bind their rows before the search.
        tick(50);
        android.widget.TextView label = find(root, android.widget.TextView.class, text);
        if (label == null) {
            return null;
        }
        View v = label;
        // Climbs from the label until the parent is a RecyclerView or AdapterView, so the returned
        // view is the whole row and a click lands on it. If no list is above the label, the climb
        // stops at the topmost View.
        while (v.getParent() instanceof View && !(v.getParent() instanceof android.support.v7.widget.RecyclerView)
                && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first, checking a parent before its children, and the first match wins. When text
        // is given, the view is cast to TextView, so the type must then be a TextView subtype.
        if (type.isInstance(view) && (text == null || text.equals(((android.widget.TextView) view).getText().toString()))) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
