/*
 * Each constant carries its gateway text. Mapping a reported string back requires getValue,
 * because name() differs from that text, as for UNREACH.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * State of a gateway ping, with the diagnostics state text the gateway reports for it.
 */
public enum PingStatus {
    REQUEST("Requested"),
    COMPLETE("Complete"),
    UNREACH("Error_CannotResolveHostName");

    private final String value;

    PingStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
