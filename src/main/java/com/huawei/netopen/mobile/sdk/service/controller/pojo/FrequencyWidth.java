/*
 * Maps channel bandwidth settings to text labels such as 20M or Auto20M40M80M and parses those
 * labels back into constants.
 */
package com.huawei.netopen.mobile.sdk.service.controller.pojo;

import com.huawei.netopen.common.util.StringUtils;

public enum FrequencyWidth {
    M20("20M"),
    M40("40M"),
    AUTOM20M40("Auto20M40M"),
    AUTOM20M40M80("Auto20M40M80M");

    private String index;

    FrequencyWidth(String index) {
        this.index = index;
    }

    public final String getIndex() {
        return this.index;
    }

    /**
     * Matching ignores case, so "auto20m40m" yields AUTOM20M40. Input that StringUtils.isEmpty
     * reports empty, or an unrecognized label, returns null. The labels are distinct, so the order
     * of the checks does not change the result.
     */
    public static FrequencyWidth createFrequencyWidth(String frequency) {
        if(StringUtils.isEmpty(frequency))
            return null;
        if (M20.getIndex().equalsIgnoreCase(frequency)) {
            return M20;
        } else if (M40.getIndex().equalsIgnoreCase(frequency)) {
            return M40;
        } else if (AUTOM20M40.getIndex().equalsIgnoreCase(frequency)) {
            return AUTOM20M40;
        } else if (AUTOM20M40M80.getIndex().equalsIgnoreCase(frequency)) {
            return AUTOM20M40M80;
        } else {
            return null;
        }
    }
}
