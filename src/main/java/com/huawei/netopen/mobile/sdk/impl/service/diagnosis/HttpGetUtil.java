/*
 * Measures HTTP download throughput and single-request GET timing over HttpURLConnection. Each
 * download entry point removes blank URLs and resets the shared counters. It then starts one
 * ThreadUtils task per URL, and each task calls executeRequest. That method follows redirects,
 * times the connect and the first byte, and adds the bytes it reads to counters guarded by a
 * static lock. Each finishing task calls a synchronized completion method, which counts finishes
 * and, after the last one, computes the average rate and calls the callback once. The phone
 * variant also runs a one-second Timer that reports live speeds until that last finish cancels it.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.speedtest.HttpSpeedTest;
import com.huawei.netopen.mobile.sdk.network.CustomSslSocketFactory;

import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpDownloadResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpGetResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpResult;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.PhoneSpeedTestParam;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.PhoneSpeedTestResult;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.SpeedTestState;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Runs HTTP GET and multi-URL download tests, recording connection delay, first-byte delay, total
 * time and throughput. A URL list with no https entry goes to HttpSpeedTest. Any list with at
 * least one https entry is handled here. The byte counters and start time are instance fields and
 * are reset at the start of each https download test or GET request.
 */
public class HttpGetUtil {
    private static final String TAG = HttpGetUtil.class.getName();

    /**
     * Used by formatSpeed to turn bytes per millisecond into kbit/s.
     */
    private static final float KILOBYTE = 1024;

    /**
     * Read-loop cut-off in ms, 15 s until a phone speed test replaces it with its duration; being
     * static, that value stays in force for later tests on any instance.
     */
    private static long timeoutMillis = 15 * 1000;

    /**
     * Set under lock by the first download task to start reading; the sampling timer skips its
     * work while this is false.
     */
    private boolean downloadStarted;

    /**
     * One start time shared by all download tasks of a test, taken when the first body read
     * begins, so connect and redirect time are not part of it.
     */
    private long startTime;

    private long totalBytes;

    /**
     * Bytes read by the current testHttpGet request only.
     */
    private long getBytes;

    /**
     * Bytes read 3 s to 12 s after startTime, a 9-second window used for long-run averages and for
     * the timer's realtime samples.
     */
    private long windowBytes;

    /**
     * The test is complete once this reaches totalCount, because each task reports exactly once
     * whether or not it succeeded.
     */
    private int finishedCount;

    private int totalCount;

    /**
     * Only the HttpResult of the last task to finish reaches the callback; if that task got null,
     * the callback receives null even when other URLs succeeded. totalCount is set before any task
     * starts, so an early finisher compares against the full count.
     */
    public synchronized void testHttpDownload(List<String> urlList, final Callback<HttpDownloadResult> callback) {
        Logger.info(TAG, "testHttpDownload begin");
        removeBlankUrls(urlList);
        // An empty list makes hasHttpsUrl false, and so does a malformed URL that comes before any
        // https entry; both cases go to HttpSpeedTest.
        if (!hasHttpsUrl(urlList)) {
            HttpSpeedTest httpSpeedTest = new HttpSpeedTest();
            httpSpeedTest.testHttpDownload(urlList, callback);
        } else {
            totalCount = urlList.size();
            resetDownloadState();
            for (final String url : urlList) {
                ThreadUtils.execute(new Runnable() {
                    public final void run() {
                        HttpResult httpResult = null;
                        try {
                            Logger.info(TAG, "httpTest DOWNLOAD begin");
                            httpResult = executeRequest(url, "DOWNLOAD");
                            Logger.info(TAG, "httpTest DOWNLOAD end");
                        } catch (Exception e) {
                            Logger.error(TAG, "testHttpDownload exception", e);
                        }
                        // Runs even after an exception, with httpResult left null, so
                        // finishedCount still reaches totalCount.
                        onDownloadTaskDone(callback, httpResult);
                    }
                });
            }
        }
    }

