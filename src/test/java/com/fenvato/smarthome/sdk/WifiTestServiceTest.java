/*
 * Exercises the SDK's Wi-Fi test service against the StandIn server, signing in before each test.
 * The first test walks the lookup calls: a city id from the city list feeds the floor plan query,
 * and then the gateway's broadband account is read. The second test configures every measurement
 * with setWifiTestSetting, opens a transaction with beginNewTest, runs one point test under it and
 * reads the saved point back. It then evaluates all points of that transaction, and saves and
 * lists the evaluation in the cloud for one user. Every call answers through an Sdk.Reply, which
 * the test awaits with a timeout in milliseconds.
 */
package com.fenvato.smarthome.sdk;

import com.fenvato.smarthome.StandInFixture;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.diagnosis.IWifiTestService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.FtpDownloadSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpDownloadSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpGetSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ProgressStatus;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SetWifiTestSettingResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestParam;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SingleTestPosition;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestBandwidthSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestGroup;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestPingSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestSetting;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiEstimateTransaction;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationUserInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestFloorPlan;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestProvince;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WifiBroadbandAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Wi-Fi test (IWifiTestService) through the SDK's public calls. */
@RunWith(RobolectricTestRunner.class)
public class WifiTestServiceTest {
    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
        // Each test starts signed in, and the cloud and gateway calls below all run under that
        // session.
        Sdk.signIn();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** Cities and their floor plans come from the cloud, the broadband account is the gateway's. */
    @Test
    public void wifiTestCitiesFloorPlansAndBroadbandAccount() throws Exception {
        IWifiTestService wifi = HwNetopenMobileSDK.getService(IWifiTestService.class);
        Sdk.Reply<List<WiFiTestProvince>> cities = new Sdk.Reply<List<WiFiTestProvince>>();
        wifi.getWifiTestCityList(cities);
        // Takes the first city of the first province; the list must hold at least one of each, or
        // get(0) throws.
        String cityId = cities.await(10000).get(0).getCities().get(0).getId();

        Map<String, String> query = new HashMap<String, String>();
        query.put("CITYID", cityId);
        // The lowercase "harbour" is expected to find exactly two plans, whose names start with
        // "Harbour View", all in the chosen city.
        query.put("QUERY", "harbour");
        Sdk.Reply<List<WiFiTestFloorPlan>> plans = new Sdk.Reply<List<WiFiTestFloorPlan>>();
        wifi.getWifiTestFloorPlanList(query, plans);
        List<WiFiTestFloorPlan> found = plans.await(10000);
        assertEquals(2, found.size());
        for (WiFiTestFloorPlan plan : found) {
            assertEquals(cityId, plan.getCity());
            assertTrue(plan.getName(), plan.getName().startsWith("Harbour View"));
        }

        Sdk.Reply<WifiBroadbandAccount> account = new Sdk.Reply<WifiBroadbandAccount>();
        wifi.getCurrentBroadbandAccount(account);
        WifiBroadbandAccount line = account.await(10000);
        // Reads the gateway's PPPoE account under the lock on standIn.state, as every read of that
        // shared state in these tests does.
        synchronized (standIn.state) {
            assertEquals(standIn.state.gateway(StandIn.DEMO_GATEWAY).pppoeAccount, line.getAccount());
        }
        assertEquals(100, line.getBandwidthDown());
    }

