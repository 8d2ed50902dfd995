/*
 * Collects Wi-Fi data from the platform WifiManager and maps test measurements to item scores for
 * a point test. getWifiInfo and getNativeNeighborInfo read the connection and the scan results.
 * They use frequencyToChannel, guessWifiStandard and getSecurityMethod to derive channel, standard
 * and security from raw values, while getNativeWiFiChannel groups the scan by channel. Each
 * calculate method maps one measurement to a TestItemResult whose total is that item's fixed
 * share. getEvaluationResult then averages the total scores of several points. Nothing is kept
 * between calls; every lookup asks for a fresh WifiManager.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.WifiUtil;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.FtpDownloadResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpDownloadResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpGetResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeNeighborInterferenceSourceInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWiFiChannel;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.NativeWifiInfo;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SingleFrequencyBandEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.TestItemResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestPingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the phone's Wi-Fi state (connection, scan results, channels) and scores the items of a
 * point test. The item totals add up to 100: link speed 10, signal strength 15, 802.11 standard 5,
 * security 5, neighbour interference 15, ping 15, HTTP GET 10, HTTP download 20, FTP 5.
 */
public final class WifiTestUtil
{
    private static final String TAG = WifiTestUtil.class.getName();

    private static final int LINK_SPEED_TOTAL = 10;

    private static final int SIGNAL_STRENGTH_TOTAL = 15;

    private static final int PROTOCOL_TOTAL = 5;

    private static final int SECURITY_TOTAL = 5;

    private static final int PING_TOTAL = 15;

    private static final int HTTP_GET_TOTAL = 10;

    private static final int HTTP_DOWNLOAD_TOTAL = 20;

    private static final int FTP_TOTAL = 5;

    /**
     * Download rate (Mbit/s) that earns full points when no contracted bandwidth is set.
     */
    private static final int DEFAULT_FULL_RATE_MBPS = 50;

    private static final float KBIT_PER_MBIT = 1024F;

    private WifiTestUtil()
    {

    }

    private static WifiManager getWifiManager()
    {
        // A new WifiUtil is made on every call from the context held by MobileSDKInitalCache;
        // every caller checks the returned manager for null.
        return new WifiUtil(MobileSDKInitalCache.getInstance().getCtx()).getmWifiManager();
    }

    /**
     * @return true when the phone's Wi-Fi is switched on
     */
    public static boolean checkWiFiStatusIsOpen()
    {
        WifiManager wifiManager = getWifiManager();
        // A null manager is treated as Wi-Fi switched off.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * The connected access point as the phone sees it, or null when there is no connection
     * information.
     */
    public static NativeWifiInfo getWifiInfo()
    {
        WifiManager wifiManager = getWifiManager();
        if (wifiManager == null)
        {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null)
        {
            Logger.error(TAG, "getConnectionInfo returned null");
            return null;
        }
        NativeWifiInfo nativeWifiInfo = new NativeWifiInfo();
        // The platform wraps an SSID it can decode in double quotes; removing them makes the name
        // match the unquoted SSIDs of scan results.
        nativeWifiInfo.setSsid(stripQuotes(wifiInfo.getSSID()));
        nativeWifiInfo.setBssid(wifiInfo.getBSSID());
        nativeWifiInfo.setRssi(wifiInfo.getRssi());
        // With 101 levels, calculateSignalLevel maps the RSSI onto 0..100, the quality range that
        // calculateSignalStrengthScore expects.
        nativeWifiInfo.setSignalStrengthQuality(WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 101));
        nativeWifiInfo.setLinkedSpeed(wifiInfo.getLinkSpeed());
        nativeWifiInfo.setFrequency(wifiInfo.getFrequency());
        // A frequency outside the known bands gives channel 0.
        nativeWifiInfo.setChannel(frequencyToChannel(wifiInfo.getFrequency()));
        nativeWifiInfo.setWifiStandard(guessWifiStandard(wifiInfo.getFrequency(), wifiInfo.getLinkSpeed()));
        nativeWifiInfo.setIpAddress(formatIpAddress(wifiInfo.getIpAddress()));
        String capabilities = null;
        // WifiInfo carries no security flags, so the capability string is taken from the scan
        // result whose BSSID matches the connection, ignoring case; if none matches, capabilities
        // stays null and the method is reported as OPEN.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null && wifiInfo.getBSSID() != null)
        {
            for (ScanResult scanResult : scanResults)
            {
                if (wifiInfo.getBSSID().equalsIgnoreCase(scanResult.BSSID))
                {
                    capabilities = scanResult.capabilities;
                    break;
                }
            }
        }
        nativeWifiInfo.setWifiSecurityMethod(getSecurityMethod(capabilities));
        return nativeWifiInfo;
    }

