/*
 * Maps the signal strength strings "3", "2", "1" and "0" to HIGH, MEDIUM, LOW and NONE.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 信号强度：
 * <ul>
 * <li>HIGH     3：信号强
 * <li>MEDIUM   2：信号一般
 * <li>LOW      1：信号弱
 * <li>NONE     0：无
 * </ul>
 * 
 */
public enum SignalIntensity {
    HIGH("3"), MEDIUM("2"), LOW("1"), NONE("0");

    private String value;

    private SignalIntensity(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Checks the four constants for a value that matches ignoring case, so "2" gives MEDIUM; an
     * empty string or an unmatched one such as "4" gives null.
     */
    public static SignalIntensity createSignalIntensity(String signalIntensity) {
        if (StringUtils.isEmpty(signalIntensity)) {
            return null;
        }
        for (SignalIntensity month : values()) {
            if (month.getValue().equalsIgnoreCase(signalIntensity)) {
                return month;
            }
        }
        return null;
    }
}
