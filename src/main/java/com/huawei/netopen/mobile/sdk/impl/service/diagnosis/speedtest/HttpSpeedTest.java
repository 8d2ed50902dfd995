/*
 * Measures download throughput by running one worker per URL through ThreadUtils and summing their
 * bytes into one shared counter. startDownloads records the start time, launches the workers and
 * runs a completion action on the thread of whichever download finishes last. testHttpDownload and
 * testPhoneSpeed differ only in what that action reports; the phone test also runs a one-second
 * Timer for progress. totalBytes and startTime are read across threads, while finishedCount and
 * firstResult are guarded by the instance monitor.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis.speedtest;

import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpDownloadResult;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.PhoneSpeedTestParam;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.PhoneSpeedTestResult;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.SpeedTestState;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Download speed test over plain HTTP: all URLs are downloaded at the same time, each for at most
 * the test duration, and the bytes of all downloads are counted together. Rates are in kbit/s
 * (KiB x 8 per second). One instance runs one test.
 */
public class HttpSpeedTest {
    private static final String TAG = HttpSpeedTest.class.getName();

    private static final long DEFAULT_DURATION_MILLIS = 15 * 1000L;

    private static final int TIMEOUT_MILLIS = 5000;

    private static final long SAMPLE_PERIOD_MILLIS = 1000L;

    /**
     * Shared by all download threads and read by the sampling timer, hence atomic.
     */
    private final AtomicLong totalBytes = new AtomicLong(0);

    /**
     * Written before the workers start and read by them and by the timer; 0 means the downloads
     * have not started yet.
     */
    private volatile long startTime;

    private long durationMillis = DEFAULT_DURATION_MILLIS;

    private int finishedCount;

    /**
     * The first download to end with a 200 response; its connection and first-byte delays are
     * kept, while size, time and rate are overwritten with the totals.
     */
    private HttpDownloadResult firstResult;

    /**
     * Byte count and time of the previous timer sample, so each sample measures only the last
     * interval.
     */
    private long lastSampleBytes;

    private long lastSampleTime;

    private float peakSpeed;

    /**
     * The callback gets one result when every download has ended, or null when none of them got a
     * 200 response.
     */
    public void testHttpDownload(List<String> urlList, final Callback<HttpDownloadResult> callback) {
        if (urlList == null || urlList.isEmpty()) {
            // An empty list is answered at once on the caller's thread, without starting any
            // download.
            callback.handle(null);
            return;
        }
        startDownloads(urlList, new Runnable() {
            @Override
            public void run() {
                // Every download failed or returned a status other than 200.
                if (firstResult == null) {
                    callback.handle(null);
                    return;
                }
                long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
                long bytes = totalBytes.get();
                firstResult.setTotalTime((int) elapsed);
                firstResult.setFileSize((int) (bytes / 1024L));
                // The rate covers all URLs since the start: 19,200,000 bytes in 15,000 ms give
                // 18750 KiB x 8 / 15 = 10000 kbit/s.
                firstResult.setRate(round(bytes / 1024F * 8F / (elapsed / 1000F)));
                callback.handle(firstResult);
            }
        });
    }

