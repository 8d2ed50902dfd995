/*
 * Fetches message images, thumbnails and videos through a storage driver service and hands them to
 * callers as local file paths or playback views. Each storage-backed request runs in two
 * asynchronous steps. First, a callback receives the storage service from StorageConfigUtil and
 * builds an ObjectStorage from the requested path. Then a result callback reads the returned
 * StorageReqResult. Each result callback keeps a reference to its first-step callback to reach the
 * caller's callback and the original path, so requests share no state. Exceptions from either step
 * go to the caller's callback unchanged; only the thumbnail path creates its own ActionException.
 */
package com.huawei.netopen.mobile.sdk.impl.service.video;

import android.content.Context;
import android.util.Base64;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageDriverService;
import com.huawei.netopen.mobile.sdk.service.storage.StorageConfigUtil;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;
import com.huawei.netopen.mobile.sdk.service.video.IMessageMultiMediaService;
import com.huawei.netopen.smarthome.videoview.PlaybackVideoView;
import com.huawei.netopen.smarthome.videoview.VideoDisplayCallback;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds no fields; each call builds its own callback chain, so one instance can serve overlapping
 * requests.
 */
public class MessageMultiMediaService implements IMessageMultiMediaService
{
    @Override
    public void getImage(final String path, final Callback<String> callback) {
        // Returns at once; the caller's callback later receives the downloaded file's local path
        // or an exception.
        StorageConfigUtil.getStorageService(new ImageStorageServiceCallback(this, path, callback));
    }

    @Override
    public void getThumbnail(final String path, final Callback<String> callback) {
        // Same two-step flow as getImage, but the second step asks the driver for the file icon
        // instead of the object itself.
        StorageConfigUtil.getStorageService(new ThumbnailStorageServiceCallback(this, path, callback));
    }

    @Override
    public PlaybackVideoView playVideoWithUrl(final String url, final Context context, final VideoDisplayCallback callback) {
        // Synchronous: the view plays straight from the given URL, so no storage lookup or
        // callback chain is involved.
        return new PlaybackVideoView(context, callback, url);
    }

    @Override
    public void playVideoWithLocalUrl(final String path, final Context context, final VideoDisplayCallback callback, final Callback<PlaybackVideoView> videoViewCallback) {
        // The view arrives through videoViewCallback once the file is fetched; callback is only
        // handed on to the PlaybackVideoView it builds.
        StorageConfigUtil.getStorageService(new LocalVideoStorageServiceCallback(this, path, videoViewCallback, context, callback));
    }

    /**
     * First step for getImage: turns the resolved storage service into a getObject request for
     * filePath.
     */
    private static final class ImageStorageServiceCallback implements Callback {
        final MessageMultiMediaService messageMultiMediaService;
        final String filePath;
        final Callback callback;

        ImageStorageServiceCallback(final MessageMultiMediaService messageMultiMediaService, final String filePath, final Callback callback) {
            super();
            this.messageMultiMediaService = messageMultiMediaService;
            this.filePath = filePath;
            this.callback = callback;
        }

        @Override
        public final void handle(final Object o) {
            // The cast relies on getStorageService passing an IStorageDriverService to handle; any
            // other object would throw ClassCastException here.
            final IStorageDriverService storageService = (IStorageDriverService) o;
            final ObjectStorage objectStorage = new ObjectStorage();
            objectStorage.setFilePath(this.filePath);
            storageService.getObject(objectStorage, new ImageResultCallback(this));
        }

        @Override
        public final void exception(final ActionException e) {
            this.callback.exception(e);
        }
    }

    /**
     * Second step for getImage: passes the downloaded object's local path to the caller's callback
     * as the String result.
     */
    private static final class ImageResultCallback implements Callback {
        final ImageStorageServiceCallback parent;

        ImageResultCallback(final ImageStorageServiceCallback this$1) {
            super();
            this.parent = this$1;
        }

