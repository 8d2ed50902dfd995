/*
 * Implements cloud storage over HTTP for listing, downloading, deleting, uploading and fetching
 * icon data of files, each keyed by a DFS access token and the familyID read from shared
 * preferences. Each storage operation obtains its token through withDfsToken after any argument
 * checks, then builds a URL with buildUrl from the cloudConfig domain that the singleton's
 * constructor loads asynchronously. Listing, deletion and icon requests go through RequestQueue
 * and come back to doResponse, which routes by service number; downloads and uploads run outside
 * the queue and answer their callbacks directly. listObject stores the token in a field that
 * parseObjectList later reads to build download URLs.
 */
package com.huawei.netopen.mobile.sdk.storage.service.impl;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.RestUtil;
import com.huawei.netopen.common.util.StorageUtil;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.IService;
import com.huawei.netopen.mobile.sdk.network.CustomSslSocketFactory;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.network.RequestQueue;
import com.huawei.netopen.mobile.sdk.network.Response;
import com.huawei.netopen.mobile.sdk.network.SSLCertificateManager;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.storage.IStorageDriverService;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.CloudInitParam;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectListing;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.ObjectStorage;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageObject;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqListResult;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageReqResult;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DFS 云存储业务
 **/
public class DFSService implements IService, IStorageDriverService {
    /**
     * Tag passed to every Logger call in this class.
     */
    static final String className = DFSService.class.getName();

    /**
     * Lazily created single instance; only getInstance assigns it.
     */
    private static DFSService instance;

    /**
     * Token last received by listObject; parseObjectList puts it into each file's download URL, so
     * it is only set once a listing has been requested.
     */
    private String accessToken;

    /**
     * Starts loading the cloud configuration in the background; until its callback runs,
     * cloudConfig stays null and buildUrl returns an empty string, which the queued operations and
     * downloads report as error -5.
     */
    private DFSService() {
        //初始化云配置信息
        StorageUtil.getInstance().initCloudInfo("CLOUD_APP", new Callback<CloudConfig>() {

            @Override
            public void handle(CloudConfig data) {
                // Stores the loaded configuration; on failure the field stays null and only an
                // error is logged.
                cloudConfig = data;

            }

            @Override
            public void exception(ActionException e) {
                Logger.error(className, "get cloud info error");
            }
        });
    }

    /**
     * Domain source for buildUrl, written only by the constructor's callback. uploadObject fetches
     * its own configuration instead of reading this field.
     */
    private CloudConfig cloudConfig;

    /**
     * 获取单例
     *
     * @return DFSService
     */
    public static synchronized DFSService getInstance() {
        // synchronized makes concurrent first calls share one instance, so the constructor's
        // configuration load is started once.
        if (instance == null) {
            instance = new DFSService();
        }
        return instance;
    }