    /**
     * Reports TESTING with the current, average and fastest speed every second while the downloads
     * run (duration in seconds), then SUCCESS with the average and fastest speed.
     */
    public void testPhoneSpeed(PhoneSpeedTestParam param, final Callback<PhoneSpeedTestResult> callback) {
        List<String> urlList = param.getUrlList();
        // The duration is given in seconds, and 0 or less keeps the 15 s default; it is set before
        // the downloads start because every worker checks against it.
        if (param.getDuration() > 0) {
            durationMillis = param.getDuration() * 1000L;
        }
        // With no URLs, SUCCESS is reported with no speeds and no timer is started.
        if (urlList == null || urlList.isEmpty()) {
            PhoneSpeedTestResult result = new PhoneSpeedTestResult();
            result.setState(SpeedTestState.SUCCESS);
            callback.handle(result);
            return;
        }
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks before the downloads have set the start time are skipped.
                if (startTime == 0) {
                    return;
                }
                PhoneSpeedTestResult result = new PhoneSpeedTestResult();
                result.setRealtimeSpeed(sampleSpeed());
                result.setAverageSpeed(averageSpeed());
                // The average can be higher than every one-second sample, e.g. before any sample
                // has run, so the fastest speed is never reported below it.
                result.setFastestSpeed(Math.max(peakSpeed, result.getAverageSpeed()));
                result.setState(SpeedTestState.TESTING);
                callback.handle(result);
            }
        }, SAMPLE_PERIOD_MILLIS, SAMPLE_PERIOD_MILLIS);
        startDownloads(urlList, new Runnable() {
            @Override
            public void run() {
                // Stops the timer so no further TESTING ticks are scheduled once the final result
                // is built.
                timer.cancel();
                PhoneSpeedTestResult result = new PhoneSpeedTestResult();
                result.setAverageSpeed(averageSpeed());
                result.setFastestSpeed(Math.max(peakSpeed, result.getAverageSpeed()));
                result.setState(SpeedTestState.SUCCESS);
                Logger.info(TAG, "testPhoneSpeed result " + result.toJSONObject().toString());
                callback.handle(result);
            }
        });
    }

    private void startDownloads(final List<String> urlList, final Runnable onAllDone) {
        // Set before any worker starts so their duration checks and the reported rates share one
        // origin.
        startTime = System.currentTimeMillis();
        lastSampleTime = startTime;
        final int total = urlList.size();
        for (final String url : urlList) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    HttpDownloadResult result = download(url);
                    boolean last;
                    // The monitor makes the count and the choice of firstResult atomic, so exactly
                    // one worker sees last as true and runs onAllDone.
                    synchronized (HttpSpeedTest.this) {
                        if (firstResult == null && result != null) {
                            firstResult = result;
                        }
                        finishedCount++;
                        last = finishedCount == total;
                    }
                    if (last) {
                        // onAllDone runs on that last worker's thread, not on the caller's.
                        onAllDone.run();
                    }
                }
            });
        }
    }

    /**
     * Reads one URL until it ends or the test duration is over; null unless the response is 200.
     */
    private HttpDownloadResult download(String url) {
        String address = url.startsWith("http") ? url : "http://" + url;
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            long connectStart = System.currentTimeMillis();
            connection.connect();
            long connectTime = System.currentTimeMillis();
            // Only a 200 counts; any other status returns null and adds no bytes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.info(TAG, "download response " + connection.getResponseCode());
                return null;
            }
            HttpDownloadResult result = new HttpDownloadResult();
            result.setConnectionDelay((int) (connectTime - connectStart));
            inputStream = connection.getInputStream();
            byte[] buffer = new byte[100 * 1024];
            int readCount;
            boolean first = true;
            while (-1 != (readCount = inputStream.read(buffer))) {
                if (first) {
                    // The first-byte delay runs from the end of connect to the first successful
                    // read.
                    result.setTransmissionDelay((int) (System.currentTimeMillis() - connectTime));
                    first = false;
                }
                // Bytes are added per chunk so the timer sees progress while a read is still
                // going.
                totalBytes.addAndGet(readCount);
                // The limit is measured from the shared start, so all downloads stop at the same
                // moment no matter when each one connected.
                if (System.currentTimeMillis() - startTime >= durationMillis) {
                    break;
                }
            }
            return result;
        } catch (IOException e) {
            // Bytes read before an exception stay in the total; only this URL's result is dropped.
            Logger.error(TAG, "download failed", e);
            return null;
        } finally {
            FileUtil.closeIoStream(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Speed since the previous sample; also keeps the fastest sample.
     */
    private synchronized float sampleSpeed() {
        long now = System.currentTimeMillis();
        long bytes = totalBytes.get();
        float speed = 0;
        // Guards against a zero interval when two samples fall in the same millisecond.
        if (now > lastSampleTime) {
            speed = toKbps(bytes - lastSampleBytes, now - lastSampleTime);
        }
        lastSampleBytes = bytes;
        lastSampleTime = now;
        peakSpeed = Math.max(peakSpeed, speed);
        return speed;
    }

    private float averageSpeed() {
        // The elapsed time is at least 1 ms so the division never hits zero.
        return toKbps(totalBytes.get(), Math.max(1, System.currentTimeMillis() - startTime));
    }

    /**
     * Bytes per ms to kbit/s: x 8000 / 1024, rounded to two decimals.
     */
    private static float toKbps(long bytes, long millis) {
        // E.g. 1,280,000 bytes in 1000 ms give 1280000 x 8000 / 1024 / 1000 = 10000 kbit/s.
        return round(bytes * 8000F / 1024F / millis);
    }

    private static float round(float value) {
        // E.g. 3.14159 becomes round(314.159) = 314, then 3.14.
        return Math.round(value * 100) / 100.0F;
    }
}
