/*
 * Maps each gateway test stage to the string code the gateway reports, "1" to "6" in stage order.
 * getValue returns that code.
 */
package com.huawei.netopen.mobile.sdk.service.speedtest.pojo;

/**
 * Stages of a gateway speed test, with the status value the gateway reports for each.
 */
public enum SpeedTestStatus {
    STAT_PPPOE_DIALING("1"),
    STAT_SERVER_CONNECTING("2"),
    STAT_SERVER_CONNECTED("3"),
    STAT_SPEED_TESTING("4"),
    STAT_TEST_FINISHED("5"),
    STAT_UPLOAD_TEST_RESULT("6");

    /**
     * Fixed per constant in the constructor and never changed.
     */
    private final String value;

    SpeedTestStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
