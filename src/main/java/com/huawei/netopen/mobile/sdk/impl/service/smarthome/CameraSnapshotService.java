/*
 * Sends the camera snapshot requests to the cloud and keeps, per camera serial number, the local
 * folder for snapshot copies. Each cloud method checks its argument, builds the request with
 * packet and put and passes it to send; processResult later maps the reply by service number.
 * downloadSnapshotFile chains two steps, the url request whose callback then starts
 * FileUtil.downLoadFile. The two local-path methods never use the network: the setter writes the
 * base folder into the camera_cache setting, and the getter reads it back and passes it through
 * FileUtil.getCameraPath.
 */
package com.huawei.netopen.mobile.sdk.impl.service.smarthome;

import com.google.gson.Gson;
import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.BitmapUtil;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.JsonUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.BaseService;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.network.Request;
import com.huawei.netopen.mobile.sdk.service.smarthome.ICameraSnapshotService;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DownloadFileProgress;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.DownloadSnapshotFileParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.GetLocalSnapshotStoragePathParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.HwObjectListing;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.LocalSnapshotStoragePathInfo;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SetLocalSnapshotStoragePathParam;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SetLocalSnapshotStoragePathResult;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotFile;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotIconFile;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.SnapshotResult;
import com.huawei.netopen.mobile.sdk.wrapper.CommonWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera snapshots (pictures and clips) kept on the cloud for a camera, and where the phone keeps
 * its own copies.
 * <p>
 * Cloud requests are GET rest/smarthome/&lt;operation&gt;? with the basic head (token, clientId),
 * "deviceId" and the snapshot fields; the list reply is "fileList" [{snapshotId, url, fileName,
 * size, createdTimestamp, supportStream, deviceSn}], the icon reply "icon" (Base64 image), the
 * url reply "url" (where the file is downloaded from). The local folder of a camera is the camera_cache setting
 * storagePath-&lt;sn&gt; (the camera views read it too) under which FileUtil.getCameraPath builds
 * linkhome/camera/&lt;sn&gt;.
 */
public class CameraSnapshotService extends BaseService implements ICameraSnapshotService {
    private static final String TAG = CameraSnapshotService.class.getName();

    /**
     * Service numbers select the branch of processResult; the reply to GET_SNAPSHOT_FILE_URL goes
     * only to the inner callback of downloadSnapshotFile.
     */
    private static final int GET_SNAPSHOT_FILE_LIST = 15001;

    private static final int DELETE_SNAPSHOT_FILE = 15002;

    private static final int GET_FILE_ICON = 15003;

    private static final int GET_SNAPSHOT_FILE_URL = 15004;

    /**
     * Timeout passed to FileUtil.downLoadFile for every snapshot download.
     */
    private static final int DOWNLOAD_TIMEOUT = 30000;

