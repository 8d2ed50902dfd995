/*
 * Static helpers the store tests share, all driving the app through Robolectric's main looper.
 * logInWithPlugins chains logInToHome, a wait on the home tip, a click and awaitActivity, and
 * tabView returns views only after a layout pass. The waits differ in how they move the looper's
 * clock: await hands off to Screens.await, awaitActivity idles 50 ms per poll, and awaitTicking
 * idles a full second per step.
 */
package com.fenvato.smarthome.store;

import android.app.Activity;
import android.view.View;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.module.home.HomeActivity;

import standin.StandIn;

/**
 * Test helper for the store, upgrade and plugin-page jobs: logging in to home, laying out a screen
 * so list rows exist, and marking an app paid on the stand-in (the only way an app becomes paid).
 */
final class StoreSteps {
    private StoreSteps() {
    }

    static HomeActivity logInToHome() throws InterruptedException {
        return (HomeActivity) Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
    }

    /** Logs in, then takes the home page's "plugins need an update" tip through the upgrade screen back to home. */
    static HomeActivity logInWithPlugins() throws InterruptedException {
        HomeActivity home = logInToHome();
        // tabView gives null until the first tab's fragment has a view, hence the null check.
        await(() -> {
            View tip = tabView(home, R.id.rb_one, R.id.tv_device_tips);
            return tip != null && tip.getVisibility() == View.VISIBLE;
        });
        tabView(home, R.id.rb_one, R.id.tv_device_tips).performClick();
        Activity upgrade = Screens.next(home);
        // The HomeActivity returned is the one opened from the upgrade screen's intent, and
        // callers must go on with it rather than with the first one.
        return (HomeActivity) awaitActivity(upgrade, HomeActivity.class);
    }

    /** Waits until {@code from} starts an Activity of the given type, and starts it. */
    static Activity awaitActivity(Activity from, Class<? extends Activity> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // getNextStartedActivity takes the intent off Robolectric's queue, so an intent that
            // doesn't match is lost and only logged.
            android.content.Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
            // Matching goes by the component's class name, so an intent with no component never
            // matches.
            if (intent != null && intent.getComponent() != null
                    && type.getName().equals(intent.getComponent().getClassName())) {
                return Screens.open(intent);
            }
            if (intent != null) {
                System.out.println("started meanwhile: " + intent);
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(from.getClass().getSimpleName() + " started no " + type.getSimpleName());
            }
            // The clock goes on with the real one, so delayed work (the screen's closing delay) comes due.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * Lays the window out at a fixed 1080x1920 so that lists and grids create their child views.
     */
    static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A view of the given home tab, once the screen is laid out (grid headers included). */
    static View tabView(HomeActivity home, int tabId, int viewId) {
        layOut(home);
        // This is null before the fragment has created its view, and callers check for that.
        View tab = home.getFragment(tabId).getView();
        return tab == null ? null : tab.findViewById(viewId);
    }

    /** Switches the home screen to a tab as a user does, by its radio button. */
    static void openTab(HomeActivity home, int tabId) {
        home.findViewById(tabId).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** What the store's billing would do after a payment: only a test marks an app paid. */
    static void markPaid(StandIn standIn, String appId) {
        synchronized (standIn.state) {
            standIn.state.apps.get(appId).bought = true;
        }
    }

    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        Screens.await(condition, 20000);
    }

    /** As await, with the main looper's clock going on a second per step, so the engine's 10 s polls come due. */
    static void awaitTicking(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Worked numbers: each step moves the looper 1 s but waits only about 50 ms of real time.
        // A 10 s poll therefore comes due after ten steps, about half a second, and the 30 s
        // deadline allows roughly 600 looper seconds.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Thread.sleep(50);
        }
    }

    /**
     * This is the Find tab's radio button id, which is also the key HomeActivity.getFragment
     * takes.
     */
    static final int FIND_TAB = R.id.rb_two;
}
