/*
 * Drives the app's screens under Robolectric the way a user and the phone's system would, and
 * reads back what they show. The login helper seeds location preferences and permissions before
 * Tour.logIn, then answers whatever permission request the home page makes. addFamily writes
 * straight into the shared StandIn state under its lock, so the backends see the new family. Taps,
 * returned results and dialogs end by idling the main looper so posted work runs before the next
 * step. Reading helpers lay the window out at a fixed 1080x1920 before walking views, and await
 * polls a condition while moving the looper clock in step with real time, failing after 20
 * seconds.
 */
package com.fenvato.smarthome.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.module.home.HomeActivity;

import org.robolectric.RuntimeEnvironment;

import standin.StandIn;
import standin.State;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the home and family jobs: the phone's location setting, the system's answer to a
 * permission request, and reading what a screen shows.
 */
final class HomeSteps {
    /**
     * The city written into the location preferences. HomeTest compares it with the home page's
     * city label and uses it in its weather query, so the two must agree.
     */
    static final String CITY = "Shenzhen";

    /**
     * Holds only static helpers, so no instances are made.
     */
    private HomeSteps() {
    }

    /** Logs in and answers the home page's location request as a user who allows it. */
    static HomeActivity logInToHome(String phone, String password) throws InterruptedException {
        // Seeds the stored location before login so the home page finds one at start. The city
        // must equal CITY, because the tests check tv_city against it.
        RuntimeEnvironment.getApplication().getSharedPreferences("baidu_location", Context.MODE_PRIVATE).edit()
                .putString("city", CITY).putString("province", "Guangdong").putString("country", "China")
                .putString("district", "Nanshan").putString("street", "Keyuan Road")
                .putString("address", "1 Keyuan Road, Nanshan, Shenzhen").putString("latitude", "22.54")
                .putString("longitude", "113.95").putString("poi", "Science Park,Keyuan Road").apply();
        // Grants both location permissions before the app starts, so its runtime permission checks
        // find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The cast holds only when login lands on HomeActivity; any other screen throws
        // ClassCastException here.
        HomeActivity home = (HomeActivity) Tour.logIn(phone, password);
        // Answers the request the home page made on start, if it made one; with no request
        // recorded, nothing happens.
        answerPermissionRequest(home, true);
        return home;
    }