    /**
     * 处理请求的响应结果
     *
     * @param request  请求
     * @param response 响应结果
     */
    @Override
    public void doResponse(Request<?> request, Response<?> response) {
        // The callback was stored by the method that queued the request, and the unchecked casts
        // below rely on each service number having been paired with the matching callback type.
        final Callback<?> cb = request.getCallback();
        String result = response.getResponseStr();

        Exception exception = response.getException();

        // An empty body yields the carried exception or, if there is none, error -6; a non-empty
        // body with an exception still fails. The exception is cast to ActionException, so the
        // network layer has to supply that type.
        if (StringUtils.isEmpty(result)) {
            if (exception == null) {
                cb.exception(new ActionException("-6"));
            } else {
                cb.exception((ActionException) exception);
            }
        } else if (exception != null) {
            cb.exception((ActionException) exception);
        } else {
            try {
                JSONObject retObj = new JSONObject(result);
                // The code is read through RestUtil first; when that gives an empty value or
                // -99999, the body's error_code field is used instead, so {"error_code":"0"} still
                // reaches the success branch through the fallback.
                String retCode = RestUtil.getErrorCode(retObj);
                if (StringUtils.isEmpty(retCode) || "-99999".equals(retCode)) {
                    retCode = JsonUtil.getParameter(retObj, "error_code");
                }

                if ("0".equals(retCode)) {
                    // Service numbers are those set by listObject (20002), deleteObject (20007)
                    // and getFileIcon (20010); any other number succeeds without calling the
                    // callback.
                    switch (request.getServiceNumber()) {
                        case 20002:
                            parseObjectList(retObj, (Callback<StorageReqListResult>) cb);
                            break;

                        // Delete success carries nothing beyond the success flag.
                        case 20007:
                            // 删除文件处理回调
                            StorageReqResult delResult = new StorageReqResult();
                            delResult.setSucess(true);
                            ((Callback<StorageReqResult>) cb).handle(delResult);
                            break;
                        case 20010:
                            StorageReqResult iconResult = new StorageReqResult();
                            iconResult.setSucess(true);
                            StorageObject iconObj = new StorageObject();
                            // The icon value goes into the md5 slot, and size is parsed to a long
                            // by StringUtils.
                            iconObj.setMd5(JsonUtil.getParameter(retObj, "icon"));
                            iconObj.setSize(StringUtils.fomartStrToLong(JsonUtil.getParameter(retObj, "size")));
                            iconResult.setStorageObject(iconObj);
                            ((Callback<StorageReqResult>) cb).handle(iconResult);
                            break;

                        default:
                            break;
                    }
                } else {
                    // Failure codes are forwarded with errDesc as the message when the body has
                    // one.
                    if (retObj.has("errDesc")) {
                        cb.exception(new ActionException(retCode, JsonUtil.getParameter(retObj, "errDesc")));
                    } else {
                        cb.exception(new ActionException(retCode));
                    }
                }
            } catch (JSONException e) {
                Logger.error(className, "", e);
                // A body that is not valid JSON becomes error -7 carrying the parser's message.
                cb.exception(new ActionException("-7", e.getMessage()));
            }
        }
    }

    /**
     * Ignores cloudInfo; reports success as soon as a DFS token is obtained and forwards token
     * errors unchanged.
     */
    @Override
    public void initCloudInfo(CloudInitParam cloudInfo, Callback<StorageReqResult> cb) {
        //获取DFS token成功后直接返回成功
        withDfsToken(new Callback<String>() {
            public void handle(String token) {
                StorageReqResult result = new StorageReqResult();
                result.setSucess(true);
                cb.handle(result);
            }

            public void exception(ActionException e) {
                cb.exception(e);
            }
        });
    }

    @Override
    public void listObject(ObjectListing objectListing, Callback<StorageReqListResult> cb) {
        // A positive limit is required because it divides fromIndex when pageNum is computed.
        if (objectListing == null || objectListing.getFilePath() == null || objectListing.getLimit() <= 0) {
            cb.exception(new ActionException("-5"));
        } else {
            withDfsToken(new Callback<String>() {
                public void handle(String accessToken) {
                    // Saved for parseObjectList, which runs later from doResponse and needs the
                    // token for download URLs; each later listing overwrites it.
                    DFSService.this.accessToken = accessToken;

                    JSONObject postData = new JSONObject();
                    try {
                        postData.put("access_token", accessToken);
                        postData.put("sequenceNo", Util.createSequenceID());
                        postData.put("folderName", objectListing.getFilePath());
                        postData.put("orderBy", "createDate");
                        postData.put("descending", "true");
                        // Pages count from 1: fromIndex 40 with limit 20 gives page 3, and
                        // fromIndex 25 gives page 2 because of integer division.
                        postData.put("pageNum", objectListing.getFromIndex() / objectListing.getLimit() + 1);
                        postData.put("pageSize", objectListing.getLimit() + "");
                        postData.put("familyID", BaseSharedPreferences.getString("familyID"));
                    } catch (JSONException e) {
                        // A JSONException is only logged, and the request goes out with whatever
                        // fields were added before it.
                        Logger.error(className, "add acunt err");
                    }
                    String url = buildUrl("rest/storage/1.0/fileList?", postData);
                    // An empty URL means cloudConfig has not loaded yet or encoding failed.
                    if (StringUtils.isEmpty(url)) {
                        Logger.info(className, "get listObject url is null, for domain is null");
                        cb.exception(new ActionException("-5"));
                        return;
                    }
                    // The body repeats the parameters already encoded in the URL; service number
                    // 20002 sends the response to parseObjectList through doResponse.
                    Request<StorageReqListResult> request = new Request<>();
                    request.setMethod(Request.Method.POST);
                    request.setCallback(cb);
                    request.setService(DFSService.this);
                    request.setServiceNumber(20002);
                    request.setUrl(url);
                    request.setBody(postData.toString());
                    RequestQueue reqQueue = RequestQueue.getInstance();
                    reqQueue.add(request);
                    reqQueue.start();
                }

                public void exception(ActionException e) {
                    cb.exception(e);
                }
            });
        }
    }

