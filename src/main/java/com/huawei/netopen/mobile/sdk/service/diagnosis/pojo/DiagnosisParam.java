/*
 * Plain bean with no JSON mapping or validation. A caller fills it through the setters and the
 * reader takes the values as they are, so unset strings are null and unset numbers are 0.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Parameters of a gateway ping or traceroute: the destination, the WAN connection to use, the
 * packet length and repeat count (ping only) and the WAN credentials.
 */
public class DiagnosisParam {
    /**
     * dest is kept exactly as given; no host or address parsing happens here.
     */
    private String dest;

    private String wanName;

    /**
     * Neither length nor time is range-checked here, so a negative or zero value passes through
     * unchanged.
     */
    private int length;

    private int time;

    private String userName;

    private String password;

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public String getWanName() {
        return wanName;
    }

    public void setWanName(String wanName) {
        this.wanName = wanName;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
