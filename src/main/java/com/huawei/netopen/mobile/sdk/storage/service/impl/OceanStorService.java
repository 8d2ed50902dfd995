/*
 * Implements the storage driver on an S3 object store. Every public operation first checks its
 * arguments and fails the caller's callback with ActionException "-5" when input is missing. It
 * then obtains the cloud configuration through withCloudConfig, and only inside that callback does
 * it call the S3 list, get, put, multipart or delete function. Object keys come from toKey, which
 * joins the config's family id and the caller's path; thumbnail keys are built differently. The
 * only shared state is the cached cloudConfig on the singleton, which is reused while
 * HttpUtils.checkCloudInfo accepts it. Results and errors reach the caller only through its
 * callback.
 */
package com.huawei.netopen.mobile.sdk.storage.service.impl;

import com.huawei.amazon.s3.function.DeleteObject;
import com.huawei.amazon.s3.function.GetObject;
import com.huawei.amazon.s3.function.ListObject;
import com.huawei.amazon.s3.function.MultipartUpload;
import com.huawei.amazon.s3.function.PutObject;
import com.huawei.amazon.s3.util.FileUtil;
import com.huawei.amazon.s3.util.HttpUtils;
import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StorageUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.S3StorageModel;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.StorageResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.UploadResult;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageDriverService;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.CloudInitParam;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectListing;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqListResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App cloud storage on an OceanStor S3 bucket (cloud type "oceanstor_s3"), through the S3 functions
 * of the family storage client. Keys are prefixed with the family id; thumbnails sit under
 * "thumbnailDir/path_thumb".
 */
public class OceanStorService implements IStorageDriverService {
    /**
     * Serves as the log tag for the errors logged in withCloudConfig.
     */
    static final String className = OceanStorService.class.getName();

    /**
     * Cloud type key passed to StorageUtil.initCloudInfo to fetch this driver's configuration.
     */
    private static final String CLOUD_APP = "CLOUD_APP";

    /**
     * Page size used by listObject when the caller's limit is zero or negative.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Equals 5 * 1024 * 1024 = 5242880 bytes. A file of exactly that size still goes in one put;
     * one byte more switches to multipart upload.
     */
    private static final int SINGLE_PUT_MAX = 5 * 1024 * 1024;

    /**
     * Created lazily by getInstance and guarded by that method's class lock.
     */
    private static OceanStorService instance;

    /**
     * Declared volatile so that a config stored on a callback thread is seen by later calls on
     * other threads. It stays null until the first complete fetch.
     */
    private volatile CloudConfig cloudConfig;

    /**
     * The constructor is private, so getInstance is the only way to get the driver, and every
     * caller shares one cached config.
     */
    private OceanStorService() {
    }

    /**
     * 获取单例
     *
     * @return OceanStorService
     */
    public static synchronized OceanStorService getInstance() {
        if (instance == null) {
            instance = new OceanStorService();
        }
        return instance;
    }

    @Override
    public void initCloudInfo(CloudInitParam cloudInfo, final Callback<StorageReqResult> cb) {
        // Only the success flag is set, and only after a complete configuration is available. A
        // failed or incomplete fetch goes to cb.exception instead.
        withCloudConfig(new Callback<CloudConfig>() {
            @Override
            public void handle(CloudConfig config) {
                StorageReqResult result = new StorageReqResult();
                result.setSucess(true);
                cb.handle(result);
            }

            @Override
            public void exception(ActionException e) {
                cb.exception(e);
            }
        });
    }