    /**
     * Counts the neighbours of the connected access point (bssid) in the scan results: those on the
     * same channel and those on an overlapping channel. Only these interfering neighbours are
     * listed.
     */
    public static NativeNeighborInterferenceSourceInfo getNativeNeighborInfo(String bssid,
            List<ScanResult> scanResults)
    {
        NativeNeighborInterferenceSourceInfo info = new NativeNeighborInterferenceSourceInfo();
        info.setBssid(bssid);
        List<NativeWifiInfo> sources = new ArrayList<NativeWifiInfo>();
        info.setNeighborInterferenceSourceList(sources);
        // 0 marks "not found"; frequencyToChannel also returns 0 for frequencies outside the known
        // bands, and both cases end the method early.
        int connectedChannel = 0;
        int connectedFrequency = 0;
        for (ScanResult scanResult : scanResults)
        {
            // scanResults must not be null; the first entry with the connected BSSID gives the
            // reference channel and frequency.
            if (scanResult.BSSID != null && scanResult.BSSID.equalsIgnoreCase(bssid))
            {
                connectedFrequency = scanResult.frequency;
                connectedChannel = frequencyToChannel(scanResult.frequency);
                break;
            }
        }
        info.setChannel(connectedChannel);
        info.setFrequency(connectedFrequency);
        // In that case the list stays empty and the two counts are not set.
        if (connectedChannel == 0)
        {
            Logger.info(TAG, "connected access point not in the scan results");
            return info;
        }
        int sameCount = 0;
        int adjacentCount = 0;
        for (ScanResult scanResult : scanResults)
        {
            // The connected access point itself and entries without a BSSID are skipped, so it
            // never counts as its own neighbour.
            if (scanResult.BSSID == null || scanResult.BSSID.equalsIgnoreCase(bssid))
            {
                continue;
            }
            int channel = frequencyToChannel(scanResult.frequency);
            boolean same = channel == connectedChannel;
            // Same channel is checked first, so each neighbour is counted once; e.g. connected on
            // 6, neighbours on 6, 9 and 11 give one same, one adjacent, and 11 is ignored.
            boolean adjacent = !same && isAdjacentChannel(connectedChannel, channel);
            if (same)
            {
                sameCount++;
            }
            else if (adjacent)
            {
                adjacentCount++;
            }
            if (same || adjacent)
            {
                NativeWifiInfo source = new NativeWifiInfo();
                source.setSsid(scanResult.SSID);
                source.setBssid(scanResult.BSSID);
                source.setRssi(scanResult.level);
                // Listed neighbours get the same 0-100 quality scale as the connected network.
                source.setSignalStrengthQuality(WifiManager.calculateSignalLevel(scanResult.level, 101));
                source.setFrequency(scanResult.frequency);
                source.setChannel(channel);
                source.setWifiSecurityMethod(getSecurityMethod(scanResult.capabilities));
                sources.add(source);
            }
        }
        info.setSameFrequencyCount(sameCount);
        info.setAdjacentFrequencyCount(adjacentCount);
        return info;
    }

