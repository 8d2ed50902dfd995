/*
 * Checks the SDK's view of the phone's own Wi-Fi, and its HTTP speed and GET tests, under
 * Robolectric. connectWifi loads the shadow WifiManager with one connection and four scan results,
 * and the Wi-Fi test reads the connection, the interference counts and the channel list back from
 * those. The HTTP tests point HttpGetUtil at file and redirect paths of the StandIn server. setUp
 * starts that server and tearDown stops it, so each test begins with a fresh one, and answers are
 * collected by Sdk.Reply and awaited with timeouts.
 */
package com.fenvato.smarthome.sdk;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fenvato.smarthome.StandInFixture;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.HttpGetUtil;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpGetResult;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.PhoneSpeedTestParam;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.PhoneSpeedTestResult;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.SpeedTestState;
import com.huawei.netopen.mobile.sdk.service.diagnosis.INativeNetworkService;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeNeighborInterferenceSourceInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWiFiChannel;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWifiInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone's own network as the SDK reports it (INativeNetworkService) and its HTTP tests (HttpGetUtil). */
@RunWith(RobolectricTestRunner.class)
public class PhoneNetworkTest {
    /**
     * The connection info and the first scan result share this BSSID, so the SDK can match the
     * connected AP in the scan list.
     */
    private static final String HOME_AP = "00:e0:fc:00:00:01";

    private StandIn standIn;

    @Before
    public void setUp() throws Exception {
        standIn = StandInFixture.start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    /** The phone on the home Wi-Fi (channel 6), with a neighbour on the same and one on the next channel. */
    static WifiManager connectWifi() {
        // Robolectric's application context returns a shadowed WifiManager, and the shadowOf calls
        // below set its state directly.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setBSSID(HOME_AP);
        shadowOf(info).setRssi(-50);
        // 2437 MHz is channel 6 in the 2.4 GHz band, which is why the test expects channel 6 for
        // the connection.
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setLinkSpeed(144);
        shadowOf(wifi).setConnectionInfo(info);
        // Two entries share 2437 MHz: the home AP itself and Neighbour. Next door sits one channel
        // up at 2442 MHz, and Far is a 5 GHz entry at 5180 MHz, so it is neither on the same
        // channel nor next to it.
        List<ScanResult> scan = Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", HOME_AP, "[WPA2-PSK-CCMP][ESS]", -50, 2437),
                ShadowScanResult.newInstance("Neighbour", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -70, 2437),
                ShadowScanResult.newInstance("Next door", "00:11:22:33:44:66", "[ESS]", -75, 2442),
                ShadowScanResult.newInstance("Far", "00:11:22:33:44:77", "[ESS]", -80, 5180));
        shadowOf(wifi).setScanResults(scan);
        return wifi;
    }

    /** The connected AP, its neighbours on the same and the next channel, and the channel list; Wi-Fi off answers 999. */
    @Test
    public void phoneWifiInfoNeighboursAndChannels() throws Exception {
        WifiManager wifi = connectWifi();

        INativeNetworkService phone = HwNetopenMobileSDK.getService(INativeNetworkService.class);
        Sdk.Reply<NativeWifiInfo> wifiInfo = new Sdk.Reply<NativeWifiInfo>();
        phone.getNativeWifiInfo(wifiInfo);
        NativeWifiInfo mine = wifiInfo.await(5000);
        assertEquals("HomeNet", mine.getSsid());
        assertEquals(6, mine.getChannel());
        assertEquals(-50, mine.getRssi());

        Sdk.Reply<NativeNeighborInterferenceSourceInfo> neighbours = new Sdk.Reply<NativeNeighborInterferenceSourceInfo>();
        phone.getNeighborInterference(neighbours);
        NativeNeighborInterferenceSourceInfo around = neighbours.await(5000);
        // The same-frequency count is 1, not 2, because the connected AP is left out and only
        // Neighbour remains; the adjacent count is Next door alone.
        assertEquals(1, around.getSameFrequencyCount());
        assertEquals(1, around.getAdjacentFrequencyCount());

        Sdk.Reply<List<NativeWiFiChannel>> channels = new Sdk.Reply<List<NativeWiFiChannel>>();
        phone.getAllWiFiChannel(channels);
        List<NativeWiFiChannel> list = channels.await(5000);
        // The scan holds three distinct frequencies, so there are three channels; channel 6 comes
        // first, with both 2437 MHz entries counted in it.
        assertEquals(3, list.size());
        assertEquals(6, list.get(0).getChannel());
        assertEquals(2, list.get(0).getApCount());

        // With Wi-Fi off, the same getNativeWifiInfo call answers through exception instead of
        // handle.
        wifi.setWifiEnabled(false);
        Sdk.Reply<NativeWifiInfo> off = new Sdk.Reply<NativeWifiInfo>();
        phone.getNativeWifiInfo(off);
        assertEquals("999", off.awaitError(5000));
    }

    /** The phone's download test reads the served file and ends with its average speed, the fastest never below it. */
    @Test
    public void phoneHttpDownloadTestReportsItsSpeed() throws Exception {
        PhoneSpeedTestParam param = new PhoneSpeedTestParam();
        // The size parameter asks for 4 MiB, 4194304 bytes, so that the transfer can run across
        // the 3-second duration set next.
        param.setUrlList(new ArrayList<String>(Arrays.asList(standIn.cloudUrl() + "/speedtest/file?size=" + 4 * 1024 * 1024, "")));
        param.setDuration(3);
        Sdk.Reply<PhoneSpeedTestResult> reply = new Sdk.Reply<PhoneSpeedTestResult>();
        new HttpGetUtil().testHttpDownload(param, reply);
        // The callback fires repeatedly while the test runs, so the wait watches the latest
        // result, for up to 10 seconds, until its state is SUCCESS.
        com.fenvato.smarthome.Screens.await(() -> reply.last() != null
                && reply.last().getState() == SpeedTestState.SUCCESS, 10000);
        assertTrue(reply.last().getAverageSpeed() > 0);
        assertTrue("fastest below average", reply.last().getFastestSpeed() >= reply.last().getAverageSpeed());
    }

    /** An HTTP GET test that is redirected twice measures the file at the end of the redirects. */
    @Test
    public void httpGetTestFollowsRedirects() {
        // Two redirect hops end at a 262144-byte file, and getFileSize gives 256, so the size is
        // counted in KiB.
        HttpGetResult result = new HttpGetUtil().testHttpGet(standIn.cloudUrl() + "/speedtest/redirect?hops=2&size="
                + 256 * 1024);
        assertNotNull("redirected GET gave no result", result);
        assertEquals(256, result.getFileSize());
        assertNotNull(new HttpGetUtil().testHttpGet(standIn.cloudUrl() + "/speedtest/file?size=1024"));
    }
}
