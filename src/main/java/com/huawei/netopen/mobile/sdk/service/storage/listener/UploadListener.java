/*
 * Extends Callback<Boolean> with one extra hook. onProgressChange gets a running byte total, not a
 * percentage or a delta.
 */
package com.huawei.netopen.mobile.sdk.service.storage.listener;

import com.huawei.netopen.mobile.sdk.Callback;

/**
 * Callback of an upload to a home storage device: handle(true) when done, exception on failure,
 * and the bytes acknowledged so far while it runs.
 */
public interface UploadListener extends Callback<Boolean> {
    void onProgressChange(long transferred);
}
