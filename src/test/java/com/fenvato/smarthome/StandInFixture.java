/*
 * Prepares each test's process before the Application starts. It clears static state left by the
 * previous test and starts StandIn on the cloud port. It then writes two shared-preferences XML
 * files into the data directory Robolectric will give the app, so the app's first reads of those
 * settings already name StandIn's addresses. Callers must run start before anything touches the
 * Application, and they must stop the returned StandIn themselves.
 */
package com.fenvato.smarthome;

import com.fenvato.smarthome.othersdk.weather.WeatherFetcher;
import com.fenvato.smarthome.storage.szs.HttpUtils;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.mobile.sdk.impl.service.controller.ControllerService;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.StandIn;

/**
 * Test helper: starts the stand-in servers in this process and points the app's own settings at
 * them before the app starts (robolectric.properties makes the Application start lazily, on first
 * use), so even the start's first request goes to this machine: the cloud on 127.0.0.1 at the
 * code's port 9011 over plain HTTP, the account backend, weather, web pages and the gateway.
 */
public final class StandInFixture {
    /**
     * Must equal the app's package, since the data directory Robolectric creates for it is named
     * PACKAGE-dataDir.
     */
    private static final String PACKAGE = "com.fenvato.smarthome";

    private StandInFixture() {
    }

    public static StandIn start() throws IOException {
        // Each test's app is a new process: LocaleUtils must take the new Application, not keep the last test's.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.fenvato.smarthome.common.utils.LocaleUtils.class, "instance", null);
        // Nor the auth locks that a sign-in of the last test, cut short when its stand-ins stopped, still holds.
        com.fenvato.smarthome.common.lock.GlobalLock.lock = new java.util.concurrent.locks.ReentrantLock();
        // The locks are replaced by new unlocked ones rather than unlocked, because a
        // ReentrantLock can only be released by the thread holding it, and that thread belonged to
        // the ended test.
        com.fenvato.smarthome.common.lock.GlobalLockWithState.lock = new java.util.concurrent.locks.ReentrantLock();
        StandIn standIn = StandIn.start(StandIn.DEFAULT_CLOUD_PORT, 0, 0);
        // The path resolves under this test's Robolectric temp directory; createIfNotExists makes
        // the app's data directory ahead of the app.
        Path prefs = RuntimeEnvironment.getTempDirectory()
                .createIfNotExists(PACKAGE + "-dataDir").resolve("shared_prefs");
        // Files.write creates no parent directories, so shared_prefs must exist first.
        Files.createDirectories(prefs);
        // The app's own settings file (HwSharedPreferences) and the SDK's (BaseSharedPreferences).
        write(prefs.resolve("common_pre.xml"),
                string("netopenServer", standIn.cloudHost())
                        + string(HttpUtils.KEY_SERVER, standIn.accountApiUrl())
                        + string(WeatherFetcher.KEY_SERVER, standIn.weatherUrl())
                        + string("webServer", standIn.webServer()));
        // The gateway port is written as an int element, so it reads back as an int preference,
        // not as a string.
        write(prefs.resolve("common.xml"),
                string(RestUtil.SCHEME_KEY, "http")
                        + string(ControllerService.ONT_IP_KEY, standIn.cloudHost())
                        + "<int name=\"" + ControllerService.ONT_PORT_KEY + "\" value=\"" + standIn.gateway().port() + "\" />\n");
        return standIn;
    }

    private static String string(String name, String value) {
        // & is escaped before <, or the &lt; just produced would become &amp;lt;; for example
        // a&b<c becomes a&amp;b&lt;c.
        return "<string name=\"" + name + "\">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</string>\n";
    }

    private static void write(Path file, String entries) throws IOException {
        // The same header and map root Android writes for shared preferences, so the framework
        // parses these files as its own.
        String xml = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n" + entries + "</map>\n";
        Files.write(file, xml.getBytes(StandardCharsets.UTF_8));
    }
}
