/*
 * Plain holder pairing a PingStatus with an int result, with no JSON mapping. pingStatus starts as
 * null and result as 0, so an unset result looks the same as a 0.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Status of a gateway ping; result is set when it completes.
 */
public class PingResult {
    private PingStatus pingStatus;

    private int result;

    public PingStatus getPingStatus() {
        return pingStatus;
    }

    public void setPingStatus(PingStatus pingStatus) {
        this.pingStatus = pingStatus;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
