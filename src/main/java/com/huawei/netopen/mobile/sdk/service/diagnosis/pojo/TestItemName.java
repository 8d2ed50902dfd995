/*
 * Names the items a point test scores, one constant per measured aspect of the link or network.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * Items scored by a point test.
 */
public enum TestItemName {
    LINKED_SPEED,
    SIGNAL_STRENGTH,
    P802_11,
    WIFI_SECURITY,
    NEIGHBORINTERFERENCE,
    PING,
    HTTP_GET,
    HTTP_DOWNLOAD,
    FTP_DOWNLOAD
}