    /**
     * Every channel seen in the phone's last scan, in channel order, with the number of access
     * points on it and the strongest signal.
     */
    public static List<NativeWiFiChannel> getNativeWiFiChannel()
    {
        List<NativeWiFiChannel> channels = new ArrayList<NativeWiFiChannel>();
        WifiManager wifiManager = getWifiManager();
        List<ScanResult> scanResults = wifiManager == null ? null : wifiManager.getScanResults();
        // No manager or no scan gives an empty list, never null.
        if (scanResults == null)
        {
            return channels;
        }
        // A TreeMap keeps the channels in ascending order; frequencies outside the known bands all
        // fall into one channel-0 entry.
        Map<Integer, NativeWiFiChannel> byChannel = new TreeMap<Integer, NativeWiFiChannel>();
        for (ScanResult scanResult : scanResults)
        {
            int channelNo = frequencyToChannel(scanResult.frequency);
            NativeWiFiChannel channel = byChannel.get(channelNo);
            if (channel == null)
            {
                channel = new NativeWiFiChannel();
                channel.setChannel(channelNo);
                // The frequency stored is the first one seen for that channel.
                channel.setFrequency(scanResult.frequency);
                // The maximum is seeded with the first level because RSSI values are negative; a
                // starting value of 0 would win every comparison.
                channel.setMaxRssi(scanResult.level);
                byChannel.put(channelNo, channel);
            }
            // Each scan result adds one access point to its channel.
            channel.setApCount(channel.getApCount() + 1);
            channel.setMaxRssi(Math.max(channel.getMaxRssi(), scanResult.level));
        }
        channels.addAll(byChannel.values());
        return channels;
    }

    /**
     * Interference quality in percent, 100 meaning no interfering neighbour: each neighbour on the
     * same channel costs 15, each on an overlapping channel 5.
     */
    public static int calculateWifiNeighborInterference(NativeNeighborInterferenceSourceInfo info)
    {
        if (info == null)
        {
            // Missing data scores the worst quality, 0.
            return 0;
        }
        // E.g. 2 same-channel and 3 overlapping neighbours give 100 - 30 - 15 = 55; seven
        // same-channel neighbours would give -5, clamped to 0.
        int percent = 100 - info.getSameFrequencyCount() * 15 - info.getAdjacentFrequencyCount() * 5;
        return Math.max(0, percent);
    }

    /**
     * Link speed in Mbit/s: 300 and more full points, 150 eight, 54 six, 11 three.
     */
    public static TestItemResult calculateLinkSpeed(int linkSpeed)
    {
        // Thresholds are checked from the top, so 200 Mbit/s falls in the 150 band and earns 8.
        int score;
        if (linkSpeed >= 300)
        {
            score = LINK_SPEED_TOTAL;
        }
        else if (linkSpeed >= 150)
        {
            score = 8;
        }
        else if (linkSpeed >= 54)
        {
            score = 6;
        }
        else if (linkSpeed >= 11)
        {
            score = 3;
        }
        else
        {
            score = 0;
        }
        return newItem(score, LINK_SPEED_TOTAL);
    }

    /**
     * Signal quality (0-100) scaled to the item's points.
     */
    public static TestItemResult calculateSignalStrengthScore(int signalStrengthQuality)
    {
        // Out-of-range values are clamped first; integer division then truncates, e.g. quality 73
        // gives 73 * 15 / 100 = 10.
        int quality = Math.max(0, Math.min(100, signalStrengthQuality));
        return newItem(quality * SIGNAL_STRENGTH_TOTAL / 100, SIGNAL_STRENGTH_TOTAL);
    }

