/*
 * Checks two background jobs of the app against the StandIn server. The first test logs in and
 * sends every started page to the background. It then brings the home page back and away eleven
 * times, counting EReport rows in the app's database after each leave, along with the reports the
 * server received. settle makes sure the worker pool has finished its work before each leave. The
 * second test calls the crash handler's file writer directly and reads the written report back.
 */
package com.fenvato.smarthome.setting;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.CrashHandler2;
import com.fenvato.smarthome.entity.EReport;
import com.fenvato.smarthome.manager.SessionManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The background jobs — usage statistics uploaded to the backend, and crash capture. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Each time the app goes to the background its session waits as a row in the database; the
     * first time it comes back with more than 10 rows waiting, they are all uploaded and cleared.
     */
    @Test
    public void usageSessionsAreUploadedOnceMoreThanTenWait() throws Exception {
        Activity home = Tour.logIn(StandIn.DEMO_PHONE, StandIn.DEMO_PASSWORD);
        // The user leaves the app: every page on screen stops. The session begun before the
        // log-in had no user, so nothing is kept for it.
        for (ActivityController<?> page : Screens.controllers.values()) {
            // Only pages at least STARTED are taken through pause and stop, so no page is stopped
            // twice.
            if (((FragmentActivity) page.get()).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                page.pause().stop();
            }
        }
        ActivityController<?> page = Screens.controllers.get(home);
        // Session n leaves n rows, and the count is checked after each leave, so coming back with
        // 1 to 10 rows waiting sends nothing.
        for (int session = 1; session <= 11; session++) {
            page.restart().resume();
            settle();
            page.pause().stop();
            awaitRows(session);
        }
        // Coming back with 10 waiting sent nothing; with 11, all are sent once and cleared.
        assertTrue(reports().isEmpty());
        page.restart().resume();
        // The eleventh return finds 11 rows waiting: all of them go out in one report and the
        // table empties.
        Screens.await(() -> !reports().isEmpty() && rows() == 0, 10000);
        // Settling before counting lets any further upload land before the single report is
        // checked.
        settle();
        assertEquals(1, reports().size());
        // The report body is a JSON array with one object per row.
        JsonArray sent = new JsonParser().parse(reports().get(0)).getAsJsonArray();
        assertEquals(11, sent.size());
        for (int i = 0; i < sent.size(); i++) {
            JsonObject row = sent.get(i).getAsJsonObject();
            assertEquals(SessionManager.getCurrentUserId(), row.get("userId").getAsString());
            assertTrue(row.get("colseTime").getAsLong() >= row.get("openTime").getAsLong());
        }
    }

    @Test
    public void crashReportIsWrittenWithTheVersionAndTrace() throws Exception {
        // External storage is marked mounted because the report is read back from under its
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication();
        CrashHandler2 handler = CrashHandler2.getInstance();
        // What the handler writes before it ends the process (ending it would end this test run).
        handler.collectDeviceInfo(BaseApplication.getInstance());
        // saveCrashInfo is private, so it is called by reflection; it returns the report's file
        // name.
        String name = ReflectionHelpers.callInstanceMethod(handler, "saveCrashInfo",
                ReflectionHelpers.ClassParameter.from(Throwable.class,
                        new IllegalStateException("lamp list broke", new NullPointerException("no room"))));
        assertNotNull(name);
        File report = new File(Environment.getExternalStorageDirectory(), "fenvato/crash/" + name);
        String text = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        // The version line ends with CRLF, and both the exception and its cause appear in the
        // text.
        assertTrue(text, text.contains("versionName=" + version + "\r\n"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: lamp list broke"));
        assertTrue(text, text.contains("java.lang.NullPointerException: no room"));
    }

    /**
     * Waits until the app's worker threads all sit idle, as they do while a user stays on a page:
     * the count made on coming back is done before the user leaves again.
     */
    private static void settle() throws InterruptedException {
        // A worker counts as idle when it is not RUNNABLE and its stack shows getTask, where a
        // ThreadPoolExecutor worker waits for its next task.
        Screens.await(() -> Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> e.getKey().getName().startsWith("util-schedule-pool-"))
                .allMatch(e -> e.getKey().getState() != Thread.State.RUNNABLE
                        && Arrays.stream(e.getValue()).anyMatch(f -> "getTask".equals(f.getMethodName()))), 10000);
    }

    private static long rows() {
        return BaseApplication.getInstance().getDaoSession().queryBuilder(EReport.class).count();
    }

    private static void awaitRows(long count) throws InterruptedException {
        try {
            Screens.await(() -> rows() == count, 10000);
        } catch (AssertionError e) {
            // Rethrows with the count actually found, which the bare timeout would not say.
            throw new AssertionError("rows " + rows() + " != " + count);
        }
    }

    private List<String> reports() {
        // Copies the list under the state's lock, so it is not read while the server adds to it.
        synchronized (standIn.state) {
            return new ArrayList<>(standIn.state.reports);
        }
    }
}