    /**
     * Turns the fileList array of a successful listing into StorageObjects, each with a display
     * name, folder, size, creation time and download URL, then passes them to cb in one result.
     */
    private void parseObjectList(JSONObject retObj, Callback<StorageReqListResult> cb) {
        StorageReqListResult response = new StorageReqListResult();
        response.setSucess(true);
        // One parameter object is shared by all entries; only name changes per entry, so each URL
        // carries the current name and the accessToken stored by listObject.
        JSONObject rootPath = new JSONObject();
        try {
            rootPath.put("access_token", accessToken);
            rootPath.put("sequenceNo", BaseSharedPreferences.getString("familyID"));
            rootPath.put("familyID", BaseSharedPreferences.getString("familyID"));
        } catch (JSONException e) {
            Logger.error(className, "list ObjCallBack josn error");
        }

        // fileList arrives as a string and is parsed as a JSON array; if parsing fails, the whole
        // listing fails with -7.
        String fileList = JsonUtil.getParameter(retObj, "fileList");
        List<StorageObject> files = new ArrayList<>();
        try {
            JSONArray dataArray = new JSONArray(fileList);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject f_obj = dataArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (f_obj != null) {
                    String name = JsonUtil.getParameter(f_obj, "name");
                    //获取私有目录名
                    String fold = "";
                    // The private folder is the segment from index 8 up to the next "/" at or
                    // after index 9. Names without that later "/" keep an empty fold. For example,
                    // "/family/webCam01/a.jpg" gives fold "webCam01".
                    if (name.contains("webCam")) {
                        int start = 8;
                        int end = name.indexOf("/", 9);
                        if (end != -1) {
                            fold = name.substring(start, end);
                        }
                    }
                    //获取展示目录名
                    int index = name.indexOf(fold + "/") + (fold + "/").length();
                    // The display name is whatever follows the first fold + "/": for
                    // "/family/webCam01/a.jpg" it starts at 8 + 9 = 17, giving "a.jpg". With an
                    // empty fold it follows the first "/", so "/docs/a.txt" becomes "docs/a.txt".
                    String viewName = name.substring(index);

                    StorageObject storageObject = new StorageObject();
                    storageObject.setName(viewName);
                    storageObject.setCloudPath(name);
                    storageObject.setSize(StringUtils.fomartStrToLong(JsonUtil.getParameter(f_obj, "size")));
                    storageObject.setCreatedTimestamp(StringUtils.fomartStrToLong(JsonUtil.getParameter(f_obj, "createTime")));
                    storageObject.setFoldPath(fold);
                    try {
                        rootPath.put("name", JsonUtil.getParameter(f_obj, "name"));
                    } catch (JSONException e) {
                        Logger.error(className, "list ObjCallBack josn error2");
                    }
                    // If cloudConfig is still null, buildUrl returns an empty string and that
                    // empty URL is stored on the object.
                    String downloadUrl = buildUrl("rest/storage/1.0/file?", rootPath);
                    storageObject.setUrl(downloadUrl);
                    files.add(storageObject);

                }
            }

            response.setStorageObjectList(files);
            cb.handle(response);

        } catch (JSONException e) {
            cb.exception(new ActionException("-7"));
        }
    }

    /**
     * Downloads one file to a local path built from the remote path and the requested local path,
     * then reports that path both in the result and in its StorageObject.
     */
    @Override
    public void getObject(final ObjectStorage objectStorage, Callback<StorageReqResult> cb) {
        if (objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath())) {
            cb.exception(new ActionException("-5"));
            return;
        }
        withDfsToken(new Callback<String>() {
            public void handle(String accessToken) {
                JSONObject postData = new JSONObject();
                try {
                    postData.put("access_token", accessToken);
                    postData.put("sequenceNo", BaseSharedPreferences.getString("familyID"));
                    postData.put("name", objectStorage.getFilePath());
                    postData.put("familyID", BaseSharedPreferences.getString("familyID"));
                } catch (JSONException e) {
                    Logger.error(className, "listObject josn error");
                }
                String url = buildUrl("rest/storage/1.0/file?", postData);
                if (StringUtils.isEmpty(url)) {
                    Logger.info(className, "get listObject url is null, for domain is null");
                    cb.exception(new ActionException("-5"));
                    return;
                }
                //生成本地下载文件路径
                String downloadFilePath = FileUtil.createDownloadFileName(MobileSDKInitalCache.getInstance().getCtx(), objectStorage.getFilePath(), objectStorage.getLocalPath());
                // Both a reported exception and a false result end as error -3; the false case
                // calls this callback's own exception method to share that path.
                FileUtil.downLoadFile(url, downloadFilePath, 30000, new Callback<Boolean>() {
                    public void exception(ActionException exception) {
                        cb.exception(new ActionException("-3", exception.toString()));
                    }

                    @Override
                    public void handle(Boolean isSuccess) {
                        if (!isSuccess) {
                            exception(new ActionException("-3", "download failed"));
                            return;
                        }
                        StorageReqResult result = new StorageReqResult();
                        result.setSucess(true);
                        result.setLocalFilePath(downloadFilePath);
                        StorageObject storageObject = new StorageObject();
                        storageObject.setLocalPath(downloadFilePath);
                        result.setStorageObject(storageObject);
                        cb.handle(result);
                    }
                });
            }

            public void exception(ActionException e) {
                cb.exception(e);
            }
        });
    }

    /**
     * Queues a delete under service number 20007; doResponse answers success with a bare
     * StorageReqResult.
     */
    @Override
    public void deleteObject(final ObjectStorage objectStorage, Callback<StorageReqResult> cb) {
        if (objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath())) {
            cb.exception(new ActionException("-5"));
            return;
        }
        withDfsToken(new Callback<String>() {
            public void handle(String accessToken) {
                JSONObject postData = new JSONObject();
                try {
                    postData.put("access_token", accessToken);
                    postData.put("sequenceNo", BaseSharedPreferences.getString("familyID"));
                    postData.put("name", objectStorage.getFilePath());
                    postData.put("familyID", BaseSharedPreferences.getString("familyID"));
                } catch (JSONException e) {
                    Logger.error(className, "listObject josn error");
                }
                String url = buildUrl("rest/storage/1.0/delete?", postData);
                if (StringUtils.isEmpty(url)) {
                    Logger.info(className, "get listObject url is null, for domain is null");
                    cb.exception(new ActionException("-5"));
                    return;
                }
                Request<StorageReqResult> request = new Request<>();
                request.setMethod(Request.Method.POST);
                request.setCallback(cb);
                request.setService(DFSService.this);
                request.setServiceNumber(20007);
                request.setUrl(url);
                request.setBody(postData.toString());
                RequestQueue reqQueue = RequestQueue.getInstance();
                reqQueue.add(request);
                reqQueue.start();
            }

            public void exception(ActionException e) {
                cb.exception(e);
            }
        });
    }

    /**
     * Queues an icon request under service number 20010; doResponse returns the icon value and
     * size inside the StorageObject.
     */
    @Override
    public void getFileIcon(final ObjectStorage objectStorage, Callback<StorageReqResult> cb) {
        if (objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath()) || StringUtils.isEmpty(objectStorage.getFilePath())) {
            cb.exception(new ActionException("-5"));
            return;
        }
        withDfsToken(new Callback<String>() {
            public void handle(String accessToken) {
                JSONObject postData = new JSONObject();
                try {
                    postData.put("access_token", accessToken);
                    postData.put("sequenceNo", BaseSharedPreferences.getString("familyID"));
                    postData.put("name", objectStorage.getFilePath());
                    postData.put("familyID", BaseSharedPreferences.getString("familyID"));
                } catch (JSONException e) {
                    Logger.error(className, "get FileIcon josn error");
                }
                String url = buildUrl("rest/storage/1.0/fileIcon?", postData);
                if (StringUtils.isEmpty(url)) {
                    Logger.info(className, "get listObject url is null, for domain is null");
                    cb.exception(new ActionException("-5"));
                    return;
                }
                Request<StorageReqResult> request = new Request<>();
                request.setMethod(Request.Method.POST);
                request.setCallback(cb);
                request.setService(DFSService.this);
                request.setServiceNumber(20010);
                request.setUrl(url);
                request.setBody(postData.toString());
                RequestQueue reqQueue = RequestQueue.getInstance();
                reqQueue.add(request);
                reqQueue.start();
            }

            public void exception(ActionException e) {
                cb.exception(e);
            }
        });
    }

    /**
     * Checks the remote name and the local file before asking for a token, then loads the cloud
     * configuration again and streams the file in a POST; the whole upload runs inside that
     * configuration callback.
     */
    @Override
    public void uploadObject(final ObjectStorage objectStorage, Callback<StorageReqResult> cb) {
        Logger.info(className, "putObject start");
        if (objectStorage == null || StringUtils.isEmpty(objectStorage.getFilePath())) {
            Logger.error(className, "putObject:  objectStorage or getFilePath not exists");
            cb.exception(new ActionException("-5"));
            return;
        }
        // The local file has to exist; otherwise the call fails with -5 before any network work.
        File file = new File(objectStorage.getLocalPath());
        if (!file.exists()) {
            Logger.error(className, "putObject file not exists");
            cb.exception(new ActionException("-5"));
            return;
        }

        withDfsToken(new Callback<String>() {
            public void handle(String accessToken) {
                //获取云配置后上传文件
                Callback<CloudConfig> tmpCb = new Callback<CloudConfig>() {
                    // The domain comes from this freshly loaded configuration, not from the
                    // cloudConfig field, so uploading does not wait on the constructor's load.
                    public void handle(CloudConfig _cloudConfig) {
                        //组发送参数
                        JSONObject postData = new JSONObject();
                        try {
                            postData.put("access_token", accessToken);
                            postData.put("sequenceNo", BaseSharedPreferences.getString("familyID"));
                            postData.put("name", objectStorage.getFilePath());
                            postData.put("familyID", BaseSharedPreferences.getString("familyID"));
                        } catch (JSONException e) {
                            Logger.error(className, "putObject josn error");
                            cb.exception(new ActionException("-5"));
                            return;
                        }
                        String url;
                        try {
                            url = _cloudConfig.getDomain() + File.separator + "rest/storage/1.0/upload?"
                                    + JsonUtil.encodeParameters(JsonUtil.jsonToMap(postData), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            Logger.error(className, "", e);
                            url = "";
                        }
                        if (StringUtils.isEmpty(url)) {
                            return;
                        }

                        DataOutputStream dos = null;
                        FileInputStream inputStream = null;
                        HttpURLConnection conn = null;

                        try {
                            URL myURL = new URL(url);
                            conn = (HttpURLConnection) myURL.openConnection();

                            String protocol = myURL.getProtocol();
                            // For https the socket factory wraps SSLCertificateManager's context;
                            // if no context is available, the connection keeps its default factory
                            // and the case is only logged.
                            if ("https".equals(protocol)) {
                                SSLContext sslContext = SSLCertificateManager.getSslContext();
                                if (sslContext != null) {
                                    ((HttpsURLConnection) conn).setSSLSocketFactory(new CustomSslSocketFactory(sslContext.getSocketFactory()));
                                } else {
                                    Logger.error(className, "openConnection sslContext is null");
                                }
                            }
                            // Connect and read limits are each 10 * 1000 milliseconds.
                            conn.setConnectTimeout(10 * 1000);
                            conn.setReadTimeout(10 * 1000);
                            conn.setDoInput(true);
                            conn.setDoOutput(true);
                            conn.setUseCaches(false);
                            conn.setRequestMethod("POST");
                            conn.connect();

                            dos = new DataOutputStream(conn.getOutputStream());
                            // The file is copied in 1024-byte chunks: a 2500-byte file takes reads
                            // of 1024, 1024 and 452 bytes before read returns -1.
                            int length;
                            int bufferSize = 1024;
                            byte[] buffer = new byte[bufferSize];
                            inputStream = new FileInputStream(file);
                            // 从文件读取数据至缓冲区
                            while ((length = inputStream.read(buffer)) != -1) {
                                //将资料写入DataOutputStream中
                                dos.write(buffer, 0, length);
                            }
                            //获取响应码
                            int responseCode = conn.getResponseCode();
                            Logger.info(className, "response code:" + responseCode);
                            // Only status 200 counts as success; any other status is still
                            // delivered through handle with success false, not as an exception.
                            if (responseCode == 200) {
                                Logger.error(className, "putObject success");
                                StorageReqResult response = new StorageReqResult();
                                response.setSucess(true);
                                cb.handle(response);
                            } else {
                                StorageReqResult response = new StorageReqResult();
                                response.setSucess(false);
                                cb.handle(response);
                            }
                            conn.disconnect();

                        } catch (IOException e) {
                            // Connection or stream errors become -3 with the exception text.
                            Logger.error(className, " putObject fail");
                            cb.exception(new ActionException("-3", e.toString()));
                        } finally {
                            // Cleanup runs on every path, so disconnect can follow the one already
                            // made in the try block.
                            if (conn != null) {
                                conn.disconnect();
                            }
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (dos != null) {
                                try {
                                    dos.flush();
                                    dos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    public void exception(ActionException e) {
                        cb.exception(e);
                    }
                };
                // Loads the configuration for the CLOUD_APP key; tmpCb runs the upload once it
                // arrives.
                StorageUtil.getInstance().initCloudInfo("CLOUD_APP", tmpCb);
            }

            public void exception(ActionException e) {
                cb.exception(e);
            }
        });
    }

    /**
     * Builds domain + "/" + service path + URL-encoded UTF-8 parameters, and returns "" when
     * encoding fails or cloudConfig is not yet set.
     */
    private String buildUrl(String urlService, JSONObject param) {
        String url = "";
        // cloudConfig stays null until the constructor's asynchronous load succeeds.
        if (cloudConfig == null) {
            return url;
        }
        try {
            url = cloudConfig.getDomain() + File.separator + urlService + JsonUtil.encodeParameters(JsonUtil.jsonToMap(param), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(className, "getUrl has UnsupportedEncodingException", e);
        }
        return url;
    }

    /**
     * Requests a DFS token from StorageUtil, passing true, and relays the token or the error to cb
     * unchanged; each storage operation obtains its token through this wrapper.
     */
    private void withDfsToken(final Callback<String> cb) {
        StorageUtil.getInstance().getDFSToken(true, new Callback<String>() {

            @Override
            public void handle(String data) {
                cb.handle(data);
            }

            @Override
            public void exception(ActionException e) {
                cb.exception(e);
            }

        });
    }

}
