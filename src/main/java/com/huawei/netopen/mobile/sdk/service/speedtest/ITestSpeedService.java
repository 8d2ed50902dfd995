/*
 * Declares the gateway speed test calls, all deprecated. Each takes a test server id and reports
 * asynchronously through the Callback it is given.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.HttpSpeedTestParam;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.SpeedTestResult;

/**
 * Speed test run by the gateway against a speed test server, started and polled through the cloud.
 */
public interface ITestSpeedService {
    /**
     * Starts a test and reports each polled status.
     */
    @Deprecated
    void httpSpeedTest(String testServerId, HttpSpeedTestParam param, Callback<SpeedTestResult> callback);

    /**
     * Only starts a test and reports a Boolean.
     */
    @Deprecated
    void startSpeedTest(String testServerId, HttpSpeedTestParam param, Callback<Boolean> callback);

    /**
     * Returns the result of a test started for the same testServerId, so it is polled after
     * startSpeedTest.
     */
    @Deprecated
    void getSpeedTestResult(String testServerId, Callback<SpeedTestResult> callback);
}
