/*
 * Used as PhoneSpeedTestResult.state. Its name() is the value written to that result's JSON.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest.pojo;

/**
 * State of a phone speed test: TESTING while it runs (one report a second), SUCCESS at the end.
 */
public enum SpeedTestState {
    TESTING,
    SUCCESS
}
