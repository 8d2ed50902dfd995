/*
 * Lists, as one boolean per item, which measurements a point test should run; it is carried inside
 * the point-test parameter and has no JSON form.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Which items a point test runs.
 */
public class SinglePointTestSetting {
    /**
     * Every flag starts false, so a setting that is only constructed enables no item at all; each
     * item to run must be switched on with its setter.
     */
    private boolean wifiInfo;

    private boolean neighborInterference;

    /**
     * sameFrequency and adjacentFrequency are separate flags from neighborInterference, so each is
     * read and set on its own.
     */
    private boolean sameFrequency;

    private boolean adjacentFrequency;

    /**
     * The detect flags are independent: none implies another, and no setter checks that at least
     * one flag is set.
     */
    private boolean pingDetect;

    private boolean httpGetDetect;

    private boolean httpDownloadDetect;

    private boolean ftpDownloadDetect;

    public boolean isWifiInfo() {
        return wifiInfo;
    }

    public void setWifiInfo(boolean wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public boolean isNeighborInterference() {
        return neighborInterference;
    }

    public void setNeighborInterference(boolean neighborInterference) {
        this.neighborInterference = neighborInterference;
    }

    public boolean isSameFrequency() {
        return sameFrequency;
    }

    public void setSameFrequency(boolean sameFrequency) {
        this.sameFrequency = sameFrequency;
    }

    public boolean isAdjacentFrequency() {
        return adjacentFrequency;
    }

    public void setAdjacentFrequency(boolean adjacentFrequency) {
        this.adjacentFrequency = adjacentFrequency;
    }

    public boolean isPingDetect() {
        return pingDetect;
    }

    public void setPingDetect(boolean pingDetect) {
        this.pingDetect = pingDetect;
    }

    public boolean isHttpGetDetect() {
        return httpGetDetect;
    }

    public void setHttpGetDetect(boolean httpGetDetect) {
        this.httpGetDetect = httpGetDetect;
    }

    public boolean isHttpDownloadDetect() {
        return httpDownloadDetect;
    }

    public void setHttpDownloadDetect(boolean httpDownloadDetect) {
        this.httpDownloadDetect = httpDownloadDetect;
    }

    public boolean isFtpDownloadDetect() {
        return ftpDownloadDetect;
    }

    public void setFtpDownloadDetect(boolean ftpDownloadDetect) {
        this.ftpDownloadDetect = ftpDownloadDetect;
    }
}
