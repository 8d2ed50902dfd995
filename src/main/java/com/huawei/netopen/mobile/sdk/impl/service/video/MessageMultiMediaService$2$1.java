package com.huawei.netopen.mobile.sdk.impl.service.video;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;

/**
 * Passes the local path of the fetched thumbnail to the caller's callback.
 */
final class MessageMultiMediaService$2$1 implements Callback {
    final MessageMultiMediaService$2 parent;

    MessageMultiMediaService$2$1(final MessageMultiMediaService$2 this$1) {
        super();
        this.parent = this$1;
    }

    @Override
    public final void handle(final Object o) {
        final StorageReqResult result = (StorageReqResult) o;
        // The storage object is read only after a successful result.
        if (result.isSucess()) {
            final String localPath = result.getStorageObject().getLocalPath();
            this.parent.callback.handle(localPath);
        }
    }

    @Override
    public final void exception(final ActionException e) {
        this.parent.callback.exception(e);
    }
}
