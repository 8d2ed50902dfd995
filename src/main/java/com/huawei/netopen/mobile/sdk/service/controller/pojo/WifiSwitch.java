/*
 * Maps the Wi-Fi on/off switch to the flag strings "1" and "0"; createWifiSwitch turns a received
 * flag into ON or OFF.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * WiFi开关
 */
public enum WifiSwitch {
    /**
     * 开启
     */
    ON("1"),
    /**
     * 关闭
     */
    OFF("0");

    private String value;

    WifiSwitch(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }

    /**
     * Null, empty or unmatched input returns null.
     */
    public static WifiSwitch createWifiSwitch(String value) {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        for (WifiSwitch type : values()) {
            if (type.getValue().equalsIgnoreCase(value)) {
                // Only the exact digit matches: "0" gives OFF, while "off" or "false" give null.
                return type;
            }
        }
        return null;
    }
}
