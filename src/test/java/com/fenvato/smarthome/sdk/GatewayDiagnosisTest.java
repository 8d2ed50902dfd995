/*
 * Robolectric tests of the SDK's gateway diagnosis services, called through
 * HwNetopenMobileSDK.getService after setUp starts a StandIn and signs in with Sdk. Every call
 * reports to an Sdk.Reply, whose last, count, errors, await and awaitError let a test wait for
 * callbacks and inspect them. Ping and traceroute are polled until a final status; the first two
 * tests cover a normal end, an unreachable name and a poll that fails. The check test follows one
 * task id through its calls in order. It lists the supported items, starts a check, reads the
 * results and starts an optimisation. It then cancels the task and reads the results again.
 */
package com.fenvato.smarthome.sdk;

import com.fenvato.smarthome.StandInFixture;
import com.google.gson.JsonObject;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.diagnosis.IDiagnosisService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.INetworkCheckService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CancelCheckParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CancelCheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.CheckResultInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.DiagnosisParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.GetCheckResultParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.PingResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.PingStatus;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartCheckParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartCheckResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartOptimizationParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.StartOptimizationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SupportedCheckItem;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.TraceStatus;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.TracerouteResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The gateway's ping, traceroute and self-check through the SDK's public calls. */
@RunWith(RobolectricTestRunner.class)
public class GatewayDiagnosisTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        Sdk.signIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /**
     * Every diagnosis here uses the same settings: WAN "INTERNET", length 64, time 3; only the
     * destination differs.
     */
    private static DiagnosisParam to(String dest) {
        DiagnosisParam param = new DiagnosisParam();
        param.setDest(dest);
        param.setWanName("INTERNET");
        param.setLength(64);
        param.setTime(3);
        return param;
    }

    /** Ping and traceroute run on the gateway and are polled to their end; a name that can't resolve ends unreached. */
    @Test
    public void gatewayPingsAndTracesTheAddress() throws Exception {
        Sdk.Reply<PingResult> ping = new Sdk.Reply<PingResult>();
        Sdk.Reply<TracerouteResult> trace = new Sdk.Reply<TracerouteResult>();
        Sdk.Reply<PingResult> lost = new Sdk.Reply<PingResult>();
        // The service polls on one timer field, which the first diagnosis to end cancels: one runs after another.
        HwNetopenMobileSDK.getService(IDiagnosisService.class).ping(StandIn.DEMO_GATEWAY, to("127.0.0.1"), ping);
        // A ping counts as done only on COMPLETE; a null last result means no callback yet.
        com.fenvato.smarthome.Screens.await(() -> done(ping.last()), 20000);
        HwNetopenMobileSDK.getService(IDiagnosisService.class).traceroute(StandIn.DEMO_GATEWAY, to("localhost"), trace);
        com.fenvato.smarthome.Screens.await(() -> trace.last() != null
                && trace.last().getTraceStatus() == TraceStatus.COMPLETE, 20000);
        HwNetopenMobileSDK.getService(IDiagnosisService.class).ping(StandIn.DEMO_GATEWAY, to("no-such-host.invalid"),
                lost);
        com.fenvato.smarthome.Screens.await(() -> lost.last() != null
                && lost.last().getPingStatus() == PingStatus.UNREACH, 20000);
        // The result must be zero or more.
        assertTrue(ping.last().getResult() >= 0);
        assertTrue(trace.last().getTraceResult(), trace.last().getTraceResult().startsWith("1 127.0.0.1 "));
        // Checked last so that all three runs have ended.
        assertTrue(ping.errors.isEmpty() && trace.errors.isEmpty() && lost.errors.isEmpty());
    }

    /** A poll that fails, the gateway gone offline for a while, reaches the caller and ends the polling. */
    @Test
    public void failedPollEndsThePing() throws Exception {
        Sdk.Reply<PingResult> ping = new Sdk.Reply<PingResult>();
        HwNetopenMobileSDK.getService(IDiagnosisService.class).ping(StandIn.DEMO_GATEWAY, to("localhost"), ping);
        // Waits for the log line showing the ping has started, so the gateway goes offline during
        // polling rather than before it.
        com.fenvato.smarthome.Screens.await(() -> StandIn.log().stream()
                .anyMatch(l -> l.endsWith("ping to localhost started")), 10000);
        // State is changed only while holding its monitor, as every state access in these tests
        // does.
        synchronized (standIn.state) {
            standIn.state.gateway(StandIn.DEMO_GATEWAY).online = false;
        }
        // The first callback after the gateway goes offline is awaited before the gateway is
        // brought back.
        com.fenvato.smarthome.Screens.await(() -> ping.count() > 0, 20000);
        synchronized (standIn.state) {
            standIn.state.gateway(StandIn.DEMO_GATEWAY).online = true;
        }
        // Six seconds with the gateway back online give any further poll time to report; none may
        // arrive.
        Thread.sleep(6000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Exactly one callback in all, and it is the error: no result came before or after it.
        assertEquals(1, ping.errors.size());
        assertEquals(0, ping.count() - ping.errors.size());
    }

    /**
     * A null result counts as not done, so the await keeps polling.
     */
    private static boolean done(PingResult r) {
        return r != null && r.getPingStatus() == PingStatus.COMPLETE;
    }

    /** A device gone offline shows in the check, the offered optimisation brings it back; a cancelled task is gone. */
    @Test
    public void gatewayCheckFindsAndMendsAnOfflineDevice() throws Exception {
        JsonObject camera;
        synchronized (standIn.state) {
            // Device index 2 is marked offline so that the check has something to find.
            camera = standIn.state.gateway(StandIn.DEMO_GATEWAY).devices.get(2);
            camera.addProperty("online", false);
        }
        INetworkCheckService check = HwNetopenMobileSDK.getService(INetworkCheckService.class);
        Sdk.Reply<List<SupportedCheckItem>> items = new Sdk.Reply<List<SupportedCheckItem>>();
        check.getSupportedCheckItemList(StandIn.DEMO_GATEWAY, items);
        StartCheckParam start = new StartCheckParam();
        // Every supported item is passed to startCheck as returned, which is why the result count
        // must equal the item count.
        start.setCheckItemInfoList(items.await(10000));
        Sdk.Reply<StartCheckResult> started = new Sdk.Reply<StartCheckResult>();
        check.startCheck(StandIn.DEMO_GATEWAY, start, started);
        String taskId = started.await(10000).getCheckTaskId();

        GetCheckResultParam get = new GetCheckResultParam();
        get.setCheckTaskId(taskId);
        Sdk.Reply<CheckResultInfo> results = new Sdk.Reply<CheckResultInfo>();
        check.getCheckResult(StandIn.DEMO_GATEWAY, get, results);
        Map<String, CheckResult> byItem = new HashMap<String, CheckResult>();
        for (CheckResult r : results.await(10000).getCheckResultList()) {
            byItem.put(r.getCheckItemId(), r);
        }
        // One result per item id; duplicate ids would shrink the map and fail this assert.
        assertEquals(items.last().size(), byItem.size());
        assertEquals("normal", byItem.get("gatewayOnline").getStatus());
        CheckResult lan = byItem.get("lanDevices");
        // The offline device makes lanDevices abnormal while gatewayOnline stays normal.
        assertEquals("abnormal", lan.getStatus());

        StartOptimizationParam optimize = new StartOptimizationParam();
        optimize.setCheckTaskId(taskId);
        // The optimisations offered for lanDevices are sent back, copied into a new list.
        optimize.setOptimizationInfoList(new java.util.ArrayList<>(lan.getOptimizationInfoList()));
        Sdk.Reply<StartOptimizationResult> optimized = new Sdk.Reply<StartOptimizationResult>();
        check.startOptimization(StandIn.DEMO_GATEWAY, optimize, optimized);
        assertEquals("success", optimized.await(10000).getOptimizationResultList().get(0).getStatus());
        synchronized (standIn.state) {
            // The optimisation must have set the device's online property back; getAsString of the
            // boolean gives "true".
            assertEquals("true", camera.get("online").getAsString());
        }

        CancelCheckParam cancel = new CancelCheckParam();
        cancel.setCheckTaskId(taskId);
        Sdk.Reply<CancelCheckResult> cancelled = new Sdk.Reply<CancelCheckResult>();
        check.cancelCheck(StandIn.DEMO_GATEWAY, cancel, cancelled);
        assertTrue(cancelled.await(10000).isSuccess());
        Sdk.Reply<CheckResultInfo> gone = new Sdk.Reply<CheckResultInfo>();
        check.getCheckResult(StandIn.DEMO_GATEWAY, get, gone);
        // Once the task is cancelled, asking for its results with the same param fails with error
        // "-1".
        assertEquals("-1", gone.awaitError(10000));
    }
}