    /**
     * 802.11ax and ac full points, n four, a/g two, b one.
     */
    public static TestItemResult calculateProtocolVersionScore(NativeWifiInfo nativeWifiInfo)
    {
        // Standards are compared exactly as guessWifiStandard spells them; anything else, null
        // included, scores 0.
        String standard = nativeWifiInfo == null ? null : nativeWifiInfo.getWifiStandard();
        int score = 0;
        if ("802.11ax".equals(standard) || "802.11ac".equals(standard))
        {
            score = PROTOCOL_TOTAL;
        }
        else if ("802.11n".equals(standard))
        {
            score = 4;
        }
        else if ("802.11g".equals(standard) || "802.11a".equals(standard))
        {
            score = 2;
        }
        else if ("802.11b".equals(standard))
        {
            score = 1;
        }
        return newItem(score, PROTOCOL_TOTAL);
    }

    /**
     * WPA3 and WPA2 full points, WPA three, WEP one, an open network none.
     */
    public static TestItemResult calculateWifiSecurityScore(String wifiSecurityMethod)
    {
        int score = 0;
        // The strings matched are the ones getSecurityMethod produces; OPEN and unknown values
        // fall through to 0.
        if ("WPA3".equals(wifiSecurityMethod) || "WPA2".equals(wifiSecurityMethod))
        {
            score = SECURITY_TOTAL;
        }
        else if ("WPA".equals(wifiSecurityMethod))
        {
            score = 3;
        }
        else if ("WEP".equals(wifiSecurityMethod))
        {
            score = 1;
        }
        return newItem(score, SECURITY_TOTAL);
    }

    /**
     * Up to 10 points for the average round trip (20 ms and less full, 50 eight, 100 five, 200
     * two) and 5 for packet loss (none full, up to 10% three, up to 30% one). No reply scores
     * nothing.
     */
    public static TestItemResult calculatePingScore(WiFiTestPingResult pingResult)
    {
        if (pingResult == null)
        {
            return newItem(0, PING_TOTAL);
        }
        // The value from getNetworkTimeout is the one banded as the round trip, in ms.
        long rtt = pingResult.getNetworkTimeout();
        int rttScore;
        if (rtt <= 20)
        {
            rttScore = 10;
        }
        else if (rtt <= 50)
        {
            rttScore = 8;
        }
        else if (rtt <= 100)
        {
            rttScore = 5;
        }
        else if (rtt <= 200)
        {
            rttScore = 2;
        }
        else
        {
            rttScore = 0;
        }
        // Loss is banded as a percentage; e.g. 35 ms with 5% loss gives 8 + 3 = 11 of 15.
        int loss = pingResult.getPacketLossProbability();
        int lossScore;
        if (loss <= 0)
        {
            lossScore = 5;
        }
        else if (loss <= 10)
        {
            lossScore = 3;
        }
        else if (loss <= 30)
        {
            lossScore = 1;
        }
        else
        {
            lossScore = 0;
        }
        return newItem(rttScore + lossScore, PING_TOTAL);
    }

    /**
     * Up to 5 points for the first-byte delay (100 ms and less full, 300 three, 1000 one) and 5 for
     * the rate. A failed request scores nothing.
     */
    public static TestItemResult calculateHttpGetScore(HttpGetResult httpGetResult)
    {
        if (httpGetResult == null)
        {
            return newItem(0, HTTP_GET_TOTAL);
        }
        // E.g. a 250 ms delay at 3000 kbit/s gives 3 + 3 = 6 of 10.
        int delay = httpGetResult.getTransmissionDelay();
        int delayScore;
        if (delay <= 100)
        {
            delayScore = 5;
        }
        else if (delay <= 300)
        {
            delayScore = 3;
        }
        else if (delay <= 1000)
        {
            delayScore = 1;
        }
        else
        {
            delayScore = 0;
        }
        return newItem(delayScore + rateScore(httpGetResult.getRate()), HTTP_GET_TOTAL);
    }

