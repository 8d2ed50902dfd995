/*
 * Maps four power modes to the text values Weakest, Weak, Medium and Strong, and maps that text
 * back to a mode.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

public enum PowerLevel {
    /**
     * 休眠模式
     */
    SLEEP("Weakest"),
    /**
     * 节能模式
     */
    CONSERVATION("Weak"),
    /**
     * 标准模式
     */
    STANDARD("Medium"),
    /**
     * 超强模式
     */
    SUPERSTRONG("Strong");

    private String value;

    PowerLevel(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * Compares case-sensitively against each value in turn, so "Medium" gives STANDARD but
     * "medium" gives null. A null input also gives null, because equals on a non-null value
     * returns false for null.
     */
    public static PowerLevel createPowerLevel(String powerLevel) {
        if (SLEEP.getValue().equals(powerLevel)) {
            return SLEEP;
        } else if (CONSERVATION.getValue().equals(powerLevel)) {
            return CONSERVATION;
        } else if (STANDARD.getValue().equals(powerLevel)) {
            return STANDARD;
        } else if (SUPERSTRONG.getValue().equals(powerLevel)) {
            return SUPERSTRONG;
        } else {
            return null;
        }
    }
}
