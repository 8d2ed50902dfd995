package com.fenvato.smarthome.setting;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.fenvato.smarthome.Tour;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.base.CrashHandler2;
import com.fenvato.smarthome.common.utils.ActivityStack;
import com.fenvato.smarthome.entity.EReport;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.module.appcount.AppCountFactory;
import com.fenvato.smarthome.othersdk.appcount.AppCountImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** Issue 12: the background jobs — usage statistics uploaded to the backend, and crash capture. */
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

    @Test
    public void crashReportIsWrittenWithTheVersionAndTrace() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication();
        CrashHandler2 handler = CrashHandler2.getInstance();
        // What the handler writes before it ends the process (ending it would end this test run).
        handler.collectDeviceInfo(BaseApplication.getInstance());
        String name = ReflectionHelpers.callInstanceMethod(handler, "saveCrashInfo",
                ReflectionHelpers.ClassParameter.from(Throwable.class,
                        new IllegalStateException("lamp list broke", new NullPointerException("no room"))));
        assertNotNull(name);
        File report = new File(Environment.getExternalStorageDirectory(), "fenvato/crash/" + name);
        String text = new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8);
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        assertTrue(text, text.contains("versionName=" + version + "\r\n"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: lamp list broke"));
        assertTrue(text, text.contains("java.lang.NullPointerException: no room"));
    }
}
