/*
 * Maps the uplink type codes "1" to "7" to named constants, and turns codes back into constants or
 * names.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

/**
 * 上行链路类型.
 */
public enum UpLinkMode {
    /**
     *
     * ADSL+：1
     */
    ADSL2PLUS("1"),
    /**
     *
     * LAN:2
     */
    LAN("2"),
    /**
     *
     * VDSL:3
     */
    VDSL("3"),
    /**
     *
     * EPON:4
     */
    EPON("4"),
    /**
     *
     * GPON:5
     */
    GPON("5"),
    /**
     *
     * 10G EPON：6
     */
    TENGEPON("6"),
    /**
     *
     * XGPON:7
     */
    XGPON("7");


    /**
     * 初始化value
     */
    private String value;

    /**
     * 私有的构造函数
     */
    UpLinkMode(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }


    /**
     * 获取上行链路类型
     * 
     * @param value 上行链路类型value
     * @return 链路类型
     */
    public static UpLinkMode createUpLinkMode(String value) {
        // An empty input skips the search; matching is exact and case-sensitive, so "5" gives GPON
        // while " 5" or "8" gives null.
        if (!StringUtils.isEmpty(value)) {
            for (UpLinkMode range : UpLinkMode.values()) {
                if (range.getValue().equals(value)) {
                    return range;
                }
            }
        }
        return null;
    }
    
    /**
     * 获取上行链路类型名字
     * 
     * @param upLinkMode 上行链路
     * @return name 名字
     */
    public static String getNameByValue(String upLinkMode) {
        // Resolves the code through createUpLinkMode and returns the constant's name, so "6" gives
        // TENGEPON; an unknown or empty code gives an empty string rather than null.
        UpLinkMode upLink = createUpLinkMode(upLinkMode);
        return upLink == null ? "" : upLink.name();
    }
}
