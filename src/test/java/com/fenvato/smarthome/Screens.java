/*
 * Moves a Robolectric test from screen to screen. open builds an activity from an explicit intent
 * through its full lifecycle and records its controller. next and awaitNext take the intent the
 * current activity queued and open it. The await helpers poll a condition while running the main
 * looper, so replies posted by background threads get handled. bindServices answers bindService
 * calls with real binders, and save renders a window into a PNG file. All state is static and
 * shared by the tests of one process.
 */
package com.fenvato.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Test helper: steps from screen to screen the way the program does (each Activity started by the one
 * before), and saves what a screen shows as a PNG under target/screens.
 */
public final class Screens {
    /** The controller of each Activity opened here, to move it through its lifecycle later. */
    public static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.WeakHashMap<>();

    private Screens() {
    }

    /** Starts the Activity that {@code from} asked to start last, through its whole lifecycle. */
    public static Activity next(Activity from) {
        // Runs posted work first, so a start requested from a posted runnable is already queued
        // when the shadow is read.
        idleMainLooper();
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
        // the following start or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return open(intent);
    }

    /**
     * Waits (running the main looper, as background replies post to it) until {@code from} asks
     * to start an Activity, then starts it.
     */
    public static Activity awaitNext(Activity from, long timeoutMillis) throws InterruptedException {
        // A wall-clock deadline checked once per pass, so a 20000 ms timeout can overrun by up to
        // one pass of idle plus the 50 ms sleep.
        long end = System.currentTimeMillis() + timeoutMillis;
        // peek leaves the intent queued, so the call to next below still finds and consumes it.
        while (shadowOf(from).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(from.getClass().getSimpleName() + " started no activity in time");
            }
            idleMainLooper();
            // The real sleep gives background threads time to post their replies before the next
            // idle.
            Thread.sleep(50);
        }
        return next(from);
    }

    /** Runs the main looper until the condition holds, as background replies post to it. */
    public static void await(java.util.function.BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before the deadline, so one that already holds returns at once
        // without idling the looper.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** Lets time pass on the main looper, 100 ms a step, until the condition holds (the app works on timers). */
    public static void awaitPassingTime(java.util.function.BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // Advances the looper's clock by 100 ms each pass and fires messages due in that
            // window; a message delayed 1 s therefore runs after about ten passes, whatever the
            // wall clock says.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Plays the system's part for the app's bound services: each named service is created and its
     * binder handed to whoever binds it, as Android does on a device.
     */
    @SafeVarargs
    public static void bindServices(Class<? extends android.app.Service>... services) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        for (Class<? extends android.app.Service> type : services) {
            // The same explicit intent creates the service and is registered with the shadow,
            // which uses it to answer later bindService calls.
            Intent intent = new Intent(app, type);
            // create() runs onCreate before onBind is asked for the binder handed to binders.
            android.app.Service service = Robolectric.buildService(type, intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new android.content.ComponentName(app, type), service.onBind(intent));
        }
    }

    public static Activity open(Intent intent) {
        try {
            // The class is looked up from the intent's component, so the intent must be explicit;
            // a null component fails here before any activity is built.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, post-create, resume and visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // Keyed by the activity instance, so a test holding only the activity can later reach
            // its controller.
            controllers.put(controller.get(), controller);
            idleMainLooper();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Draws the activity's window as a person sees it into target/screens/NAME.png. */
    public static File save(Activity activity, String name) throws Exception {
        idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // A window never laid out reports zero size, so 1080×1920 is used then; a laid-out window
        // keeps its own size.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        // Measuring and laying out with EXACTLY specs forces the whole tree to the chosen size
        // before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Drawing the decor view rather than the content view captures the full window, background
        // included.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // A false result from mkdirs, as when the directory already exists, is ignored; a real
        // failure shows up when the stream opens.
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
