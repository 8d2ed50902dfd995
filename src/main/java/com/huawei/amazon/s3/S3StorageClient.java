/*
 * Serves the home storage operations (list, download, upload, delete, rename, move, copy and
 * thumbnail fetch) over an S3-style object store, using the family id from the shared cloudConfig
 * as the first segment of every object key. Thumbnails live as parallel keys under "thumbnailDir"
 * with "_thumb" appended. Every public operation except moveObject wraps a private do-method in a
 * callback. On an error message containing one of three credential error strings, that callback
 * refreshes cloudConfig through StorageUtil and retries once; other errors reach the caller
 * unchanged. The do-methods check their input and the config, NFKC-normalize paths, build keys and
 * hand off to the ListObject, GetObject, PutObject, MultipartUpload, CopyObject and DeleteObject
 * helpers. Folders are handled by listing keys under a prefix and acting on each one, and uploads,
 * moves and copies first make the target name unique through resolveAvailablePath.
 */
package com.huawei.amazon.s3;

import com.huawei.amazon.s3.function.CopyObject;
import com.huawei.amazon.s3.function.DeleteObject;
import com.huawei.amazon.s3.function.GetObject;
import com.huawei.amazon.s3.function.ListObject;
import com.huawei.amazon.s3.function.MultipartUpload;
import com.huawei.amazon.s3.function.PutObject;
import com.huawei.amazon.s3.util.FileUtil;
import com.huawei.amazon.s3.util.HttpUtils;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StorageUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.IHomeStorageService;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListRequest;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.ListResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.S3StorageModel;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.StorageResponse;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.UploadResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject.StorageObjectType;