    /** Plays the system's part: hands the activity the user's answer to its last permission request. */
    static void answerPermissionRequest(Activity activity, boolean granted) {
        // Only the most recent request is answered; earlier ones that were never answered are left
        // alone.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        // One result per requested permission, all the same. For example, two permissions with
        // granted true give {PERMISSION_GRANTED, PERMISSION_GRANTED}.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Calls the activity's callback directly with the request code it used, as the system does
        // once the user answers.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /**
     * Seeds the stand-ins with one more family on the free gateway: on the account backend (admin
     * and members by phone) and, with {@code onCloud}, its registration on the cloud under the
     * family's own cloud account.
     */
    static State.Family addFamily(StandIn standIn, String code, String name, boolean onCloud, String adminPhone,
            String... memberPhones) {
        State s = standIn.state;
        // Holds the state's monitor for the whole build, so code that locks the same state, as the
        // tests do, never sees a half-made family.
        synchronized (s) {
            State.Family f = new State.Family();
            f.id = s.nextId();
            f.familyCode = code;
            f.name = name;
            f.gatewayId = StandIn.FREE_GATEWAY;
            f.gatewayStatus = "1";
            f.createTime = System.currentTimeMillis();
            f.updateTime = f.createTime;
            // The admin is looked up by phone, so adminPhone must already belong to a user in the
            // state.
            f.adminUserId = s.userByPhone(adminPhone).id;
            // Copies the varargs into an ArrayList so the admin can be inserted at the front; the
            // list from Arrays.asList alone is fixed-size.
            java.util.List<String> phones = new java.util.ArrayList<>(java.util.Arrays.asList(memberPhones));
            phones.add(0, adminPhone);
            for (String phone : phones) {
                State.Member m = new State.Member();
                m.userId = s.userByPhone(phone).id;
                m.remark = "";
                m.joinTime = f.createTime;
                // Members are keyed by user id, so a phone given twice yields one entry, and the
                // later put replaces the earlier one.
                f.members.put(m.userId, m);
            }
            // Keyed by family code: a family already stored under the same code is replaced.
            s.families.put(code, f);
            if (onCloud) {
                State.CloudFamily cf = new State.CloudFamily();
                // The cloud family's id comes from the same counter as the family id, turned into
                // a string.
                cf.familyId = String.valueOf(s.nextId());
                cf.familyName = name;
                cf.mac = StandIn.FREE_GATEWAY;
                // The family's cloud account, from State.familyAccount(code), is both the creator
                // and the only cloud member, with an empty value.
                cf.creatorAccount = State.familyAccount(code);
                cf.members.put(cf.creatorAccount, "");
                s.cloudFamilies.put(cf.familyId, cf);
                // Points the free gateway at the new cloud family, tying the two together.
                s.gateway(StandIn.FREE_GATEWAY).familyId = cf.familyId;
            }
            return f;
        }
    }

    /** Opens the family list under the home page title and picks the named family (null: "manage"). */
    static void pickFamily(HomeActivity home, String name) {
        // The click idles the looper, so the family popup already exists when it is fetched next.
        click(homeTab(home).getView().findViewById(R.id.tv_title));
        // Takes the most recent popup window the application showed, which is expected to be the
        // family list.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // A null name picks the manage entry instead of a family.
        if (name == null) {
            click(content.findViewById(R.id.tv_family_manage));
            return;
        }
        android.widget.ListView list = content.findViewById(R.id.lv_family);
        // Compares each adapter item's EFamily name; the first match is tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.fenvato.smarthome.entity.EFamily) list.getAdapter().getItem(i)).name)) {
                // Builds a fresh row view for the item so that performItemClick gets a view, as a
                // real tap would, with both position and id set to i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Fails the test when no row carries the name.
        throw new AssertionError("no family " + name + " in the list");
    }

    /** The app's own dialog (CustomDialog) showing last. */
    static android.app.Dialog shownDialog() {
        // Walks every dialog shown so far and keeps the last CustomDialog still showing. Other
        // dialogs, such as loading dialogs, are skipped, and the result is null when none is up.
        android.app.Dialog found = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof com.fenvato.smarthome.common.views.dialog.CustomDialog && d.isShowing()) {
                found = d;
            }
        }
        return found;
    }

    /** Types into the dialog's input field (if given) and taps the button with the given text. */
    static void answerDialog(android.app.Dialog dialog, String input, String button) {
        // Searches from the window's decor view, so every view of the dialog is reached.
        View root = dialog.getWindow().getDecorView();
        if (input != null) {
            ((android.widget.EditText) find(root, android.widget.EditText.class, null)).setText(input);
        }
        // Taps the first Button whose text equals the button string exactly.
        click(find(root, android.widget.Button.class, button));
    }

    /**
     * Depth-first, pre-order search that returns the first view of the given type whose text
     * matches; with text null, the type alone decides. A text match casts to TextView, which
     * covers Button and EditText.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Plays the user's pull on the home page: the refresh the gesture ends in. */
    static void pullToRefresh(HomeActivity home) throws Exception {
        android.support.v4.widget.SwipeRefreshLayout swipe = homeTab(home).getView().findViewById(R.id.swipe_content);
        // The refresh listener sits in a private field of the support library's
        // SwipeRefreshLayout. Reflection reads it so the test can call it, as the finished gesture
        // would.
        java.lang.reflect.Field field = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        // Turns the spinner on before the listener runs, in the same order the gesture causes.
        swipe.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) field.get(swipe)).onRefresh();
    }

    /** The phone is on Wi-Fi (true) or on mobile data only. */
    static void onWifi(boolean wifi) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network on Robolectric's shadow, always connected, so the app's
        // connectivity checks report Wi-Fi or mobile as asked.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED,
                wifi ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE, 0,
                true, android.net.NetworkInfo.State.CONNECTED));
    }

    /** Waits until {@code from} asks to start an Activity, running the looper with its clock, then starts it. */
    static Activity awaitNext(Activity from) throws InterruptedException {
        // Peeks without taking, so the request stays for Screens.next; on timeout the failure
        // shows the last toast.
        await(() -> shadowOf(from).peekNextStartedActivity() != null, HomeSteps::lastToast);
        return com.fenvato.smarthome.Screens.next(from);
    }

    /**
     * Opens the Activity {@code from} started last, lets the test act on it ({@code step}), and hands
     * its result back to {@code from} as the system does when it finishes.
     */
    static Activity forResult(Activity from, java.util.function.Consumer<Activity> step) {
        // Peeks rather than takes, so Screens.next still finds the intent; the same intent is
        // later matched by receiveResult.
        android.content.Intent started = shadowOf(from).peekNextStartedActivity();
        Activity child = com.fenvato.smarthome.Screens.next(from);
        // The test acts on the child before its result is read, so whatever the child set with
        // setResult is what comes back.
        step.accept(child);
        returnResult(from, started, child);
        return child;
    }

    static void returnResult(Activity to, android.content.Intent started, Activity child) {
        // Delivers the child's result code and data to the parent's onActivityResult, then idles
        // so that work the parent posts in response runs.
        shadowOf(to).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** A tap, then the main looper runs what it posted (ButterKnife takes taps again only then). */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A loading dialog is up. */
    static boolean isLoading() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Any showing dialog other than the app's CustomDialog counts as loading. Only the latest
        // dialog is checked, so a confirm dialog shown over a loading one gives false.
        return dialog != null && dialog.isShowing() && !(dialog instanceof com.fenvato.smarthome.common.views.dialog.CustomDialog);
    }

    static String lastToast() {
        // Null when no toast has been shown.
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    static Fragment homeTab(HomeActivity home) {
        // The home tab is the fragment behind the rb_one button.
        return home.getFragment(R.id.rb_one);
    }

    /** The text of a view of the home tab (headers of the device grid included, once laid out). */
    static String homeText(HomeActivity home, int id) {
        // Lays out first so views that appear only after layout, such as grid headers, can be
        // found.
        layOut(home);
        View view = homeTab(home).getView().findViewById(id);
        // Null when the tab has no view with that id; otherwise the view is read as a TextView.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** Every text shown inside a view (laid out first), in order. */
    static java.util.List<String> texts(Activity activity, View view) {
        layOut(activity);
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, java.util.List<String> out) {
        // Skips views that are not VISIBLE, together with their whole subtrees, so hidden or gone
        // text is left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView, buttons included, counts as a leaf; anything nested in it is not walked.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    static void layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measures and lays out the whole window at exactly 1080x1920, so that lists and grids
        // create their rows before they are read.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Runs the main looper until the condition holds, its clock going on with the real one, so
     * delayed work (the device polling, the location scan) comes due as on a phone.
     */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        await(condition, null);
    }

    /** As await, telling what the screen showed ({@code shown}) when the condition was not met. */
    static void await(java.util.function.BooleanSupplier condition, java.util.function.Supplier<Object> shown)
            throws InterruptedException {
        // The deadline is 20 seconds of wall-clock time from the first check.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The failure message ends with what shown returns, or nothing when no supplier
                // was given.
                throw new AssertionError("condition not met in time: " + (shown == null ? "" : shown.get()));
            }
            // Each round advances the looper clock 50 ms and sleeps 50 ms, so looper time keeps
            // pace with real time. A task posted 1000 ms ahead therefore runs after about 20
            // rounds.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }
}
