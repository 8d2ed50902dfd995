package com.huawei.netopen.mobile.sdk.impl.service.video;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageDriverService;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;

/**
 * Image lookup. Once the storage service is available, it fetches the object at filePath, and the
 * nested callback returns its local path.
 */
final class MessageMultiMediaService$1 implements Callback {
    final MessageMultiMediaService messageMultiMediaService;
    final String filePath;
    final Callback callback;

    MessageMultiMediaService$1(final MessageMultiMediaService messageMultiMediaService, final String filePath, final Callback callback) {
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
        storageService.getObject(objectStorage, new MessageMultiMediaService$1$1(this));
    }

    @Override
    public final void exception(final ActionException e) {
        // A failure to obtain the storage service goes straight to the caller.
        this.callback.exception(e);
    }
}
