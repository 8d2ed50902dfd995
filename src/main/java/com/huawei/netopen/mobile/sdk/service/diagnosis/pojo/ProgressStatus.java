/*
 * Plain enum without text values; name() gives each constant exactly as spelled.
 */
package com.huawei.netopen.mobile.sdk.service.diagnosis.pojo;

/**
 * State of a running point test.
 */
public enum ProgressStatus {
    PROCESSING,
    SUCCESSED,
    FAILED
}
