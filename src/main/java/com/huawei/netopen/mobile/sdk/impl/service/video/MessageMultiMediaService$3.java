package com.huawei.netopen.mobile.sdk.impl.service.video;

import android.content.Context;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageDriverService;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.smarthome.videoview.VideoDisplayCallback;

/**
 * Local playback keeps two callbacks apart. videoViewCallback receives the built view or any
 * error, while callback is only passed into the view.
 */
final class MessageMultiMediaService$3 implements Callback {
    final MessageMultiMediaService messageMultiMediaService;
    final String filePath;
    final Callback videoViewCallback;
    final Context context;
    final VideoDisplayCallback callback;

    MessageMultiMediaService$3(final MessageMultiMediaService messageMultiMediaService, final String filePath, final Callback videoViewCallback, final Context context, final VideoDisplayCallback callback) {
        super();
        this.messageMultiMediaService = messageMultiMediaService;
        this.filePath = filePath;
        this.videoViewCallback = videoViewCallback;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void handle(final Object o) {
        final IStorageDriverService storageService = (IStorageDriverService) o;
        final ObjectStorage objectStorage = new ObjectStorage();
        objectStorage.setFilePath(this.filePath);
        storageService.getObject(objectStorage, new MessageMultiMediaService$3$1(this));
    }

    @Override
    public final void exception(final ActionException e) {
        // Storage lookup errors go to videoViewCallback, not to the display callback.
        this.videoViewCallback.exception(e);
    }
}
