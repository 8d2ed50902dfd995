package com.huawei.netopen.mobile.sdk.impl.service.video;

import android.content.Context;

import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.storage.StorageConfigUtil;
import com.huawei.netopen.mobile.sdk.service.video.IMessageMultiMediaService;
import com.huawei.netopen.smarthome.videoview.PlaybackVideoView;
import com.huawei.netopen.smarthome.videoview.VideoDisplayCallback;

/**
 * Each storage-backed method first obtains the storage service asynchronously, then issues its
 * request from a chained callback. Results arrive on the callback passed in.
 */
public class MessageMultiMediaService implements IMessageMultiMediaService
{
    @Override
    public void getImage(final String path, final Callback<String> callback) {
        StorageConfigUtil.getStorageService(new MessageMultiMediaService$1(this, path, callback));
    }

    @Override
    public void getThumbnail(final String path, final Callback<String> callback) {
        StorageConfigUtil.getStorageService(new MessageMultiMediaService$2(this, path, callback));
    }

    /**
     * A URL needs no storage lookup, so the view is built and returned synchronously.
     */
    @Override
    public PlaybackVideoView playVideoWithUrl(final String url, final Context context, final VideoDisplayCallback callback) {
        return new PlaybackVideoView(context, callback, url);
    }

    @Override
    public void playVideoWithLocalUrl(final String path, final Context context, final VideoDisplayCallback callback, final Callback<PlaybackVideoView> videoViewCallback) {
        // A local path is resolved through storage first. The view arrives on videoViewCallback
        // rather than as a return value.
        StorageConfigUtil.getStorageService(new MessageMultiMediaService$3(this, path, videoViewCallback, context, callback));
    }
}
