/*
 * Lists the two LED states and turns a text status into one of them.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

import java.util.Locale;

public enum LedStatus {
    /**
     * 开启
     */
    ON("ON"),
    /**
     * 关闭
     */
    OFF("OFF");
    
    private String value;
    
    LedStatus(String value) {
        this.value = value;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    /**
     * Empty input, as judged by StringUtils.isEmpty, gives null. Other text is upper-cased with
     * Locale.US and matched against the constant names, so "off" gives OFF. An unknown word such
     * as "blink" makes valueOf throw, and that exception is caught and also turned into null.
     */
    public static LedStatus getLedStatus(String ledStatus){
        try {
            if (StringUtils.isEmpty(ledStatus)) {
                return null;
            }
            return LedStatus.valueOf(ledStatus.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
