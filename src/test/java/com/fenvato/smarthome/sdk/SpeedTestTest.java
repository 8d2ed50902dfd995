/*
 * Runs the gateway's HTTP speed test through ITestSpeedService against StandIn, then checks the
 * reported figures and that polling stops. Each test signs in, starts a test through
 * gatewaySpeedTest, and waits until the last reply reports STAT_TEST_FINISHED or an error arrives.
 * Polling is observed in StandIn's log by counting lines for one server id, so each test uses its
 * own id to keep the counts apart.
 */
package com.fenvato.smarthome.sdk;

import com.fenvato.smarthome.StandInFixture;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.speedtest.ITestSpeedService;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.HttpSpeedTestParam;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.SpeedTestResult;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.SpeedTestStatus;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.TestMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The gateway's speed test through the SDK (ITestSpeedService). */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    /**
     * The 4 MiB download size; the finished result's total size must equal this number.
     */
    private static final int SIZE = 4 * 1024 * 1024;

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
     * Counts the log lines for this server id's polls. The log is read through a static call, so
     * ids built from nanoTime keep one test's polls from mixing with another's.
     */
    private static long polls(String serverId) {
        return StandIn.log().stream().filter(l -> l.contains("speed test " + serverId + " poll")).count();
    }

    /** The gateway downloads the test file; the poll reports its figures once finished and then stops. */
    @Test
    public void gatewaySpeedTestFinishesAndPollingStops() throws Exception {
        Sdk.signIn();
        String serverId = "server-" + System.nanoTime();
        Sdk.Reply<SpeedTestResult> reply = gatewaySpeedTest(serverId, standIn.cloudUrl() + "/speedtest/file?size=" + SIZE);

        com.fenvato.smarthome.Screens.await(() -> reply.last() != null
                && reply.last().getStatus() == SpeedTestStatus.STAT_TEST_FINISHED, 20000);
        SpeedTestResult result = reply.last();
        assertEquals(String.valueOf(SIZE), result.getTotalSize());
        assertEquals("", result.getFailCode());
        assertTrue(Float.parseFloat(result.getAverageSpeed()) > 0);
        long pollsAtEnd = polls(serverId);
        // Six seconds with no new poll line shows that polling ended with the finished report.
        Thread.sleep(6000);
        assertEquals("no poll after the test finished", pollsAtEnd, polls(serverId));
        assertTrue(reply.errors.isEmpty());
    }

    /** A download URL the server does not have ends the test with a fail code and nothing downloaded. */
    @Test
    public void gatewaySpeedTestFromWrongUrlReportsFailCode() throws Exception {
        Sdk.signIn();
        Sdk.Reply<SpeedTestResult> reply = gatewaySpeedTest("server-missing", standIn.cloudUrl() + "/speedtest/missing");

        com.fenvato.smarthome.Screens.await(() -> reply.last() != null
                && reply.last().getStatus() == SpeedTestStatus.STAT_TEST_FINISHED, 20000);
        // The missing download URL ends the test with fail code "1" and total size "0".
        assertEquals("1", reply.last().getFailCode());
        assertEquals("0", reply.last().getTotalSize());
    }

    /** A poll that fails, the gateway gone offline for a while, reaches the caller and ends the polling. */
    @Test
    public void failedPollEndsTheSpeedTest() throws Exception {
        Sdk.signIn();
        String serverId = "server-" + System.nanoTime();
        Sdk.Reply<SpeedTestResult> reply = gatewaySpeedTest(serverId, standIn.cloudUrl() + "/speedtest/file?size=" + SIZE);
        com.fenvato.smarthome.Screens.await(() -> StandIn.log().stream()
                .anyMatch(l -> l.endsWith("speed test against " + serverId + " started")), 10000);
        synchronized (standIn.state) {
            // Taking the gateway offline, under the state lock, makes the next poll fail.
            standIn.state.gateway(StandIn.DEMO_GATEWAY).online = false;
        }
        // Waits until the reply has received anything, here the failed poll. The gateway then
        // comes back, so a later poll could succeed if polling went on.
        com.fenvato.smarthome.Screens.await(() -> reply.count() > 0, 20000);
        synchronized (standIn.state) {
            standIn.state.gateway(StandIn.DEMO_GATEWAY).online = true;
        }
        long pollsAfterFailure = polls(serverId);
        Thread.sleep(6000);
        assertEquals("no poll after a failed one", pollsAfterFailure, polls(serverId));
        // Exactly one error: the failed poll, reported once.
        assertEquals(1, reply.errors.size());
    }

    /** Starts the gateway's speed test of the download URL through the SDK's public call. */
    private Sdk.Reply<SpeedTestResult> gatewaySpeedTest(String serverId, String downloadUrl) {
        HttpSpeedTestParam param = new HttpSpeedTestParam();
        // The test and report URLs ask for a zero-byte file; only the download URL differs between
        // tests.
        param.setTestURL(standIn.cloudUrl() + "/speedtest/file?size=0");
        param.setReportURL(standIn.cloudUrl() + "/speedtest/file?size=0");
        param.setDownloadURL(downloadUrl);
        param.setMode(TestMode.CURRENT_CONNECTION);
        Sdk.Reply<SpeedTestResult> reply = new Sdk.Reply<SpeedTestResult>();
        HwNetopenMobileSDK.getService(ITestSpeedService.class).httpSpeedTest(serverId, param, reply);
        return reply;
    }
}
