/*
 * Each flag tells callers whether a device offers that optional function before they use it.
 */
package com.huawei.netopen.mobile.sdk.service.storage;

/**
 * Optional functions a home storage device supports.
 */
public interface IStorageSupportOptions {
    boolean isSupportMedianThumbnail();

    boolean isSupportSmallThumbnail();

    boolean isSupportCategory();
}