    /**
     * Lists one page of a directory: the entries from fromIndex, at most limit of them (20 when no
     * limit is given).
     */
    @Override
    public void listObject(final ObjectListing objectListing, final Callback<StorageReqListResult> cb) {
        // Input is checked before the config fetch, so bad input fails at once, without a network
        // call.
        if (objectListing == null || objectListing.getFilePath() == null) {
            cb.exception(new ActionException("-5"));
            return;
        }
        withCloudConfig(new Callback<CloudConfig>() {
            @Override
            public void handle(CloudConfig config) {
                // A negative fromIndex is clamped to 0.
                final int fromIndex = Math.max(0, objectListing.getFromIndex());
                int limit = objectListing.getLimit() > 0 ? objectListing.getLimit() : DEFAULT_PAGE_SIZE;
                String prefix = toKey(config, objectListing.getFilePath());
                // The trailing separator makes the prefix match only the directory's contents. For
                // example, "docs" becomes "F/docs/", which no longer also matches keys under
                // "F/docs2".
                if (!prefix.endsWith(File.separator)) {
                    prefix = prefix + File.separator;
                }
                Map<String, String> parameter = new HashMap<String, String>();
                parameter.put("prefix", prefix);
                // In S3 listing semantics, a separator delimiter keeps the result one level deep
                // instead of listing every nested object.
                parameter.put("delimiter", File.separator);
                // The listing has no offset, so the request asks for fromIndex + limit keys and
                // the handler drops the first fromIndex. With fromIndex 40 and limit 20, max-keys
                // is 60 and entries 40 to 59 are returned.
                parameter.put("max-keys", String.valueOf(fromIndex + limit));
                ListObject.listS3Object(config, parameter, new Callback<ListResponse>() {
                    @Override
                    public void handle(ListResponse response) {
                        List<StorageObject> objects = new ArrayList<StorageObject>();
                        List<S3StorageModel> models = response.getStorageObjectList();
                        if (models != null) {
                            // If fewer than fromIndex entries come back, the loop never runs and
                            // an empty list is returned, carrying the response's success flag.
                            for (int i = fromIndex; i < models.size(); i++) {
                                objects.add(models.get(i));
                            }
                        }
                        StorageReqListResult result = new StorageReqListResult();
                        result.setSucess(response.isSucess());
                        result.setStorageObjectList(objects);
                        cb.handle(result);
                    }

                    @Override
                    public void exception(ActionException e) {
                        cb.exception(e);
                    }
                });
            }

            @Override
            public void exception(ActionException e) {
                cb.exception(e);
            }
        });
    }