    /**
     * A test at a point measures the phone's Wi-Fi, a ping of this machine, an HTTP GET (redirected), an HTTP
     * and an FTP download from the stand-in; the point reads back saved as SUCCESSED. The cloud lists nothing for the user
     * at first; the evaluation of the points is saved to the cloud with the signed-in session and listed back.
     */
    @Test
    public void pointTestEvaluationIsSavedToTheCloud() throws Exception {
        PhoneNetworkTest.connectWifi();
        IWifiTestService wifi = HwNetopenMobileSDK.getService(IWifiTestService.class);
        WiFiTestSetting setting = new WiFiTestSetting();
        HttpGetSetting get = new HttpGetSetting();
        // hops=1 makes the GET follow one redirect before the 65536-byte body; the result reports
        // it as 64, so sizes come back in KiB.
        get.setUrl(standIn.cloudUrl() + "/speedtest/redirect?hops=1&size=65536");
        setting.setHttpGetSetting(get);
        HttpDownloadSetting download = new HttpDownloadSetting();
        // 1048576 bytes, expected back below as 1024.
        download.setUrl(new ArrayList<String>(Arrays.asList(standIn.cloudUrl() + "/speedtest/file?size=1048576")));
        setting.setHttpDownloadSetting(download);
        FtpDownloadSetting ftp = new FtpDownloadSetting();
        // 256 * 1024 bytes, expected back as 256.
        ftp.setUrl(standIn.ftpFileUrl(256 * 1024));
        ftp.setUserName("tester");
        ftp.setPassword("secret");
        setting.setFtpDownloadSetting(ftp);
        WiFiTestBandwidthSetting bandwidth = new WiFiTestBandwidthSetting();
        bandwidth.setBandwidthDown(100);
        bandwidth.setBandwidthUp(20);
        setting.setBandwidthSetting(bandwidth);
        WiFiTestPingSetting ping = new WiFiTestPingSetting();
        // Pinging the loopback address is expected to lose no packets and to report a positive
        // TTL.
        ping.setAddress("127.0.0.1");
        setting.setPingSetting(ping);
        // The settings reply is not awaited before the transaction is begun.
        wifi.setWifiTestSetting(setting, new Sdk.Reply<SetWifiTestSettingResult>());

        Sdk.Reply<WifiEstimateTransaction> begun = new Sdk.Reply<WifiEstimateTransaction>();
        wifi.beginNewTest(begun);
        // The transaction ties the point test, its saved results and the evaluation together; all
        // later calls take it.
        WifiEstimateTransaction transaction = begun.await(5000);
        SinglePointTestParam point = new SinglePointTestParam();
        SingleTestPosition position = new SingleTestPosition();
        position.setName("Sofa");
        position.setRoomName("Living room");
        point.setSingleTestPoint(position);
        point.setGroup(WiFiTestGroup.DONE_BEFORE);
        // Turns on every measurement, so each part of the result read below is filled in.
        SinglePointTestSetting items = new SinglePointTestSetting();
        items.setWifiInfo(true);
        items.setNeighborInterference(true);
        items.setHttpGetDetect(true);
        items.setHttpDownloadDetect(true);
        items.setFtpDownloadDetect(true);
        items.setPingDetect(true);
        point.setSinglePointTestSetting(items);
        final Sdk.Reply<SinglePointTestResult> tested = new Sdk.Reply<SinglePointTestResult>();
        // Each callback hands the same result object: the status it carries is noted as it is called.
        final List<ProgressStatus> statuses = new CopyOnWriteArrayList<ProgressStatus>();
        // Records the status at each call, then forwards to the reply; errors go to the reply
        // alone.
        wifi.startTestAtPoint(transaction, point, new Callback<SinglePointTestResult>() {
            @Override
            public void handle(SinglePointTestResult result) {
                statuses.add(result.getProgressStatus());
                tested.handle(result);
            }

            @Override
            public void exception(ActionException e) {
                tested.exception(e);
            }
        });
        // Waits up to 40 s for a status other than PROCESSING; SUCCESSED is checked next, so a
        // failed end fails the assertion rather than the wait.
        com.fenvato.smarthome.Screens.await(() -> !statuses.isEmpty()
                && statuses.get(statuses.size() - 1) != ProgressStatus.PROCESSING, 40000);
        // last() is the final object the callback handed over.
        SinglePointTestResult result = tested.last();
        assertEquals(ProgressStatus.SUCCESSED, result.getProgressStatus());
        assertEquals("HomeNet", result.getWifiInfo().getSsid());
        assertEquals(64, result.getHttpGetResult().getFileSize());
        assertEquals(1024, result.getHttpDownloadResult().getFileSize());
        assertTrue(result.getFtpDownloadResult().isSuccess());
        assertEquals(256, result.getFtpDownloadResult().getFileSize());
        assertTrue(result.getPingResult().getTtl() > 0);
        assertEquals(0, result.getPingResult().getPacketLossProbability());
        Sdk.Reply<List<SinglePointTestResult>> points = new Sdk.Reply<List<SinglePointTestResult>>();
        // The point just tested is read back as the first entry of the transaction's saved list,
        // finished at 100 percent progress.
        wifi.getSinglePointTestResultList(transaction, points);
        SinglePointTestResult savedPoint = points.await(5000).get(0);
        assertEquals(ProgressStatus.SUCCESSED, savedPoint.getProgressStatus());
        assertEquals(100, savedPoint.getProgress());

        ComprehensiveEvaluationUserInfo user = new ComprehensiveEvaluationUserInfo();
        user.setUserId("surveyor-1");
        user.setDeviceId(StandIn.DEMO_GATEWAY);
        Sdk.Reply<List<ComprehensiveEvaluationResult>> none = new Sdk.Reply<List<ComprehensiveEvaluationResult>>();
        wifi.queryComprehensiveEvaluationListFromCloud(user, none);
        // Before anything is saved, the cloud list for this user is empty, so the single entry
        // found later is the one saved here.
        assertTrue(none.await(10000).isEmpty());
        Sdk.Reply<ComprehensiveEvaluationResult> evaluated = new Sdk.Reply<ComprehensiveEvaluationResult>();
        // The evaluation covers all points of the transaction, here just the sofa point.
        wifi.comprehensiveEvaluationByAllPoint(transaction, user, evaluated);
        ComprehensiveEvaluationResult evaluation = evaluated.await(10000);
        Sdk.Reply<Boolean> saved = new Sdk.Reply<Boolean>();
        wifi.saveComprehensiveEvaluationResult(user, evaluation, saved);
        assertTrue(saved.await(10000));

        Sdk.Reply<List<ComprehensiveEvaluationResult>> listed = new Sdk.Reply<List<ComprehensiveEvaluationResult>>();
        wifi.queryComprehensiveEvaluationListFromCloud(user, listed);
        List<ComprehensiveEvaluationResult> back = listed.await(10000);
        assertEquals(1, back.size());
        // Only the id and the keys of the evaluation map are compared, not the values under them.
        assertEquals(evaluation.getEvaluationResultId(), back.get(0).getEvaluationResultId());
        assertEquals(evaluation.getEvaluationResultList().keySet(), back.get(0).getEvaluationResultList().keySet());
    }
}