import java.io.File;
import java.text.Normalizer;
import java.text.Normalizer.Form;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class S3StorageClient implements IHomeStorageService
{
    /**
     * Tag passed to Logger by splitPath and LoggingCallback.
     */
    final static String logTag = S3StorageClient.class.getName();
    
    /**
     * Created eagerly. The constructor is private, so this is the only instance, and every caller
     * shares its cloudConfig.
     */
    private static S3StorageClient instance = new S3StorageClient();
    
    private S3StorageClient()
    {
        
    }
    
    public static S3StorageClient getInstance()
    {
        return instance;
    }
    
    /**
     * Starts as an empty CloudConfig and is replaced by
     * StorageUtil.refreshCloudInfo("CLOUD_FAMILY") when listObject finds it invalid or a
     * credential error comes back. Every key built here begins with its family id, so a refresh
     * between calls can change where keys point.
     */
    CloudConfig cloudConfig = new CloudConfig();

    @Override
    public void listObject(final ListRequest request, final Callback<ListResponse> callback)
    {
        
        // Only listObject refreshes an invalid config before its first attempt. The other
        // operations reject an invalid config with "-5" and leave refreshing to credential errors.
        if (!HttpUtils.checkCloudInfo(cloudConfig))
        {
            cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
        }
        
        doListObject(request, new Callback<ListResponse>()
        {
            // The retry calls doListObject with the caller's own callback, not with this wrapper.
            // A second credential error therefore goes straight to the caller, and there is at
            // most one retry per call.
            @Override
            public void exception(final ActionException exception)
            {
                // On credential errors refresh the cloud info and retry once
                if (exception.getErrorMessage().contains("ErrorAccessDenied")
                    || exception.getErrorMessage().contains("ErrorExpiredToken")
                    || exception.getErrorMessage().contains("ErrorInvalidAccessKeyId"))
                {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    
                    if (HttpUtils.checkCloudInfo(cloudConfig))
                    {
                        doListObject(request, callback);
                    }
                    else
                    {
                        callback.exception(exception);
                    }
                }
                else
                {
                    callback.exception(exception);
                }
            }
            
            @Override
            public void handle(final ListResponse data)
            {
                callback.handle(data);
            }
        });
        
    }
    
    /**
     * Lists keys under the family id plus the requested path, passing delimiter, page size and
     * marker through to ListObject, which answers the callback.
     */
    private void doListObject(final ListRequest request, final Callback<ListResponse> callback)
    {
        // A null request or path, or a config that checkCloudInfo rejects, fails with "-5" before
        // any listing.
        if ((request == null) || (request.getFilePath() == null) || !HttpUtils.checkCloudInfo(cloudConfig))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        
        Map<String, String> parameter = new HashMap<String, String>();

        // NFKC folds compatibility characters, so a full-width "Ｆｉｌｅ" becomes "File". Upload,
        // rename and copy normalize the same way, so the same key is reached.
        String normStr = Normalizer.normalize(request.getFilePath(), Form.NFKC);
        String filePath = cloudConfig.getFamilyId() + File.separator + normStr;

        // Prevents a doubled separator: with family "F", both "docs" and "/docs" give the prefix
        // "F/docs".
        if (normStr.startsWith(File.separator))
        {
            filePath = cloudConfig.getFamilyId() + normStr;
        }

        parameter.put("prefix", filePath);
        
        parameter.put("delimiter", request.getDelimiter());
        
        // A limit of 0 becomes a page of 20 keys. Any other value is sent as its decimal text, so
        // 50 gives "50".
        parameter.put("max-keys", request.getLimit() == 0 ? "20" : request.getLimit() + "");
        
        if (request.getMarker() != null)
        {
            String markStr = request.getMarker();
            
            // The marker key is built from the raw marker text. The normalized form decides only
            // whether a separator is inserted: "a/b" gives "F/a/b" and "/a/b" gives "F/a/b".
            String markerPath = cloudConfig.getFamilyId() + File.separator + markStr;
            
            String markerFormat = Normalizer.normalize(markStr, Form.NFKC);
            if (markerFormat.startsWith(File.separator))
            {
                markerPath = cloudConfig.getFamilyId() + request.getMarker();
            }
        
            // Only leading and trailing whitespace is removed, so inner spaces such as in
            // "F/my file" stay part of the key.
            markerPath = markerPath.trim();
            
            parameter.put("marker", markerPath);
        }
        
        ListObject.listS3Object(cloudConfig, parameter, callback);
    }
    
    @Override
    public void getObject(final ObjectStorage storage, final Callback<StorageResponse> callback)
    {
        // Unlike listObject, no refresh happens before the first attempt. Credential errors are
        // retried once with the caller's callback, as in listObject.
        doGetObject(storage, new Callback<StorageResponse>()
        {
            @Override
            public void exception(final ActionException exception)
            {
                if (exception.getErrorMessage().contains("ErrorAccessDenied")
                    || exception.getErrorMessage().contains("ErrorExpiredToken")
                    || exception.getErrorMessage().contains("ErrorInvalidAccessKeyId"))
                {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    
                    if (HttpUtils.checkCloudInfo(cloudConfig))
                    {
                        doGetObject(storage, callback);
                    }
                    else
                    {
                        callback.exception(exception);
                    }
                }
                else
                {
                    callback.exception(exception);
                }
            }
            
            @Override
            public void handle(final StorageResponse data)
            {
                callback.handle(data);
            }
        });
    }
    
    /**
     * Downloads one object to storage.getLocalPath(). Both the cloud and local paths must be
     * non-empty and the config valid, otherwise "-5" is reported.
     */
    private void doGetObject(final ObjectStorage storage, final Callback<StorageResponse> callback)
    {
        if (storage == null || StringUtils.isEmpty(storage.getFilePath()) || StringUtils.isEmpty(storage.getLocalPath()) || !HttpUtils.checkCloudInfo(cloudConfig))
        {
            callback.exception(new ActionException("-5"));
            return;
        }

        String normStr = Normalizer.normalize(storage.getFilePath(), Form.NFKC);
        // Same key rule as listing: "pics/a.jpg" and "/pics/a.jpg" both map to "F/pics/a.jpg".
        String cloudPath = cloudConfig.getFamilyId() + File.separator + normStr;

        if (normStr.startsWith(File.separator))
        {
            cloudPath = cloudConfig.getFamilyId() + normStr;
        }

        GetObject.getS3Object(cloudConfig, cloudPath, storage.getLocalPath(), callback);
    }
    
    @Override
    public void deleteObject(final List<ObjectStorage> objects, final Callback<StorageResponse> callback)
    {
        // A retry runs the whole batch again, including objects already deleted on the first pass.
        doDeleteObjects(objects, new Callback<StorageResponse>()
        {
            @Override
            public void exception(final ActionException exception)
            {
                if (exception.getErrorMessage().contains("ErrorAccessDenied")
                    || exception.getErrorMessage().contains("ErrorExpiredToken")
                    || exception.getErrorMessage().contains("ErrorInvalidAccessKeyId"))
                {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    
                    if (HttpUtils.checkCloudInfo(cloudConfig))
                    {
                        doDeleteObjects(objects, callback);
                    }
                    else
                    {
                        callback.exception(exception);
                    }
                }
                else
                {
                    callback.exception(exception);
                }
            }
            
            @Override
            public void handle(final StorageResponse data)
            {
                callback.handle(data);
            }
        });
    }
    
    /**
     * Deletes a batch and answers with one StorageResponse that is successful only if every path
     * was deleted.
     */
    private void doDeleteObjects(final List<ObjectStorage> objects, final Callback<StorageResponse> callback)
    {
        if (objects == null || !HttpUtils.checkCloudInfo(cloudConfig))
        {
            callback.exception(new ActionException("-5"));
            return;
        }

        // Every path is checked before anything is deleted, so a single empty path fails the whole
        // batch with "-5" and nothing is removed.
        for (ObjectStorage object : objects)
        {
            if (StringUtils.isEmpty(object.getFilePath()))
            {
                callback.exception(new ActionException("-5"));
                return;
            }
        }

        boolean allSuccess = true;

        // Deletions run in list order through deleteDirectory with no callback, and stop at the
        // first failure. Objects deleted before the failure stay deleted.
        for (ObjectStorage object : objects)
        {
            boolean result = deleteDirectory(object.getFilePath(), null);
            
            if (!result)
            {
                allSuccess = false;
                break;
            }
        }

        // An empty list skips both loops and answers with success.
        StorageResponse back = new StorageResponse();
        back.setSucess(false);

        if (allSuccess)
        {
            back.setSucess(true);
        }

        callback.handle(back);
    }

    @Override
    public void uploadObject(final S3StorageModel model, final Callback<UploadResult> callback)
    {
        doUploadObject(model, new Callback<UploadResult>()
        {
            @Override
            public void exception(final ActionException exception)
            {
                if (exception.getErrorMessage().contains("ErrorAccessDenied")
                    || exception.getErrorMessage().contains("ErrorExpiredToken")
                    || exception.getErrorMessage().contains("ErrorInvalidAccessKeyId"))
                {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    
                    if (HttpUtils.checkCloudInfo(cloudConfig))
                    {
                        doUploadObject(model, callback);
                    }
                    else
                    {
                        callback.exception(exception);
                    }
                }
                else
                {
                    callback.exception(exception);
                }
            }
            
            @Override
            public void handle(final UploadResult data)
            {
                callback.handle(data);
            }
        });
    }
    
    /**
     * Uploads a folder marker or a file. The file goes up in one request or in parts depending on
     * its size, and pictures and videos get a thumbnail afterwards.
     */
    private void doUploadObject(final S3StorageModel model, final Callback<UploadResult> callback)
    {
        // Sets a JVM-wide system property, which turns off HTTP keep-alive for every later
        // connection in the process, not just this upload.
        System.setProperty("http.keepAlive", "false");
        
        // A cloud path, name and type are all required, along with a valid config. Any gap fails
        // with "-5".
        if (model == null || StringUtils.isEmpty(model.getCloudPath()) || StringUtils.isEmpty(model.getName()) || (model.getType() == null) || !HttpUtils.checkCloudInfo(cloudConfig))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        
        String normStr = Normalizer.normalize(model.getCloudPath(), Form.NFKC);
        
        String cloudPath = cloudConfig.getFamilyId() + File.separator + normStr;
        
        if (normStr.startsWith(File.separator))
        {
            cloudPath = cloudConfig.getFamilyId() + normStr;
        }
        
        // Makes the key unique when it is already taken: with "F/a.txt" present, "a.txt" is stored
        // as "F/a(1).txt".
        cloudPath = resolveAvailablePath(cloudPath);
        
        // An empty local path or DIRECTORY type creates a zero-byte object whose key is the folder
        // path. An exact existing key fails with "201" and nothing is written.
        if (StringUtils.isEmpty(model.getLocalPath()) || (model.getType() == StorageObjectType.DIRECTORY))
        {
            if (existsInCloud(cloudPath))
            {
                callback.exception(new ActionException("201"));
                return;
            }
            // The type's enum name, such as "DIRECTORY", is handed to PutObject together with the
            // empty body.
            PutObject.putS3Object(cloudConfig, new byte[0], cloudPath, model.getType().name(), null, callback);
        }
        else
        {
            File uploadFile = new File(model.getLocalPath());
            
            // A local path that names no existing file fails with "-5" before any data is read.
            if (!uploadFile.exists())
            {
                callback.exception(new ActionException("-5"));
                return;
            }
            
            // Derives the thumbnail key from the upload key: "F/pics/a.jpg" becomes
            // "thumbnailDir/pics/a.jpg_thumb", the same key doGetFileIcon reads.
            final String thumbnailPath = cloudPath.replace(cloudConfig.getFamilyId(), "thumbnailDir") + "_thumb";
            
            // 5 * 1024 * 1024 = 5,242,880 bytes. A file of exactly that size still goes in one
            // PutObject request, and anything larger goes through MultipartUpload. Both branches
            // read the whole file into memory first.
            if (uploadFile.length() <= 5 * 1024 * 1024)
            {
                byte[] actualData = FileUtil.readData(uploadFile);
                
                PutObject.putS3Object(cloudConfig, actualData, cloudPath, model.getType().name(), null, new Callback<UploadResult>()
                {
                    @Override
                    public void exception(final ActionException exception)
                    {
                        callback.exception(exception);
                    }
                    
                    @Override
                    public void handle(final UploadResult data)
                    {
                        callback.handle(data);
                        
                        // The thumbnail is uploaded only after a successful result whose percent
                        // equals 1, and only for PICTURE or VIDEO. The caller's callback is passed
                        // on, so it also receives the thumbnail upload's results.
                        if (data.isSuccess() && (data.getPercent() == 1) && ((model.getType() == StorageObjectType.PICTURE) || (model.getType() == StorageObjectType.VIDEO)))
                        {
                            PutObject.putThumbnail(cloudConfig, thumbnailPath, model.getLocalPath(), model.getType(), callback);
                        }
                    }
                });
            }
            else
            {
                byte[] actualData = FileUtil.readData(uploadFile);
                
                // The data goes to MultipartUpload, which splits it into parts. The result
                // handling is the same as for a single request.
                MultipartUpload.putS3Object(cloudConfig, actualData, cloudPath, new Callback<UploadResult>()
                {
                    @Override
                    public void exception(final ActionException exception)
                    {
                        callback.exception(exception);
                    }
                    
                    @Override
                    public void handle(final UploadResult data)
                    {
                        callback.handle(data);
                        
                        if (data.isSuccess() && (data.getPercent() == 1) && ((model.getType() == StorageObjectType.PICTURE) || (model.getType() == StorageObjectType.VIDEO)))
                        {
                            PutObject.putThumbnail(cloudConfig, thumbnailPath, model.getLocalPath(), model.getType(), callback);
                        }
                    }
                });
            }

        }
    }
    
    @Override
    public void renameObject(final String oldPath, final String newPath, final Callback<StorageResponse> callback)
    {
        // Credential errors are retried once, as in the other wrappers. moveObject also reaches
        // doRenameObject through this wrapper.
        doRenameObject(oldPath, newPath, new Callback<StorageResponse>()
        {
            @Override
            public void exception(final ActionException exception)
            {
                if (exception.getErrorMessage().contains("ErrorAccessDenied")
                    || exception.getErrorMessage().contains("ErrorExpiredToken")
                    || exception.getErrorMessage().contains("ErrorInvalidAccessKeyId"))
                {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    
                    if (HttpUtils.checkCloudInfo(cloudConfig))
                    {
                        doRenameObject(oldPath, newPath, callback);
                    }
                    else
                    {
                        callback.exception(exception);
                    }
                }
                else
                {
                    callback.exception(exception);
                }
            }
            
            @Override
            public void handle(StorageResponse data)
            {
                callback.handle(data);
            }
        });
    }
    
    /**
     * newName is a full path relative to the family id, not just a new last segment. Paths
     * containing "." are moved as one object, unless keys lie under them. Other paths are treated
     * as folders, and every key under the prefix is moved.
     */
    private void doRenameObject(final String path, final String newName, final Callback<StorageResponse> callback)
    {

        // The old path is normalized before the emptiness check. newName is used as given here and
        // is normalized later, in moveWithThumbnail.
        String normPath = Normalizer.normalize(path, Form.NFKC);
        
        if (StringUtils.isEmpty(normPath) || StringUtils.isEmpty(newName) || !HttpUtils.checkCloudInfo(cloudConfig))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        
        // The target key is the family id plus newName with no separator handling. An exact match
        // already in the store fails with "201" before anything is moved.
        String cloudPath = cloudConfig.getFamilyId() + File.separator + newName;
        
        if (existsInCloud(cloudPath))
        {
            callback.exception(new ActionException("201"));
            return;
        }
        
        // Any "." in the path, folder names included, selects the single-object move, unless keys
        // lie under the path, as under a folder named "v1.2".
        if (normPath.contains(".") && !hasKeysUnder(normPath))
        {
            moveWithThumbnail(normPath, newName, callback);
        }
        else
        {
            // The listing has no delimiter, so it returns keys at every depth under the folder,
            // not just its direct children.
            Map<String, String> parameter = new HashMap<String, String>();
            
            String filePath = cloudConfig.getFamilyId() + File.separator + normPath;
            
            if (normPath.startsWith(File.separator))
            {
                filePath = cloudConfig.getFamilyId() + normPath;
            }
            
            parameter.put("prefix", filePath);
            
            // This ListObject overload returns its ListResponse directly instead of through a
            // callback, so the loop below sees the full listing.
            ListResponse response = ListObject.listS3Object(cloudConfig, parameter);
            
            List<S3StorageModel> objects = response.getStorageObjectList();
            
            // When no list could be read, the path is moved as a single object with the caller's
            // callback.
            if (objects == null)
            {
                moveWithThumbnail(normPath, newName, callback);
                
                return;
            }
            
            // Every key's outcome, the folder key's and each child's, goes to moves, which answers
            // the caller once after the loop.
            FolderMoveCallback moves = new FolderMoveCallback();
            for (S3StorageModel object : objects)
            {
                // A plain prefix match would also pick up neighbours: with prefix "F/docs", the
                // key "F/docs2/a" is skipped, while "F/docs" and "F/docs/a" are moved. A prefix
                // ending in a separator keeps every listed key.
                if (!object.getCloudPath().equals(filePath) && !filePath.endsWith(File.separator) && !object.getCloudPath().startsWith(filePath + File.separator))
                {
                    continue;
                }
                // With family "F", folder "docs" and new name "archive", the key "F/docs/a.txt"
                // gives oldName "docs/a.txt" and actualRename "archive/a.txt".
                String oldName = object.getCloudPath().replace(cloudConfig.getFamilyId() + File.separator, "");
                String tempNew = object.getCloudPath().replace(normPath, newName);
                String actualRename = tempNew.replace(cloudConfig.getFamilyId() + File.separator, "");
                
                moveWithThumbnail(oldName, actualRename, moves);
            }
            moves.answer(callback);
        }
    }
    
    /**
     * A move is a copy followed by a delete of the original, done for the object and,
     * independently, for its thumbnail. Both run in turn on the calling thread. Leading separators
     * are stripped from both names so a key never starts "F//".
     */
    private void moveWithThumbnail(final String oldName, final String newName, final Callback<StorageResponse> callback)
    {
        // Only the new name is normalized here. The old name arrives already normalized from
        // doRenameObject.
        String normName = Normalizer.normalize(newName, Form.NFKC);
        
        String oldKey = oldName;
        
        while (oldKey.startsWith(File.separator))
        {
            oldKey = oldKey.substring(1);
        }
        
        String actualRename = normName;
        
        while (actualRename.startsWith(File.separator))
        {
            actualRename = actualRename.substring(1);
        }
        
        // A final copy of the stripped key, so the anonymous callback below can build the delete
        // path from it.
        final String movedKey = oldKey;
        
        String cloudPath = cloudConfig.getFamilyId() + File.separator + oldKey;
        String newCloudPath = cloudConfig.getFamilyId() + File.separator + actualRename;
        
        // The original is deleted only after the copy reports success. The delete receives the
        // caller's callback, so on success the caller hears from the delete and not from the copy.
        CopyObject.copyS3Object(cloudConfig, cloudPath, newCloudPath, new Callback()
        {
            @Override
            public void exception(final ActionException exception)
            {
                callback.exception(exception);
            }
            
            @Override
            public void handle(final Object data)
            {
                StorageResponse back = (StorageResponse)data;
                if (back.isSucess())
                {
                    String deleteCloudPath = cloudConfig.getFamilyId() + File.separator + movedKey;
                    
                    DeleteObject.deleteBucketObject(deleteCloudPath, cloudConfig, callback);
                }
            }
        });
        
        // The thumbnail is moved with the same copy-then-delete steps, but every outcome is
        // dropped. Objects without a thumbnail, such as documents or folders, move normally.
        String oldCloudPath = "thumbnailDir" + File.separator + oldKey + "_thumb";
        String newCloudThumPath = "thumbnailDir" + File.separator + actualRename + "_thumb";
        
        CopyObject.copyS3Object(cloudConfig, oldCloudPath, newCloudThumPath, new Callback()
        {
            @Override
            public void handle(final Object data)
            {
                StorageResponse back = (StorageResponse)data;
                
                if (back.isSucess())
                {
                    String deleteCloudPath = "thumbnailDir" + File.separator + movedKey + "_thumb";
                    
                    DeleteObject.deleteBucketObject(deleteCloudPath, cloudConfig, new Callback()
                    {
                        @Override
                        public void handle(final Object data)
                        {

                        }
                        
                        @Override
                        public void exception(final ActionException exception)
                        {
                            
                        }
                    });
                }

            }
            
            @Override
            public void exception(final ActionException exception)
            {
                
            }
        });
    }
    
    /**
     * The target is made unique before renaming: with "F/b/a.txt" taken, newPath "b/a.txt" becomes
     * "b/a(1).txt" once the family prefix is stripped, and renameObject then does the move and its
     * credential retry.
     */
    @Override
    public void moveObject(final String oldPath, final String newPath, final Callback<StorageResponse> callback)
    {
        String cloudPath = cloudConfig.getFamilyId() + File.separator + newPath;
        
        String xx = cloudPath;
        
        // A literal "/" is checked here, while the other methods check File.separator.
        if (newPath.startsWith("/"))
        {
            xx = cloudConfig.getFamilyId() + newPath;
        }
        
        String actualNewPath = resolveAvailablePath(xx);
        
        actualNewPath = actualNewPath.replace(cloudConfig.getFamilyId() + File.separator, "");
        
        renameObject(oldPath, actualNewPath, callback);
    }
    
    @Override
    public void deleteObject(final ObjectStorage object, final Callback<StorageResponse> callback)
    {
        // Credential errors are retried once, as in the other wrappers.
        doDeleteObject(object, new Callback<StorageResponse>()
        {
            @Override
            public void exception(final ActionException exception)
            {
                if (exception.getErrorMessage().contains("ErrorAccessDenied")
                    || exception.getErrorMessage().contains("ErrorExpiredToken")
                    || exception.getErrorMessage().contains("ErrorInvalidAccessKeyId"))
                {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    
                    if (HttpUtils.checkCloudInfo(cloudConfig))
                    {
                        doDeleteObject(object, callback);
                    }
                    else
                    {
                        callback.exception(exception);
                    }
                }
                else
                {
                    callback.exception(exception);
                }
            }
            
            @Override
            public void handle(final StorageResponse data)
            {
                callback.handle(data);
            }
        });
    }
    
    /**
     * Removes one file or a whole folder tree through deleteDirectory, which answers the caller's
     * callback.
     */
    private void doDeleteObject(final ObjectStorage storage, final Callback<StorageResponse> callback)
    {

        if (storage == null || StringUtils.isEmpty(storage.getFilePath()) || !HttpUtils.checkCloudInfo(cloudConfig))
        {
            callback.exception(new ActionException("-5"));
            return;
        }
        
        deleteDirectory(storage.getFilePath(), callback);
    }
    
    /**
     * Deletes one object by its full key and then, on success, its thumbnail. The return value
     * reflects only the main object, because the thumbnail delete result is ignored.
     */
    private boolean deleteObjectAndThumbnail(final String path, final Callback<StorageResponse> callback)
    {
        if (DeleteObject.deleteBucketObject(path, cloudConfig, callback))
        {
            // Every caller in this class passes null, so this success response is never sent from
            // here. Results travel back through the returned boolean instead.
            if (callback != null)
            {
                StorageResponse back = new StorageResponse();
                back.setSucess(true);
                callback.handle(back);
            }
        }
        else
        {
            return false;
        }
        
        // The thumbnail key is "thumbnailDir" plus the given path plus "_thumb", with one
        // separator between the first two parts.
        String cloudPath = "thumbnailDir" + File.separator + path + "_thumb";
        
        if (path.startsWith(File.separator))
        {
            cloudPath = "thumbnailDir" + path + "_thumb";
        }
        
        DeleteObject.deleteBucketObject(cloudPath, cloudConfig, null);
        
        return true;
    }
    
    /**
     * Deletes a path depth-first: it lists the direct children with delimiter "/", removes files
     * directly and recurses into sub-folders, then deletes the folder's own key. The returned
     * boolean matches what is sent to a non-null callback.
     */
    private boolean deleteDirectory(final String path, final Callback<StorageResponse> callback)
    {

        Map<String, String> param = new HashMap<String, String>();
        String filePath = cloudConfig.getFamilyId() + File.separator + path;

        String normPath = Normalizer.normalize(path, Form.NFKC);
        // A trailing separator is added so only keys inside the folder match: "docs" lists
        // "F/docs/", which leaves out "F/docs2". A path already ending in "/" keeps its raw form
        // in the prefix.
        if (!normPath.endsWith("/"))
        {
            filePath = cloudConfig.getFamilyId() + File.separator + normPath + File.separator;
        }

        param.put("prefix", filePath);

        param.put("delimiter", "/");
        
        ListResponse back = ListObject.listS3Object(cloudConfig, param);
        
        List<S3StorageModel> objects = null;
        
        if (back.isSucess())
        {
            objects = back.getStorageObjectList();
        }
        // A failed listing is reported as "-4" and nothing is deleted.
        if (objects == null)
        {
            if (callback != null)
            {
                callback.exception(new ActionException("-4"));
                return false;
            }
            else
            {
                return false;
            }
        }
        
        // No children means the path is a file or an empty folder. "a.txt" lists "F/a.txt/", finds
        // nothing, and deletes the key "F/a.txt" itself.
        if (objects.isEmpty())
        {
            boolean raw = deleteObjectAndThumbnail(cloudConfig.getFamilyId() + File.separator + normPath, null);
            if (raw)
            {
                if (callback != null)
                {
                    StorageResponse back1 = new StorageResponse();
                    back1.setSucess(true);
                    callback.handle(back1);
                }
                return true;
            }
            else
            {
                if (callback != null)
                {
                    // The message text "undefind error" is what the caller receives; code matching
                    // it must use this exact spelling.
                    callback.exception(new ActionException("undefind error"));
                }
                return false;
            }
            
        }
        else
        {
            boolean allSuccess = true;
            
            // A child key containing "." is deleted as a file. Any other key is treated as a
            // folder: "F/docs/sub" is stripped to "docs/sub" and recursed, which lists
            // "F/docs/sub/".
            for (S3StorageModel object : objects)
            {
                if (!object.getCloudPath().equals(filePath))
                {
                    boolean result = false;
                    
                    if (object.getCloudPath().contains("."))
                    {
                        result = deleteObjectAndThumbnail(object.getCloudPath(), null);
                    }
                    else
                    {
                        String path1 = object.getCloudPath().replace(cloudConfig.getFamilyId() + File.separator, "");
                        
                        result = deleteDirectory(path1, null);
                    }
                    
                    if (result)
                    {

                    }
                    else
                    {
                        // The first failed child stops the loop. Children already deleted stay
                        // deleted, and the folder key itself is kept.
                        allSuccess = false;
                        break;
                    }
                }
            }

            if (allSuccess)
            {
                // The folder's own key, such as "F/docs", is deleted only after every child has
                // gone.
                boolean raw = deleteObjectAndThumbnail(cloudConfig.getFamilyId() + File.separator + normPath, null);
                if (raw)
                {
                    if (callback != null)
                    {
                        StorageResponse back1 = new StorageResponse();
                        back1.setSucess(true);
                        callback.handle(back1);
                    }
                    return true;
                }
                else
                {
                    if (callback != null)
                    {
                        StorageResponse back1 = new StorageResponse();
                        back1.setSucess(false);
                        callback.handle(back1);
                    }
                    return false;
                }
            }
            else
            {
                if (callback != null)
                {
                    StorageResponse back1 = new StorageResponse();
                    back1.setSucess(false);
                    callback.handle(back1);
                }
                return false;
            }
        }
    }
    
    @Override
    public void copyObject(final String sourcePath, final String desPath, final Callback<StorageResponse> callback)
    {
        // Credential errors are retried once. The retry runs doCopyObject again, so a new unique
        // destination name is resolved.
        doCopyObject(sourcePath, desPath, new Callback<StorageResponse>()
        {
            @Override
            public void exception(final ActionException exception)
            {
                if (exception.getErrorMessage().contains("ErrorAccessDenied")
                    || exception.getErrorMessage().contains("ErrorExpiredToken")
                    || exception.getErrorMessage().contains("ErrorInvalidAccessKeyId"))
                {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    
                    if (HttpUtils.checkCloudInfo(cloudConfig))
                    {
                        doCopyObject(sourcePath, desPath, callback);
                    }
                    else
                    {
                        callback.exception(exception);
                    }
                }
                else
                {
                    callback.exception(exception);
                }
            }
            
            @Override
            public void handle(final StorageResponse data)
            {
                callback.handle(data);
            }
        });
    }
    
    /**
     * A copy keeps the source, and the destination name is made unique first. For a path without
     * ".", or with keys under it, the folder key is copied first, then every key under its prefix.
     */
    private void doCopyObject(final String sourcePath, final String desPath, final Callback<StorageResponse> callback)
    {
        if (StringUtils.isEmpty(sourcePath) || StringUtils.isEmpty(desPath) || !HttpUtils.checkCloudInfo(cloudConfig))
        {
            callback.exception(new ActionException("-5"));
            return;
        }

        // desPath is taken as relative to the family id. Leading separators in it are stripped
        // later, in copyWithThumbnail.
        String xx = cloudConfig.getFamilyId() + File.separator + desPath;

        xx = resolveAvailablePath(xx);

        // Removes the "F/" prefix, so copyWithThumbnail receives a path relative to the family id
        // again, such as "docs(1)".
        String actualPath = xx.replace(cloudConfig.getFamilyId() + File.separator, "");
        
        String preName = Normalizer.normalize(sourcePath, Form.NFKC);
        
        if (!preName.contains(".") || hasKeysUnder(preName))
        {
            // The folder key itself is copied with the caller's callback, so the caller's answer
            // comes from this copy and not from the children.
            copyWithThumbnail(preName, actualPath, callback);
            
            Map<String, String> parameter = new HashMap<String, String>();
            
            String filePath = cloudConfig.getFamilyId() + File.separator + preName;
            
            if (preName.startsWith(File.separator))
            {
                filePath = cloudConfig.getFamilyId() + preName;
            }
            
            parameter.put("prefix", filePath);
            
            // The listing has no delimiter, so keys at every depth under the source prefix are
            // returned.
            ListResponse response = ListObject.listS3Object(cloudConfig, parameter);
            
            List<S3StorageModel> objects = response.getStorageObjectList();
            // When no list could be read, the source is copied as a single key with the caller's
            // callback and the method ends.
            if (objects == null)
            {
                copyWithThumbnail(preName, actualPath, callback);
                return;
            }
            
            for (S3StorageModel object : objects)
            {
                // Skips the folder key itself, which ends with preName, and any neighbour outside
                // it. With source "docs" and destination "docs(1)", "F/docs/a.txt" is copied to
                // "docs(1)/a.txt".
                if (!object.getCloudPath().endsWith(preName) && (filePath.endsWith(File.separator) || object.getCloudPath().startsWith(filePath + File.separator)))
                {
                    String oldName = object.getCloudPath().replace(cloudConfig.getFamilyId() + File.separator, "");
                    String tempNew = object.getCloudPath().replace(preName, actualPath);
                    String actualRename = tempNew.replace(cloudConfig.getFamilyId() + File.separator, "");
                    
                    // Child copies only log their outcome, so the caller learns nothing about
                    // them.
                    copyWithThumbnail(oldName, actualRename, new LoggingCallback(oldName));
                }
            }
        }
        else
        {
            copyWithThumbnail(preName, actualPath, callback);
        }
    }
    
    /**
     * Copies one object and, independently, its thumbnail. Both names are relative to the family
     * id and have their leading separators stripped.
     */
    private void copyWithThumbnail(final String sourcePath, final String desPath, final Callback<StorageResponse> callback)
    {
        String normName = Normalizer.normalize(desPath, Form.NFKC);
        
        String oldKey = sourcePath;
        
        while (oldKey.startsWith(File.separator))
        {
            oldKey = oldKey.substring(1);
        }
        
        String actualRename = normName;
        
        while (actualRename.startsWith(File.separator))
        {
            actualRename = actualRename.substring(1);
        }
        
        String cloudPath = cloudConfig.getFamilyId() + File.separator + oldKey;
        String newCloudPath = cloudConfig.getFamilyId() + File.separator + actualRename;
        
        // SuccessCallback hands the caller a fresh success response for any handled result, and
        // passes errors through.
        CopyObject.copyS3Object(cloudConfig, cloudPath, newCloudPath, new SuccessCallback(callback));
        
        String oldCloudPath = "thumbnailDir" + File.separator + oldKey + "_thumb";
        String newCloudThumPath = "thumbnailDir" + File.separator + actualRename + "_thumb";

        // The thumbnail copy only logs its outcome, so a missing thumbnail does not affect the
        // caller.
        CopyObject.copyS3Object(cloudConfig, oldCloudPath, newCloudThumPath, new LoggingCallback(oldKey));
    }

    @Override
    public void getFileIcon(final ObjectStorage storage, final Callback<StorageResponse> callback)
    {
        // Credential errors are retried once, as in the other wrappers.
        doGetFileIcon(storage, new Callback<StorageResponse>()
        {
            @Override
            public void exception(final ActionException exception)
            {
                if (exception.getErrorMessage().contains("ErrorAccessDenied")
                    || exception.getErrorMessage().contains("ErrorExpiredToken")
                    || exception.getErrorMessage().contains("ErrorInvalidAccessKeyId"))
                {
                    cloudConfig = StorageUtil.getInstance().refreshCloudInfo("CLOUD_FAMILY");
                    
                    if (HttpUtils.checkCloudInfo(cloudConfig))
                    {
                        doGetFileIcon(storage, callback);
                    }
                    else
                    {
                        callback.exception(exception);
                    }
                }
                else
                {
                    callback.exception(exception);
                }
            }
            
            @Override
            public void handle(final StorageResponse data)
            {
                callback.handle(data);
            }
        });
    }
    
    /**
     * Downloads a thumbnail to the local path. It needs the same inputs as doGetObject, but uses
     * the thumbnail key rule instead of the family-id rule.
     */
    private void doGetFileIcon(final ObjectStorage storage, final Callback<StorageResponse> callback)
    {
        if (storage == null || StringUtils.isEmpty(storage.getFilePath()) || StringUtils.isEmpty(storage.getLocalPath()) || !HttpUtils.checkCloudInfo(cloudConfig))
        {
            callback.exception(new ActionException("-5"));
            return;
        }

        String normStr = Normalizer.normalize(storage.getFilePath(), Form.NFKC);
        // "pics/a.jpg" reads "thumbnailDir/pics/a.jpg_thumb", the key doUploadObject writes for
        // "F/pics/a.jpg".
        String cloudPath = "thumbnailDir" + File.separator + normStr + "_thumb";

        if (normStr.startsWith(File.separator))
        {
            cloudPath = "thumbnailDir" + normStr + "_thumb";
        }

        // Uses getS3ObjectData, a different GetObject entry point from the one doGetObject uses.
        GetObject.getS3ObjectData(cloudConfig, cloudPath, storage.getLocalPath(), callback);
    }
    
    // Returns the path itself, or a numbered variant if an object with that path already exists
    private String resolveAvailablePath(final String raw)
    {
        // "F/docs/a(2).txt" splits into folder "F/docs/", name "a(2)" and type ".txt".
        JSONObject temp = splitPath(raw);
        
        String fatherFolder = JsonUtil.getParameter(temp, "fatherFolder");
        
        String tempName = Normalizer.normalize(JsonUtil.getParameter(temp, "fileName"), Form.NFKC);
        
        String type = JsonUtil.getParameter(temp, "type");
        
        Map<String, String> param = new HashMap<String, String>();
        
        // A trailing "(n)" is cut from the name, so "a(2)" becomes "a". The listing with prefix
        // "F/docs/a" then also returns "a.txt", "a(1).txt" and other siblings.
        int left = tempName.lastIndexOf("(");
        
        int right = tempName.lastIndexOf(")");
        
        if ((right >= 0) && (left >= 0) && (left < right))
        {
            tempName = tempName.substring(0, left);
        }
        
        param.put("prefix", fatherFolder + tempName);
        
        List<S3StorageModel> objects = ListObject.listS3Object(cloudConfig, param).getStorageObjectList();
        
        List<String> objectNames = new ArrayList<String>();
        
        // When no list could be read, the path is kept as it is.
        if (objects == null)
        {
            return raw;
        }
        
        boolean finded = false;
        
        // Every listed key is collected for buildUniqueName, but a new name is chosen only when
        // some key equals raw exactly.
        for (S3StorageModel object : objects)
        {
            objectNames.add(object.getCloudPath());
            
            if (object.getCloudPath().equals(raw))
            {
                finded = true;
            }
        }
        
        if (finded)
        {
            return buildUniqueName(tempName, objectNames, fatherFolder, type);
        }
        else
        {
            return raw;
        }
    }
    
    /**
     * True when keys lie under the path as under a folder: "v1.2" has "F/v1.2/a.txt" under it.
     */
    private boolean hasKeysUnder(final String path)
    {
        Map<String, String> param = new HashMap<String, String>();
        String familyPrefix = path.startsWith(File.separator) ? cloudConfig.getFamilyId() : cloudConfig.getFamilyId() + File.separator;
        param.put("prefix", familyPrefix + path + File.separator);
        
        List<S3StorageModel> objects = ListObject.listS3Object(cloudConfig, param).getStorageObjectList();
        
        return objects != null && !objects.isEmpty();
    }
    
    /**
     * Answers whether an exact key exists. A prefix listing for "F/a" also returns "F/a.txt", so
     * each key is compared in full and only an equal one counts.
     */
    private boolean existsInCloud(final String cloudPath)
    {
        Map<String, String> param = new HashMap<String, String>();
        param.put("prefix", cloudPath);
        
        List<S3StorageModel> objects = ListObject.listS3Object(cloudConfig, param).getStorageObjectList();
        
        // A failed or empty listing counts as not present.
        if (objects == null)
        {
            return false;
        }
        
        for (S3StorageModel object : objects)
        {
            if (object.getCloudPath().equals(cloudPath))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Splits a key into "fatherFolder" (with its trailing "/"), "fileName" and "type" (the
     * extension with its dot). The parts are returned as a JSONObject.
     */
    private static JSONObject splitPath(final String raw)
    {
        JSONObject temp = new JSONObject();
        int lastLeft = raw.lastIndexOf("/");
        
        // If the last "." comes before the last "/", it belongs to a folder, so "F/v1.2/readme"
        // gives the name "readme" and an empty type.
        int lastRight = raw.lastIndexOf(".");
        
        try
        {
            if (lastLeft > 0)
            {
                String temppath = raw.substring(lastLeft + 1, lastRight < lastLeft ? raw.length() : lastRight);
                
                // The folder part ends at the last occurrence of the name in the whole key:
                // "F/docs/a.txt" gives "F/docs/".
                temp.put("fatherFolder", raw.substring(0, raw.lastIndexOf(temppath)));
                temp.put("fileName", temppath);
                temp.put("type", raw.substring(raw.lastIndexOf(temppath) + temppath.length(), raw.length()));
                
            }
            else
            {
                // Keys with no "/" after the first character take this branch.
                String temppath = raw.substring(0, lastRight == -1 ? raw.length() : lastRight);
                temp.put("fatherFolder", raw.substring(0, raw.lastIndexOf(temppath)));
                temp.put("fileName", temppath);
                temp.put("type", raw.substring(raw.lastIndexOf(temppath) + temppath.length(), raw.length() - 1));
            }
        }
        catch (JSONException e)
        {
            Logger.error(logTag, "get file Struct jsonException");
        }
        return temp;
    }
    
    /**
     * Picks the first numbered variant of tempName that is not among the listed keys. Each
     * candidate is checked as fatherFolder + name + type, with counting starting at 1.
     */
    private static String buildUniqueName(final String tempName, final List<String> objectNames, final String fatherFolder, final String type) {
        int index = 1;
        String finalName = null;

        int left = tempName.lastIndexOf("(");
        int right = tempName.lastIndexOf(")");

        // Without a parenthesised part, "(n)" is appended: when "F/docs/a.txt" and
        // "F/docs/a(1).txt" are listed, the result is "F/docs/a(2).txt".
        if (left == -1 || right == -1 || right <= left) {
            finalName = fatherFolder + tempName + type;
            for (index = 1; index < Integer.MAX_VALUE; index++) {
                String newName = tempName + "(" + index + ")";
                if (!objectNames.contains(fatherFolder + newName + type)) {
                    finalName = fatherFolder + newName + type;
                    break;
                }
            }
        } else {
            String ob = tempName.substring(left + 1, right);
            char[] charArrays = ob.toCharArray();
            boolean isNumber = true;
            // Checks that every character between the last "(" and the last ")" is a digit.
            for (int j = charArrays.length - 1; j >= 0; j--) {
                if (!Character.isDigit(charArrays[j])) {
                    isNumber = false;
                    break;
                }
            }
            if (isNumber) {
                for (index = 1; index < Integer.MAX_VALUE; index++) {
                    // For an all-digit group, replace swaps every occurrence of those digits in
                    // tempName for the candidate number, not only the ones inside the parentheses.
                    String newName = tempName.replace(ob, String.valueOf(index));
                    if (!objectNames.contains(fatherFolder + newName + type)) {
                        finalName = fatherFolder + newName + type;
                        break;
                    }
                }
            } else {
                // A group with any non-digit character is kept, and "(n)" is appended after it:
                // "a(x)" becomes "a(x)(1)".
                for (index = 1; index < Integer.MAX_VALUE; index++) {
                    String newName = tempName + "(" + index + ")";
                    if (!objectNames.contains(fatherFolder + newName + type)) {
                        finalName = fatherFolder + newName + type;
                        break;
                    }
                }
            }

            // If no free name was found, the name is rebuilt unchanged from its parts.
            if (finalName == null) {
                finalName = fatherFolder + tempName + type;
            }
        }
        return finalName;
    }
    
    /**
     * Reports any handled copy result to the wrapped callback as a new success response, ignoring
     * the original success flag. Errors are passed through unchanged.
     */
    private static final class SuccessCallback implements Callback<StorageResponse>
    {
        private Callback<StorageResponse> callback;
        
        public SuccessCallback(final Callback<StorageResponse> callback)
        {
            this.callback = callback;
        }
        
        public void exception(final ActionException exception)
        {
            callback.exception(exception);
        }
        
        public void handle(final StorageResponse data)
        {
            StorageResponse back = new StorageResponse();
            back.setSucess(true);
            callback.handle(back);
        }
    }
    
    /**
     * Gathers the moves of a renamed folder's keys, which run one after another. The caller is
     * answered once, after the last key: with the first failure, else with the first unsuccessful
     * result, else with a success.
     */
    private static final class FolderMoveCallback implements Callback<StorageResponse>
    {
        /**
         * Becomes the latest response until an unsuccessful one arrives; from then on it stays
         * fixed. Success, failure, success leaves the failure.
         */
        private StorageResponse result;
        
        /**
         * The first exception is kept and later ones are dropped.
         */
        private ActionException failure;
        
        @Override
        public void exception(final ActionException exception)
        {
            if (failure == null)
            {
                failure = exception;
            }
        }
        
        @Override
        public void handle(final StorageResponse data)
        {
            if (result == null || result.isSucess())
            {
                result = data;
            }
        }
        
        /**
         * If no key was moved, neither field is set and the callback is not called at all.
         */
        void answer(final Callback<StorageResponse> callback)
        {
            if (failure != null)
            {
                callback.exception(failure);
            }
            else if (result != null)
            {
                callback.handle(result);
            }
        }
    }
    
    /**
     * Ends a copy chain that has no caller to answer: each outcome is logged at info level
     * together with the path it concerns.
     */
    private static final class LoggingCallback implements Callback<StorageResponse>
    {
        private String cloudPath;
        
        public LoggingCallback(final String cloudPath)
        {
            this.cloudPath = cloudPath;
        }
        
        @Override
        public void exception(final ActionException exception)
        {
            Logger.info(logTag, "common callback:" + cloudPath + " " + exception.getErrorMessage());
        }
        
        @Override
        public void handle(final StorageResponse data)
        {
            Logger.info(logTag, "common callback:" + cloudPath + " " + data.isSucess());
        }
        
    }
    
}
