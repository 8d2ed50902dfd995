package com.huawei.netopen.mobile.sdk.impl.service.video;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageDriverService;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;

/**
 * Thumbnail lookup. It uses getFileIcon instead of getObject, and the nested callback returns the
 * local path.
 */
final class MessageMultiMediaService$2 implements Callback {
    final MessageMultiMediaService messageMultiMediaService;
    final String filePath;
    final Callback callback;

    MessageMultiMediaService$2(final MessageMultiMediaService messageMultiMediaService, final String filePath, final Callback callback) {
        super();
        this.messageMultiMediaService = messageMultiMediaService;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public final void handle(final Object o) {
        final IStorageDriverService storageService = (IStorageDriverService) o;
        // A new ObjectStorage is built per request, carrying only the file path.
        final ObjectStorage objectStorage = new ObjectStorage();
        objectStorage.setFilePath(this.filePath);
        storageService.getFileIcon(objectStorage, new MessageMultiMediaService$2$1(this));
    }

    @Override
    public final void exception(final ActionException e) {
        // A failure to obtain the storage service goes straight to the caller.
        this.callback.exception(e);
    }
}