    @Override
    public void getSnapshotFileList(String deviceId, HwObjectListing objectListing,
            Callback<List<SnapshotFile>> callback) {
        // A null listing is rejected with -5; fromIndex and limit go as given and page through the
        // list.
        if (objectListing == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = packet(deviceId);
        put(content, "deviceSn", objectListing.getDeviceSn());
        put(content, "fromIndex", objectListing.getFromIndex());
        put(content, "limit", objectListing.getLimit());
        send(GET_SNAPSHOT_FILE_LIST, "rest/smarthome/getSnapshotFileList?", content, callback);
    }

    @Override
    public void deleteSnapshotFile(String deviceId, SnapshotFile snapshotFile, Callback<SnapshotResult> callback) {
        // Only snapshotId and deviceSn of the file are sent; its other fields are not used.
        if (snapshotFile == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = packet(deviceId);
        put(content, "snapshotId", snapshotFile.getSnapshotId());
        put(content, "deviceSn", snapshotFile.getDeviceSn());
        send(DELETE_SNAPSHOT_FILE, "rest/smarthome/deleteSnapshotFile?", content, callback);
    }

    @Override
    public void getFileIcon(String deviceId, SnapshotFile snapshotFile, Callback<SnapshotIconFile> callback) {
        if (snapshotFile == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = packet(deviceId);
        put(content, "snapshotId", snapshotFile.getSnapshotId());
        put(content, "deviceSn", snapshotFile.getDeviceSn());
        send(GET_FILE_ICON, "rest/smarthome/getSnapshotFileIcon?", content, callback);
    }

    /**
     * Asks the cloud for the url of the snapshot, then downloads it to targetUrl (a local path);
     * the progress reported is STOPPED once the file is complete.
     */
    @Override
    public void downloadSnapshotFile(String deviceId, final DownloadSnapshotFileParam param,
            final Callback<DownloadFileProgress> callback) {
        // An empty target path or snapshot id is rejected before any request is made.
        if (param == null || StringUtils.isEmpty(param.getTargetUrl()) || StringUtils.isEmpty(param.getSnapshotId())) {
            callback.exception(new ActionException("-5"));
            return;
        }
        JSONObject content = packet(deviceId);
        put(content, "snapshotId", param.getSnapshotId());
        // The inner callback receives the url processResult pulled from the reply; only then does
        // the download start, and a failure at either step reaches the caller's exception.
        send(GET_SNAPSHOT_FILE_URL, "rest/smarthome/getSnapshotFileUrl?", content, new Callback<String>() {
            @Override
            public void handle(String url) {
                FileUtil.downLoadFile(url, param.getTargetUrl(), DOWNLOAD_TIMEOUT, new Callback<Boolean>() {
                    @Override
                    public void handle(Boolean success) {
                        // A null or false download result is reported as -3.
                        if (!Boolean.TRUE.equals(success)) {
                            callback.exception(new ActionException("-3", "download failed"));
                            return;
                        }
                        // Only one progress value is sent, after the file is complete; no
                        // intermediate progress is reported.
                        DownloadFileProgress progress = new DownloadFileProgress();
                        progress.setStatus(DownloadFileProgress.DownloadStatus.STOPPED);
                        callback.handle(progress);
                    }

                    @Override
                    public void exception(ActionException e) {
                        callback.exception(e);
                    }
                });
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
    }

    @Override
    public void getLocalSnapshotStoragePath(String deviceId, GetLocalSnapshotStoragePathParam param,
            Callback<List<LocalSnapshotStoragePathInfo>> callback) {
        // A null list is rejected; an empty list answers with an empty result.
        if (param == null || param.getDeviceSnList() == null) {
            callback.exception(new ActionException("-5"));
            return;
        }
        List<LocalSnapshotStoragePathInfo> result = new ArrayList<LocalSnapshotStoragePathInfo>();
        // Results follow the order of the input serial numbers, one per entry, duplicates
        // included.
        for (String sn : param.getDeviceSnList()) {
            // The key is the CAMERA_STORAGEPATH prefix plus the serial number, the same key
            // setLocalSnapshotStoragePath writes; for an unset key getCameraPath gets whatever
            // getStringByName returns.
            String baseDir = BaseSharedPreferences.getStringByName(BaseSharedPreferences.CAMERA_CACHE,
                    BaseSharedPreferences.CAMERA_STORAGEPATH + sn);
            LocalSnapshotStoragePathInfo info = new LocalSnapshotStoragePathInfo();
            info.setLocalSnapshotStoragePath(FileUtil.getCameraPath(MobileSDKInitalCache.getInstance().getCtx(), sn,
                    baseDir));
            result.add(info);
        }
        callback.handle(result);
    }

    /**
     * Stores the base folder (localSnapshotStoragePath) for the camera deviceSn of the
     * parameter.
     */
    @Override
    public void setLocalSnapshotStoragePath(String deviceId, SetLocalSnapshotStoragePathParam param,
            Callback<SetLocalSnapshotStoragePathResult> callback) {
        // The two fields are read from Gson's JSON form of param by their serialized names; a null
        // param or a JSON error leaves both empty and the call ends in -5.
        JSONObject fields = null;
        try {
            fields = param == null ? null : new JSONObject(new Gson().toJson(param));
        } catch (JSONException e) {
            Logger.error(TAG, "setLocalSnapshotStoragePath", e);
        }
        String sn = fields == null ? "" : JsonUtil.getParameter(fields, "deviceSn");
        String path = fields == null ? "" : JsonUtil.getParameter(fields, "localSnapshotStoragePath");
        if (StringUtils.isEmpty(sn) || StringUtils.isEmpty(path)) {
            callback.exception(new ActionException("-5"));
            return;
        }
        // Writing replaces any earlier folder for this serial number; the path is stored as given,
        // without checks.
        BaseSharedPreferences.setStringByName(BaseSharedPreferences.CAMERA_CACHE,
                BaseSharedPreferences.CAMERA_STORAGEPATH + sn, path);
        SetLocalSnapshotStoragePathResult result = new SetLocalSnapshotStoragePathResult();
        result.setSuccess(true);
        callback.handle(result);
    }

    @Override
    public void processResult(Request request, JSONObject resultBody, Callback callback) {
        // The callback is untyped, so each branch must give it the type its request was made with.
        switch (request.getServiceNumber()) {
            case GET_SNAPSHOT_FILE_LIST:
                List<SnapshotFile> files = new ArrayList<SnapshotFile>();
                JSONArray array = JsonUtil.getArrayParameter(resultBody, "fileList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Entries that are not objects are skipped; size and createdTimestamp default
                    // to 0 and supportStream to false when missing.
                    if (item == null) {
                        continue;
                    }
                    SnapshotFile file = new SnapshotFile();
                    file.setSnapshotId(JsonUtil.getParameter(item, "snapshotId"));
                    file.setUrl(JsonUtil.getParameter(item, "url"));
                    file.setFileName(JsonUtil.getParameter(item, "fileName"));
                    file.setSize(item.optLong("size"));
                    file.setCreatedTimestamp(item.optLong("createdTimestamp"));
                    file.setSupportStream(item.optBoolean("supportStream"));
                    file.setDeviceSn(JsonUtil.getParameter(item, "deviceSn"));
                    files.add(file);
                }
                callback.handle(files);
                break;
            case DELETE_SNAPSHOT_FILE:
                SnapshotResult snapshotResult = new SnapshotResult();
                snapshotResult.setSuccess(true);
                callback.handle(snapshotResult);
                break;
            case GET_FILE_ICON:
                SnapshotIconFile iconFile = new SnapshotIconFile();
                // The Base64 icon text is decoded by BitmapUtil.getImage; what an empty icon
                // yields rests on that method.
                iconFile.setBitmap(BitmapUtil.getImage(JsonUtil.getParameter(resultBody, "icon")));
                callback.handle(iconFile);
                break;
            case GET_SNAPSHOT_FILE_URL:
                String url = JsonUtil.getParameter(resultBody, "url");
                // An empty url is reported as -4, so downloadSnapshotFile never starts a download
                // without a source.
                if (StringUtils.isEmpty(url)) {
                    callback.exception(new ActionException("-4", "no url"));
                    return;
                }
                callback.handle(url);
                break;
            // Other service numbers leave the callback uncalled.
            default:
                break;
        }
    }

    /**
     * Before init has been called every request fails with -9 and nothing is sent.
     */
    private <T> void send(int serviceNumber, String path, JSONObject content, Callback<T> callback) {
        if (!MobileSDKInitalCache.hasCalledInitMethod()) {
            callback.exception(new ActionException("-9"));
            return;
        }
        sendRequest(new Request<T>(this, serviceNumber, Request.Method.GET, path, content, callback));
    }

    /**
     * A null deviceId is sent as an empty string so the key is always present.
     */
    private static JSONObject packet(String deviceId) {
        JSONObject content = CommonWrapper.getBasicHead();
        put(content, "deviceId", deviceId == null ? "" : deviceId);
        return content;
    }

    /**
     * A value org.json rejects is logged and its key left out; the request still goes.
     */
    private static void put(JSONObject content, String key, Object value) {
        try {
            content.put(key, value);
        } catch (JSONException e) {
            Logger.error(TAG, "put " + key, e);
        }
    }
}
