/*
 * Plain input for a phone speed test. The URL list is kept by reference, and duration is an int
 * that stays 0 if it is never set.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest.pojo;

import java.util.List;

/**
 * A download speed test from the phone: the URLs downloaded together and the test duration in
 * seconds.
 */
public class PhoneSpeedTestParam {
    private List<String> urlList;

    /**
     * The test length in whole seconds; for example, 10 means a ten-second run.
     */
    private int duration;

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
