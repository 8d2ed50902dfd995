package com.huawei.netopen.mobile.sdk.impl.service.video;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;
import com.huawei.netopen.smarthome.videoview.PlaybackVideoView;

/**
 * Builds the playback view from the fetched object's local path and hands it to videoViewCallback.
 * The display callback is passed into the view.
 */
final class MessageMultiMediaService$3$1 implements Callback {
    final MessageMultiMediaService$3 parent;

    MessageMultiMediaService$3$1(final MessageMultiMediaService$3 this$1) {
        super();
        this.parent = this$1;
    }

    @Override
    public final void handle(final Object o) {
        final StorageReqResult result = (StorageReqResult) o;
        // The storage object is read only after a successful result.
        if (result.isSucess()) {
            final String localPath = result.getStorageObject().getLocalPath();
            this.parent.videoViewCallback.handle(new PlaybackVideoView(this.parent.context, this.parent.callback, localPath));
        }
    }

    @Override
    public final void exception(final ActionException e) {
        this.parent.videoViewCallback.exception(e);
    }
}
