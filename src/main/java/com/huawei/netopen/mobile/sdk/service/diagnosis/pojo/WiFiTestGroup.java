/*
 * Two groups for comparing point tests; JSON stores the constant name.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Whether a point test was made before or after the Wi-Fi was optimised.
 */
public enum WiFiTestGroup {
    DONE_BEFORE,
    DONE_AFTER
}
