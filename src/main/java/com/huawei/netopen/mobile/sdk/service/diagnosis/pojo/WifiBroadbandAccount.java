/*
 * Plain holder for the broadband account, its IP address, the contracted bandwidth as text, and
 * the upload and download bandwidth as separate ints.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * The broadband account of the current gateway and its contracted bandwidth (Mbit/s).
 */
public class WifiBroadbandAccount {
    private String account;

    private String ip;

    /**
     * Kept as a String while bandwidthUp and bandwidthDown are ints. Nothing here converts between
     * them or keeps them consistent.
     */
    private String contractedBandwidth;

    /**
     * Both int bandwidths default to 0 when never set, which cannot be told apart from a real
     * zero.
     */
    private int bandwidthUp;

    private int bandwidthDown;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getContractedBandwidth() {
        return contractedBandwidth;
    }

    public void setContractedBandwidth(String contractedBandwidth) {
        this.contractedBandwidth = contractedBandwidth;
    }

    public int getBandwidthUp() {
        return bandwidthUp;
    }

    public void setBandwidthUp(int bandwidthUp) {
        this.bandwidthUp = bandwidthUp;
    }

    public int getBandwidthDown() {
        return bandwidthDown;
    }

    public void setBandwidthDown(int bandwidthDown) {
        this.bandwidthDown = bandwidthDown;
    }
}