        @Override
        public final void handle(final Object o) {
            final StorageReqResult result = (StorageReqResult) o;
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

    /**
     * First step for getThumbnail; filePath is kept so the result step can name a file for inline
     * icon data.
     */
    private static final class ThumbnailStorageServiceCallback implements Callback {
        final MessageMultiMediaService messageMultiMediaService;
        final String filePath;
        final Callback callback;

        ThumbnailStorageServiceCallback(final MessageMultiMediaService messageMultiMediaService, final String filePath, final Callback callback) {
            super();
            this.messageMultiMediaService = messageMultiMediaService;
            this.filePath = filePath;
            this.callback = callback;
        }

        @Override
        public final void handle(final Object o) {
            final IStorageDriverService storageService = (IStorageDriverService) o;
            final ObjectStorage objectStorage = new ObjectStorage();
            objectStorage.setFilePath(this.filePath);
            storageService.getFileIcon(objectStorage, new ThumbnailResultCallback(this));
        }

        @Override
        public final void exception(final ActionException e) {
            this.callback.exception(e);
        }
    }

    /**
     * Second step for getThumbnail: yields a local path that is either taken from the result or
     * written from the icon data.
     */
    private static final class ThumbnailResultCallback implements Callback {
        final ThumbnailStorageServiceCallback parent;

        ThumbnailResultCallback(final ThumbnailStorageServiceCallback this$1) {
            super();
            this.parent = this$1;
        }

        @Override
        public final void handle(final Object o) {
            final StorageReqResult result = (StorageReqResult) o;
            if (result.isSucess()) {
                String localPath = result.getStorageObject().getLocalPath();
                final String icon = result.getStorageObject().getMd5();
                // The icon is written out only when no local path came back and the md5 field is
                // non-empty; if both are set, the returned localPath is used as is.
                if (StringUtils.isEmpty(localPath) && !StringUtils.isEmpty(icon)) {
                    // DFS hands the icon itself (base64, in md5) instead of a file: it is written to one here.
                    localPath = FileUtil.createDownloadFileName(MobileSDKInitalCache.getInstance().getCtx(), this.parent.filePath, null);
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(localPath);
                        // Decoded with Base64.DEFAULT, so for example the text "AQI=" becomes the
                        // two bytes 0x01 0x02 in the file.
                        out.write(Base64.decode(icon, Base64.DEFAULT));
                    } catch (IOException e) {
                        // On a write error the caller gets code "-3", and the return keeps the
                        // path below from also being reported, so the callback fires once; finally
                        // still runs first.
                        this.parent.callback.exception(new ActionException("-3", e.toString()));
                        return;
                    } finally {
                        // Runs on both success and failure; out may still be null if the stream
                        // could not be opened.
                        FileUtil.closeIoStream(out);
                    }
                }
                // Reached with either the returned local path or the newly written file.
                this.parent.callback.handle(localPath);
            } else {
                // A failed fetch uses the same "-3" code as a write error, so callers cannot tell
                // them apart by code alone.
                this.parent.callback.exception(new ActionException("-3", "thumbnail fetch failed"));
            }
        }

        @Override
        public final void exception(final ActionException e) {
            this.parent.callback.exception(e);
        }
    }

    /**
     * First step for playVideoWithLocalUrl; carries the context and display callback through to
     * the view built after download.
     */
    private static final class LocalVideoStorageServiceCallback implements Callback {
        final MessageMultiMediaService messageMultiMediaService;
        final String filePath;
        final Callback videoViewCallback;
        final Context context;
        final VideoDisplayCallback callback;

        LocalVideoStorageServiceCallback(final MessageMultiMediaService messageMultiMediaService, final String filePath, final Callback videoViewCallback, final Context context, final VideoDisplayCallback callback) {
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
            storageService.getObject(objectStorage, new LocalVideoResultCallback(this));
        }

        @Override
        public final void exception(final ActionException e) {
            this.videoViewCallback.exception(e);
        }
    }

    private static final class LocalVideoResultCallback implements Callback {
        final LocalVideoStorageServiceCallback parent;

        LocalVideoResultCallback(final LocalVideoStorageServiceCallback this$1) {
            super();
            this.parent = this$1;
        }

        @Override
        public final void handle(final Object o) {
            final StorageReqResult result = (StorageReqResult) o;
            if (result.isSucess()) {
                final String localPath = result.getStorageObject().getLocalPath();
                // The view is built over the local copy rather than a remote URL, unlike
                // playVideoWithUrl.
                this.parent.videoViewCallback.handle(new PlaybackVideoView(this.parent.context, this.parent.callback, localPath));
            }
        }

        @Override
        public final void exception(final ActionException e) {
            this.parent.videoViewCallback.exception(e);
        }
    }
}
