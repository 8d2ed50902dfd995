package com.huawei.netopen.mobile.sdk.impl.service.video;

import android.util.Base64;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;

import java.io.FileOutputStream;
import java.io.IOException;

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
            String localPath = result.getStorageObject().getLocalPath();
            final String icon = result.getStorageObject().getMd5();
            if (StringUtils.isEmpty(localPath) && !StringUtils.isEmpty(icon)) {
                // DFS hands the icon itself (base64, in md5) instead of a file: it is written to one here.
                localPath = FileUtil.createDownloadFileName(MobileSDKInitalCache.getInstance().getCtx(), this.parent.filePath, null);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(localPath);
                    out.write(Base64.decode(icon, Base64.DEFAULT));
                } catch (IOException e) {
                    this.parent.callback.exception(new ActionException("-3", e.toString()));
                    return;
                } finally {
                    FileUtil.closeIoStream(out);
                }
            }
            this.parent.callback.handle(localPath);
        } else {
            this.parent.callback.exception(new ActionException("-3", "thumbnail fetch failed"));
        }
    }

    @Override
    public final void exception(final ActionException e) {
        this.parent.callback.exception(e);
    }
}