    /**
     * The download rate as a share of the contracted downstream bandwidth (Mbit/s), full points at
     * 100%. Without a contract, 50 Mbit/s earns full points. A failed download scores nothing.
     */
    public static TestItemResult calculateHttpDownloadScore(HttpDownloadResult httpDownloadResult,
            int contractBandwidth)
    {
        if (httpDownloadResult == null)
        {
            return newItem(0, HTTP_DOWNLOAD_TOTAL);
        }
        // A contract of 0 or less falls back to 50 Mbit/s.
        int fullRateMbps = contractBandwidth > 0 ? contractBandwidth : DEFAULT_FULL_RATE_MBPS;
        // The rate is in kbit/s and the bandwidth in Mbit/s, hence the factor 1024; e.g. 51200
        // kbit/s on a 100 Mbit/s contract gives a ratio of 0.5, which is 10 points.
        float ratio = httpDownloadResult.getRate() / (fullRateMbps * KBIT_PER_MBIT);
        // The ratio is clamped to 0..1 before scaling, so a download faster than the contract
        // still caps at 20, and the cast drops partial points.
        int score = (int) (Math.min(1F, Math.max(0F, ratio)) * HTTP_DOWNLOAD_TOTAL);
        return newItem(score, HTTP_DOWNLOAD_TOTAL);
    }

    /**
     * Scored on the rate alone; a failed download scores nothing.
     */
    public static TestItemResult calculateFtpScore(FtpDownloadResult ftpDownloadResult)
    {
        // FtpGetUtil returns a result object even when the download fails, so the success flag,
        // not null, marks a failure.
        if (ftpDownloadResult == null || !ftpDownloadResult.isSuccess())
        {
            return newItem(0, FTP_TOTAL);
        }
        return newItem(rateScore(ftpDownloadResult.getRate()), FTP_TOTAL);
    }

    /**
     * Sums up one group of point tests against the contracted downstream bandwidth (Mbit/s).
     */
    public static SingleFrequencyBandEvaluationResult getEvaluationResult(int bandwidthDown,
            List<SinglePointTestResult> testList)
    {
        SingleFrequencyBandEvaluationResult evaluationResult = new SingleFrequencyBandEvaluationResult();
        evaluationResult.setContractBandwidth(bandwidthDown);
        // testList must not be null; an empty list returns only the bandwidth and a point count of
        // 0.
        evaluationResult.setTestPointCount(testList.size());
        if (testList.isEmpty())
        {
            return evaluationResult;
        }
        int scoreSum = 0;
        // These start values make sure the first score always replaces them.
        int lowest = Integer.MAX_VALUE;
        int highest = Integer.MIN_VALUE;
        float rateSum = 0;
        int rateCount = 0;
        for (SinglePointTestResult result : testList)
        {
            scoreSum += result.getTotalScore();
            lowest = Math.min(lowest, result.getTotalScore());
            highest = Math.max(highest, result.getTotalScore());
            // Points without an HTTP download result are left out of the rate average but still
            // count in the score average.
            if (result.getHttpDownloadResult() != null)
            {
                rateSum += result.getHttpDownloadResult().getRate();
                rateCount++;
            }
        }
        // Integer division truncates: scores 70 and 75 average to 72.
        evaluationResult.setAverageScore(scoreSum / testList.size());
        evaluationResult.setLowestScore(lowest);
        evaluationResult.setHighestScore(highest);
        float averageRate = rateCount > 0 ? rateSum / rateCount : 0;
        evaluationResult.setAverageDownloadRate(averageRate);
        if (bandwidthDown > 0)
        {
            // Average kbit/s as a percentage of the contract, e.g. 51200 kbit/s against 100 Mbit/s
            // gives 5120000 / 102400 = 50; without a contract the reach rate is left unset.
            evaluationResult.setBandwidthReachRate((int) (averageRate * 100 / (bandwidthDown * KBIT_PER_MBIT)));
        }
        return evaluationResult;
    }

    /**
     * 5 points from 8000 kbit/s, 3 from 2000, 1 from 500.
     */
    private static int rateScore(float rate)
    {
        // Bands run from high to low and the first one met wins, so 1999 kbit/s earns 1.
        if (rate >= 8000)
        {
            return 5;
        }
        else if (rate >= 2000)
        {
            return 3;
        }
        else if (rate >= 500)
        {
            return 1;
        }
        return 0;
    }