    @Override
    public void getObject(final ObjectStorage objectStorage, final Callback<StorageReqResult> cb) {
        if (objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath())) {
            cb.exception(new ActionException("-5"));
            return;
        }
        withCloudConfig(new Callback<CloudConfig>() {
            @Override
            public void handle(CloudConfig config) {
                // The local file name is derived from the remote path and the caller's optional
                // local path, using the context held in MobileSDKInitalCache.
                String localPath = com.huawei.netopen.common.util.FileUtil.createDownloadFileName(
                        MobileSDKInitalCache.getInstance().getCtx(), objectStorage.getFilePath(),
                        objectStorage.getLocalPath());
                // Downloads the key toKey(path) into that file. DownloadCallback reports the same
                // localPath back to the caller.
                GetObject.getS3Object(config, toKey(config, objectStorage.getFilePath()), localPath,
                        new DownloadCallback(cb, localPath));
            }

            @Override
            public void exception(ActionException e) {
                cb.exception(e);
            }
        });
    }

    @Override
    public void deleteObject(final ObjectStorage objectStorage, final Callback<StorageReqResult> cb) {
        if (objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath())) {
            cb.exception(new ActionException("-5"));
            return;
        }
        withCloudConfig(new Callback<CloudConfig>() {
            @Override
            public void handle(CloudConfig config) {
                // The result's success mirrors the response flag. A delete that did not succeed
                // can therefore still arrive through handle, with success false.
                DeleteObject.deleteBucketObject(toKey(config, objectStorage.getFilePath()), config,
                        new Callback<StorageResponse>() {
                            @Override
                            public void handle(StorageResponse response) {
                                StorageReqResult result = new StorageReqResult();
                                result.setSucess(response.isSucess());
                                cb.handle(result);
                            }

                            @Override
                            public void exception(ActionException e) {
                                cb.exception(e);
                            }
                        });
            }

            @Override
            public void exception(ActionException e) {
                cb.exception(e);
            }
        });
    }

    /**
     * Downloads the object's thumbnail ("thumbnailDir/path_thumb").
     */
    @Override
    public void getFileIcon(final ObjectStorage objectStorage, final Callback<StorageReqResult> cb) {
        if (objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath())) {
            cb.exception(new ActionException("-5"));
            return;
        }
        withCloudConfig(new Callback<CloudConfig>() {
            @Override
            public void handle(CloudConfig config) {
                String path = objectStorage.getFilePath();
                // The thumbnail key starts with HttpUtils.THUMBNAIL_BASIC_PATH instead of the
                // family id, with one separator before the path. For example, "a/b.jpg" gives
                // THUMBNAIL_BASIC_PATH + "/a/b.jpg_thumb".
                String thumbnailKey = HttpUtils.THUMBNAIL_BASIC_PATH
                        + (path.startsWith(File.separator) ? "" : File.separator) + path + "_thumb";
                // The local name comes from FileUtil.getFileName applied to the thumbnail key, not
                // to the original path.
                String localPath = com.huawei.netopen.common.util.FileUtil.createDownloadFileName(
                        MobileSDKInitalCache.getInstance().getCtx(), FileUtil.getFileName(thumbnailKey),
                        objectStorage.getLocalPath());
                GetObject.getS3Object(config, thumbnailKey, localPath, new DownloadCallback(cb, localPath));
            }

            @Override
            public void exception(ActionException e) {
                cb.exception(e);
            }
        });
    }

    /**
     * Uploads the local file to the object's path: in one put up to 5 MiB, in parts above. Progress
     * goes to the callback as process (percent) until the upload succeeds.
     */
    @Override
    public void uploadObject(final ObjectStorage objectStorage, final Callback<StorageReqResult> cb) {
        if (objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath())
                || StringUtils.isEmpty(objectStorage.getLocalPath())) {
            cb.exception(new ActionException("-5"));
            return;
        }
        // The local path must name an existing regular file when the call is made. A directory or
        // a missing path fails with "-5" before any config fetch.
        final File file = new File(objectStorage.getLocalPath());
        if (!file.isFile()) {
            cb.exception(new ActionException("-5"));
            return;
        }
        withCloudConfig(new Callback<CloudConfig>() {
            @Override
            public void handle(CloudConfig config) {
                String key = toKey(config, objectStorage.getFilePath());
                // The whole file is read into one byte array. The array's length, not File.length,
                // decides between a single put and a multipart upload.
                byte[] data = FileUtil.readData(file);
                Callback<UploadResult> uploadCallback = new Callback<UploadResult>() {
                    @Override
                    public void handle(UploadResult uploadResult) {
                        StorageReqResult result = new StorageReqResult();
                        result.setSucess(uploadResult.isSuccess());
                        // The reported fraction is scaled by 100 and truncated, so 0.456 becomes
                        // 45.
                        result.setProcess((int) (uploadResult.getPercent() * 100));
                        result.setLocalFilePath(file.getAbsolutePath());
                        cb.handle(result);
                    }

                    @Override
                    public void exception(ActionException e) {
                        cb.exception(e);
                    }
                };
                if (data.length <= SINGLE_PUT_MAX) {
                    PutObject.putS3Object(config, data, key, StorageObject.StorageObjectType.OTHER.name(), null,
                            uploadCallback);
                } else {
                    MultipartUpload.putS3Object(config, data, key, uploadCallback);
                }
            }

            @Override
            public void exception(ActionException e) {
                cb.exception(e);
            }
        });
    }

    /**
     * The app cloud configuration, fetched once and again whenever the kept one is incomplete.
     */
    private void withCloudConfig(final Callback<CloudConfig> cb) {
        // A kept config that passes checkCloudInfo is used without any network call.
        if (HttpUtils.checkCloudInfo(cloudConfig)) {
            cb.handle(cloudConfig);
            return;
        }
        StorageUtil.getInstance().initCloudInfo(CLOUD_APP, new Callback<CloudConfig>() {
            @Override
            public void handle(CloudConfig config) {
                // A fetched config that fails the check is not stored, so the next call fetches
                // again. As a result, cloudConfig only ever holds a config that passed validation
                // here.
                if (!HttpUtils.checkCloudInfo(config)) {
                    Logger.error(className, "cloud info incomplete");
                    cb.exception(new ActionException("-5"));
                    return;
                }
                cloudConfig = config;
                cb.handle(config);
            }

            @Override
            public void exception(ActionException e) {
                Logger.error(className, "get cloud info error");
                cb.exception(e);
            }
        });
    }

    /**
     * The family id and the path joined with exactly one separator: "a/b" and "/a/b" both become
     * "F/a/b".
     */
    private static String toKey(CloudConfig config, String path) {
        // Without this check a leading separator would be doubled: "/a/b" would become "F//a/b".
        if (path.startsWith(File.separator)) {
            return config.getFamilyId() + path;
        }
        return config.getFamilyId() + File.separator + path;
    }

    /**
     * Turns a finished S3 download into the driver's result.
     */
    private static final class DownloadCallback implements Callback<StorageResponse> {
        private final Callback<StorageReqResult> cb;

        private final String localPath;

        DownloadCallback(Callback<StorageReqResult> cb, String localPath) {
            this.cb = cb;
            this.localPath = localPath;
        }

        /**
         * Copies the success flag, error message and storage object from the response, and adds
         * the local path the file was written to.
         */
        @Override
        public void handle(StorageResponse response) {
            StorageReqResult result = new StorageReqResult();
            result.setSucess(response.isSucess());
            result.setErrMsg(response.getErrMsg());
            result.setStorageObject(response.getStorageObject());
            result.setLocalFilePath(localPath);
            cb.handle(result);
        }

        @Override
        public void exception(ActionException e) {
            cb.exception(e);
        }
    }
}