    public synchronized void testHttpDownload(PhoneSpeedTestParam paramData,
                                              final Callback<PhoneSpeedTestResult> callback) {
        List<String> urlList = paramData.getUrlList();
        removeBlankUrls(urlList);
        if (!hasHttpsUrl(urlList)) {
            HttpSpeedTest httpSpeedTest = new HttpSpeedTest();
            httpSpeedTest.testPhoneSpeed(paramData, callback);
        } else {
            this.totalCount = urlList.size();
            resetDownloadState();
            // Duration is in seconds: a duration of 10 gives 10,000 ms, so each read loop stops 10
            // s after the shared start.
            timeoutMillis = paramData.getDuration() * 1000L;
            // Samples once immediately and then every 1000 ms on the Timer's own thread, reading
            // the counters without the lock; only onPhoneSpeedTaskDone cancels it.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public final void run() {
                    if (!downloadStarted) {
                        return;
                    }
                    // Realtime speed is window growth in bytes per ms. For example, 1,024,000 new
                    // window bytes over 1000 ms give 1024 bytes/ms, which formatSpeed turns into
                    // 8000 kbit/s. Outside the 3–12 s window the counter stops growing, so
                    // realtime reads 0.
                    sampleTime = System.currentTimeMillis();
                    float realtimeSpeedInkbps = 0;
                    if (sampleTime > lastSampleTime) {
                        realtimeSpeedInkbps = (windowBytes - previousWindowBytes)
                                / (sampleTime - lastSampleTime);
                    }
                    lastSampleTime = sampleTime;
                    float averageSpeedInkbps = 0;
                    // The numerator is the window count, while the divisor is the whole time
                    // elapsed since the shared start.
                    if (sampleTime > startTime) {
                        averageSpeedInkbps = (float) windowBytes / (sampleTime - startTime);
                    }

                    previousWindowBytes = windowBytes;
                    peakSpeed = ((realtimeSpeedInkbps > peakSpeed) ? realtimeSpeedInkbps : peakSpeed);

                    PhoneSpeedTestResult phoneSpeedTestResult = new PhoneSpeedTestResult();
                    phoneSpeedTestResult.setAverageSpeed(formatSpeed(averageSpeedInkbps));
                    phoneSpeedTestResult.setFastestSpeed(formatSpeed(peakSpeed));
                    phoneSpeedTestResult.setRealtimeSpeed(formatSpeed(realtimeSpeedInkbps));
                    phoneSpeedTestResult.setState(SpeedTestState.TESTING);
                    callback.handle(phoneSpeedTestResult);
                }
            }, 0L, 1000L);
            for (final String url : urlList) {
                ThreadUtils.execute(new Runnable() {
                    public final void run() {
                        try {
                            Logger.info(TAG, "httpTest DOWNLOAD begin");
                            executeRequest(url, "DOWNLOAD");
                            Logger.info(TAG, "httpTest DOWNLOAD end");
                        } catch (Exception e) {
                            Logger.error(TAG, "testHttpDownload exception", e);
                        }
                        onPhoneSpeedTaskDone(callback, timer);
                    }
                });
            }
        }
    }

    /**
     * These four fields hold timer sampling state between ticks and are cleared by
     * resetDownloadState.
     */
    private float previousWindowBytes = 0;

    private long lastSampleTime = 0;

    private long sampleTime = 0;

    private float peakSpeed = 0;

    /**
     * Synchronized on the instance so concurrent finishers increment finishedCount one at a time
     * and only the last one builds the SUCCESS result.
     */
    private synchronized void onPhoneSpeedTaskDone(Callback<PhoneSpeedTestResult> callback, Timer timer) {
        this.finishedCount++;
        Logger.info(TAG, "testHttpDownload doResult totalCount " + this.totalCount + " finishCount " + this.finishedCount);
        if (this.totalCount <= this.finishedCount) {
            long curTime = System.currentTimeMillis();
            float averageSpeedInkbps;
            // After 12 s the window is complete, so its bytes are spread over 9000 ms: 9,216,000
            // bytes gives 1024 bytes/ms, or 8000 kbit/s after formatSpeed. Shorter runs use
            // totalBytes over the real elapsed time.
            if (curTime - this.startTime > 12000L) {
                averageSpeedInkbps = this.windowBytes / 9000.0F;
            } else {
                averageSpeedInkbps = this.totalBytes / (float) (curTime - this.startTime);
            }
            // Stops further TESTING samples; the final result carries only the average and peak
            // speeds.
            timer.cancel();

            PhoneSpeedTestResult phoneSpeedTestResult = new PhoneSpeedTestResult();
            phoneSpeedTestResult.setFastestSpeed(formatSpeed(peakSpeed));
            phoneSpeedTestResult.setAverageSpeed(formatSpeed(averageSpeedInkbps));
            phoneSpeedTestResult.setState(SpeedTestState.SUCCESS);

            Logger.info(TAG, "doTestSpeedResult callback" + phoneSpeedTestResult.toJSONObject().toString());
            callback.handle(phoneSpeedTestResult);
        }
    }

    /**
     * Converts bytes/ms to kbit/s rounded to two decimals: 1000 bytes/ms × 8000 / 1024 = 7812.5.
     * If the formatted text fails to parse, 0 is returned.
     */
    private static float formatSpeed(float speedInkbps) {
        float speed = 0;
        try {
            DecimalFormat decimalFormat = new DecimalFormat(".00");
            String string = decimalFormat.format(speedInkbps * 8000.0F / KILOBYTE);
            speed = Float.valueOf(string);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "", e);
        }

        return speed;
    }

    private synchronized void onDownloadTaskDone(Callback<HttpDownloadResult> callback, HttpResult httpResult) {
        this.finishedCount++;
        Logger.info(TAG, "testHttpDownload doResult totalCount " + this.totalCount + " finishCount " + this.finishedCount);
        if (this.totalCount <= this.finishedCount) {
            long curTime = System.currentTimeMillis();
            float rate;
            if (curTime - this.startTime > 12000L) {
                // Kilobytes are truncated before scaling: 9,216,000 window bytes give 9000 KB,
                // then 72,000 kbit, then / 9 s = 8000 kbit/s. In the shorter case, 2,048,000 bytes
                // over 4000 ms give 2000 × 8 / 4 = 4000 kbit/s.
                rate = this.windowBytes / 1024L * 8L / 9.0F;
            } else {
                rate = this.totalBytes / 1024L * 8L / ((float) (curTime - this.startTime) / 1000.0F);
            }

            // Rounds to two decimals; if parsing fails, the unrounded rate is kept.
            try {
                DecimalFormat decimalFormat = new DecimalFormat(".00");
                String str = decimalFormat.format(rate);
                rate = Float.valueOf(str);
            } catch (NumberFormatException e) {
                Logger.error(TAG, "", e);
            }

            Logger.info(TAG, "testHttpDownload doResult callback");
            if (httpResult instanceof HttpDownloadResult) {
                HttpDownloadResult httpDownloadResult = (HttpDownloadResult) httpResult;
                // Time, rate and size here cover the whole multi-URL test and replace the per-task
                // total time that executeRequest set.
                httpDownloadResult.setTotalTime((int) (curTime - this.startTime));
                httpDownloadResult.setRate(rate);
                httpDownloadResult.setFileSize((int) (this.totalBytes / 1024L));
                callback.handle(httpDownloadResult);
            } else {
                callback.handle(null);
            }
        }
    }

    /**
     * Returns null on a non-200 response or a failure. The rate uses this request's getBytes over
     * the request's total time. For example, 2,048,000 bytes in 2000 ms gives 8000 kbit/s.
     */
    public HttpGetResult testHttpGet(String url) {
        Logger.info(TAG, "httpTest GET begin");
        // Must be cleared before the request because executeRequest only adds to it.
        this.getBytes = 0;
        HttpResult result = executeRequest(url, "GET");
        Logger.info(TAG, "httpTest GET finish");
        if (result instanceof HttpGetResult) {
            HttpGetResult httpGetResult = (HttpGetResult) result;
            // Integer division drops partial kilobytes first, so 1,500 bytes count as 1 KB.
            float rate = this.getBytes / 1024L * 8L / (result.getTotalTime() / 1000.0F);
            try {
                DecimalFormat decimalFormat = new DecimalFormat(".00");
                String str = decimalFormat.format(rate);
                rate = Float.valueOf(str);
            } catch (NumberFormatException e) {
                Logger.error(TAG, "", e);
            }
            httpGetResult.setRate(rate);
            httpGetResult.setFileSize((int) (this.getBytes / 1024L));
            return httpGetResult;
        } else {
            return null;
        }
    }

    /**
     * The download tasks of one test run their requests concurrently. Returns null for an empty
     * URL, a final status other than 200, or an I/O or TLS failure.
     */
    private HttpResult executeRequest(String url, String reqType) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }

        HttpURLConnection httpUrlConnection = null;
        InputStream inputStream = null;
        try {
            URL httpsURL = new URL(url);
            if ("https".equalsIgnoreCase(httpsURL.getProtocol())) {
                HttpsURLConnection connection = (HttpsURLConnection) httpsURL.openConnection();
                // A TLSv1.2 context with the default key and trust managers (the null arguments),
                // wrapped by CustomSslSocketFactory.
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, null, new SecureRandom());
                connection.setSSLSocketFactory(new CustomSslSocketFactory(sc.getSocketFactory()));
                httpUrlConnection = connection;
            } else {
                httpUrlConnection = (HttpURLConnection) httpsURL.openConnection();
            }

            httpUrlConnection.setConnectTimeout(5000);
            httpUrlConnection.setReadTimeout(5000);
            httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
            // Redirects are left to followRedirects so that each hop gets the same timeouts and
            // the hop limit.
            httpUrlConnection.setInstanceFollowRedirects(false);

            // connectionDelay covers only this first connect(), not any redirect hops.
            long nowtime = System.currentTimeMillis();
            httpUrlConnection.connect();
            long connectTime = System.currentTimeMillis();
            int connectionDelay = (int) (connectTime - nowtime);
            httpUrlConnection = followRedirects(httpUrlConnection, 0);
            int responseCode = httpUrlConnection.getResponseCode();
            // A redirect that followRedirects stopped on also lands here and yields null.
            if (200 != responseCode) {
                return null;
            }

            HttpResult httpResult;
            if ("GET".equals(reqType)) {
                httpResult = new HttpGetResult();
            } else {
                httpResult = new HttpDownloadResult();
            }

            inputStream = httpUrlConnection.getInputStream();
            byte[] bytes = new byte[100 * 1024];
            int readCount;
            // The lock is static, so concurrent tasks agree on a single start time. GET requests
            // never set it.
            synchronized (lock) {
                if (!this.downloadStarted && "DOWNLOAD".equals(reqType)) {
                    this.startTime = System.currentTimeMillis();
                    this.downloadStarted = true;
                }
            }
            // Starting at 1 means an empty body reports 1 ms, which keeps the divisor in
            // testHttpGet from being zero.
            long elapsed = 1;
            boolean isReadFirst = false;
            while (-1 != (readCount = inputStream.read(bytes))) {
                if (!isReadFirst) {
                    long firstByteTime = System.currentTimeMillis();
                    // Measured from connectTime, so the delay includes any redirect hops.
                    httpResult.setTransmissionDelay((int) (firstByteTime - connectTime));
                }

                if ("GET".equals(reqType)) {
                    // GET time runs from before connect(); DOWNLOAD time runs from the shared
                    // start.
                    elapsed = (int) (System.currentTimeMillis() - nowtime);
                    this.getBytes += readCount;
                } else if ("DOWNLOAD".equals(reqType)) {
                    elapsed = (int) (System.currentTimeMillis() - this.startTime);
                    synchronized (lock) {
                        this.totalBytes += readCount;
                        // bytes read between 3 s and 12 s after start feed the averaged window
                        if (3000L <= elapsed && 12000L > elapsed) {
                            this.windowBytes += readCount;
                        }
                    }
                }

                // The chunk that crossed the limit has already been counted. With the 15 s
                // default, a download task stops 15 s after the shared start even if its body
                // isn't finished.
                if (timeoutMillis <= elapsed) {
                    break;
                }
                isReadFirst = true;
            }
            httpResult.setTotalTime((int) elapsed);
            httpResult.setConnectionDelay(connectionDelay);
            return httpResult;
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "", e);
            return null;
        } catch (KeyManagementException e) {
            Logger.error(TAG, "", e);
            return null;
        } catch (IOException e) {
            Logger.error(TAG, "", e);
            return null;
        } finally {
            FileUtil.closeIoStream(inputStream);
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }

    /**
     * The loop stops at the first https URL, so a MalformedURLException can only come before one,
     * and the result is then false.
     */
    private static boolean hasHttpsUrl(List<String> urlList) {
        if (urlList == null || urlList.isEmpty()) {
            return false;
        }
        boolean res = false;
        try {
            for (String urlStr : urlList) {
                URL httpsURL = new URL(urlStr);
                if ("https".equalsIgnoreCase(httpsURL.getProtocol())) {
                    res = true;
                    break;
                }
            }
        } catch (MalformedURLException e) {
            Logger.error(TAG, String.valueOf(e));
        }

        return res;
    }

    /**
     * Edits the caller's list in place, so the count later taken from it excludes blank entries.
     */
    private static void removeBlankUrls(List<String> urlList) {
        if (urlList == null || urlList.isEmpty()) {
            return;
        }

        Iterator<String> iterator = urlList.iterator();
        while (iterator.hasNext()) {
            String url = iterator.next();
            if (StringUtils.isEmpty(url)) {
                iterator.remove();
            }
        }
    }

    /**
     * Static, so it is shared by every instance; it guards downloadStarted, startTime, totalBytes
     * and windowBytes.
     */
    private static final Object lock = new Object();

    /**
     * getBytes and startTime are not cleared here; startTime is overwritten once downloadStarted
     * is false again.
     */
    private void resetDownloadState() {
        this.finishedCount = 0;
        this.downloadStarted = false;
        this.totalBytes = 0;
        this.windowBytes = 0;
        this.previousWindowBytes = 0;
        this.lastSampleTime = 0;
        this.peakSpeed = 0;
    }

    /**
     * Follows 301, 302, 303 and 307 up to three times and returns the connection of the last
     * response. A fourth redirect, or one with an empty Location, returns the redirect response
     * itself. Location is parsed as an absolute URL.
     */
    private static HttpURLConnection followRedirects(HttpURLConnection conn, int count) throws IOException {
        // count starts at 0 and rises per redirect; at 4 the fourth redirect is returned. A
        // relative Location makes new URL throw MalformedURLException, an IOException, so
        // executeRequest returns null.
        int code = conn.getResponseCode();
        if (301 == code || 302 == code || 303 == code || 307 == code) {
            count++;
            String location = conn.getHeaderField("Location");
            if (StringUtils.isEmpty(location) || 3 < count) {
                return conn;
            } else {
                // Each hop uses the same timeouts and turns off auto-follow, so every redirect
                // passes through this count.
                HttpURLConnection newConn = (HttpURLConnection) new URL(location).openConnection();
                newConn.setConnectTimeout(5000);
                newConn.setReadTimeout(5000);
                newConn.setRequestProperty("Connection", "Keep-Alive");
                newConn.setInstanceFollowRedirects(false);
                newConn.connect();
                return followRedirects(newConn, count);
            }
        } else {
            return conn;
        }
    }

}