    private static TestItemResult newItem(int score, int total)
    {
        TestItemResult item = new TestItemResult();
        item.setScore(score);
        item.setTotal(total);
        return item;
    }

    /**
     * 2412-2472 MHz are channels 1-13, 2484 is 14, 5 GHz channels are (f - 5000) / 5.
     */
    static int frequencyToChannel(int frequency)
    {
        // 2484 MHz is 12 MHz above channel 13 and off the 5 MHz grid, so it is handled first.
        if (frequency == 2484)
        {
            return 14;
        }
        if (frequency >= 2412 && frequency <= 2472)
        {
            // E.g. 2437 MHz gives (2437 - 2407) / 5 = 6.
            return (frequency - 2407) / 5;
        }
        if (frequency >= 5000 && frequency <= 5900)
        {
            // E.g. 5180 MHz gives 36; a frequency outside both bands gives 0, which callers read
            // as unknown.
            return (frequency - 5000) / 5;
        }
        return 0;
    }

    /**
     * In 2.4 GHz, channels less than 5 apart overlap; in 5 GHz the neighbouring 20 MHz channel
     * (4 apart) counts as adjacent.
     */
    private static boolean isAdjacentChannel(int channel, int other)
    {
        int distance = Math.abs(channel - other);
        // Channel numbers up to 14 are 2.4 GHz, so a 2.4 GHz and a 5 GHz channel never count as
        // adjacent; e.g. 6 and 10 overlap but 6 and 11 do not, and 36 and 40 are adjacent but 36
        // and 44 are not.
        if (channel <= 14)
        {
            return other <= 14 && distance > 0 && distance < 5;
        }
        return other > 14 && distance == 4;
    }

    /**
     * Derives the standard from the link speed within each band: above 866 Mbit/s is ax; on 5 GHz,
     * above 150 is ac, above 54 is n, else a; on 2.4 GHz, above 54 is n, above 11 is g, else b.
     * E.g. 433 Mbit/s at 5180 MHz gives 802.11ac.
     */
    private static String guessWifiStandard(int frequency, int linkSpeed)
    {
        if (linkSpeed > 866)
        {
            return "802.11ax";
        }
        if (frequency > 4900)
        {
            return linkSpeed > 150 ? "802.11ac" : (linkSpeed > 54 ? "802.11n" : "802.11a");
        }
        if (linkSpeed > 54)
        {
            return "802.11n";
        }
        return linkSpeed > 11 ? "802.11g" : "802.11b";
    }

    /**
     * Maps a scan capability string to WPA3, WPA2, WPA, WEP or OPEN; an empty or null string is
     * OPEN.
     */
    private static String getSecurityMethod(String capabilities)
    {
        if (StringUtils.isEmpty(capabilities))
        {
            return "OPEN";
        }
        // Upper-casing with a fixed locale keeps the matching independent of the device language.
        String caps = capabilities.toUpperCase(Locale.US);
        // The checks run from strongest to weakest because the names contain each other: a string
        // with WPA2 also contains WPA, so testing WPA first would downgrade it.
        if (caps.contains("WPA3") || caps.contains("SAE"))
        {
            return "WPA3";
        }
        if (caps.contains("WPA2") || caps.contains("RSN"))
        {
            return "WPA2";
        }
        if (caps.contains("WPA"))
        {
            return "WPA";
        }
        if (caps.contains("WEP"))
        {
            return "WEP";
        }
        return "OPEN";
    }

    private static String stripQuotes(String ssid)
    {
        // Only a value that both starts and ends with a double quote is unwrapped; a lone quote
        // character or null is returned unchanged.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\""))
        {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * WifiInfo keeps the IPv4 address as an int with the first octet in the low byte.
     */
    private static String formatIpAddress(int ip)
    {
        // E.g. 0x0101A8C0 read low byte first gives 192.168.1.1.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
