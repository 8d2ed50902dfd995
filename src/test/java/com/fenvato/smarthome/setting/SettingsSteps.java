/*
 * Holds the steps the settings tests share: log in and reach the settings tab's fragment view,
 * find and tap a view by its exact text, and wait for a toast. Every tap is followed by idling the
 * main looper, so work the tap posted runs before the caller checks anything.
 */
package com.fenvato.smarthome.setting;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.Tour;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Steps the settings tests share: log in and open the settings tab, tap texts, wait for toasts. */
final class SettingsSteps {
    private SettingsSteps() {
    }

    /** Logs in with the demo account and opens the settings tab ("Me"); returns its view. */
    static View openSettings(Activity[] homeOut) throws Exception {
        Activity home = Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        home.findViewById(R.id.rb_four).performClick();
        // Idles so the tab switch, including its fragment transaction, completes before the
        // fragment is looked up.
        idleMainLooper();
        // The tab's fragment is tagged with its button id as a string; if it is not found, the
        // getView call below throws a NullPointerException.
        Fragment settings = ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.id.rb_four));
        homeOut[0] = home;
        return settings.getView();
    }

    static void clickDialogText(String text) {
        // Searches only the window of the most recently shown dialog.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("no \"" + text + "\" on screen", view);
        view.performClick();
        idleMainLooper();
    }

    static View findText(View root, String text) {
        // Depth-first in child order: the first TextView, including buttons, whose text matches
        // exactly is returned; null when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void awaitToast(String text) throws InterruptedException {
        try {
            Screens.await(() -> ShadowToast.showedToast(text), 10000);
        } catch (AssertionError e) {
            // Replaces the timeout failure with one naming the expected toast and the last toast
            // actually shown, which may be null.
            throw new AssertionError("no toast \"" + text + "\", last: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
