/*
 * Maps each traceroute state to the exact text the gateway uses; getValue gives that text, not the
 * constant name.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * State of a gateway traceroute, with the diagnostics state text the gateway reports for it.
 */
public enum TraceStatus {
    REQUEST("Requested"),
    COMPLETE("Complete"),
    UNREACH("Error_CannotResolveHostName");

    private final String value;

    TraceStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
