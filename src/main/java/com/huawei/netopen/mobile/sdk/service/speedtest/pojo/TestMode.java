/*
 * Each mode carries its string code: "0" for the current connection, "1" for PPPoE dial. getValue
 * returns it.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest.pojo;

/**
 * How the gateway runs a speed test: over its current WAN connection, or over a PPPoE
 * connection it dials for the test.
 */
public enum TestMode {
    CURRENT_CONNECTION("0"),
    PPPOE_DIAL("1");

    private final String value;

    TestMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
