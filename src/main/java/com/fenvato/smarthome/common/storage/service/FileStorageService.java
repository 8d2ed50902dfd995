/*
 * Runs file operations against the cloud storage REST endpoints: listing, icon lookup, file info,
 * download and delete. Each call builds query JSON from the stored CLOUD_STORAGE_TOKEN and
 * familyID plus its own argument, and turns it into a URL with CloudHelper.buildCloudUrl. It
 * rejects URLs with no host and maps the reply into a StoragePojo whose fields are reused to carry
 * error codes and metadata. On a failing code it refreshes the token through CloudServiceImpl and
 * calls itself again. The rebuilt query picks up the new token, and one retry counter limits these
 * repeats. setup must supply a context before any refresh or download runs.
 */
package com.fenvato.smarthome.common.storage.service;

import android.content.Context;
import android.net.Uri;

import com.net.http.client.UpgradeManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvato.smarthome.base.WeakHandler;
import com.fenvato.smarthome.common.storage.dao.Callback2;
import com.fenvato.smarthome.common.storage.dao.FileReqPojo;
import com.fenvato.smarthome.common.storage.dao.FileSequence;
import com.fenvato.smarthome.common.storage.dao.StoragePojo;
import com.fenvato.smarthome.common.storage.http.HttpConnector;
import com.fenvato.smarthome.common.utils.AppUtils;
import com.fenvato.smarthome.common.utils.CloudHelper;
import com.fenvato.smarthome.common.utils.FileUtils;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FileStorageService extends StorageServiceBase {
    private static final String TAG = "com.fenvato.smarthome.common.storage.service.c";
    /**
     * Shared by every operation on this instance and only ever incremented here, so retries spent
     * by one call reduce the retries left for later calls.
     */
    private int retryCount = 0;

    /**
     * Static Gson type tokens keep the generic element types that a plain class literal would
     * lose.
     */
    private static TypeToken<List<FileSequence>> fileListType = new TypeToken<List<FileSequence>>() {
    };

    private static TypeToken<List<Object>> objectListType = new TypeToken<List<Object>>() {
    };

    /**
     * Passed as the directory argument to FileUtils.createFilePath when a download is saved.
     */
    private String defaultPath = "";

    public FileStorageService(String appKey, WeakHandler<WeakHandler.Callback2> connector, String secret, String clientId) {
        super(appKey, connector, secret, clientId);
    }

    /**
     * Stores the context used by refreshToken and downloadFile, and the listener inherited from
     * the base class.
     */
    public void setup(Context context, Callback2.Listener<StoragePojo> callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public StoragePojo getFileList(FileReqPojo fileReqPojo) {
        LogUtils.debug(TAG, "start get file ");
        StoragePojo storagePojo = new StoragePojo();
        if (null == fileReqPojo) {
            LogUtils.error(TAG, " fileReqPojo  is null");
            return storagePojo;
        }
        String filePath = buildFileListUrl(fileReqPojo);
        if (isUrlInvalid(filePath))
            return new StoragePojo();
        JSONObject json = null;
        try {
            Response response = UpgradeManager.get().url(filePath)
                    .build().execute();
            if (null == response) {
                return null;
            }
            json = new JSONObject(response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            LogUtils.debug(TAG, "file response is null.");
            return storagePojo;
        }
        LogUtils.debug(TAG, "file resutl length=" + json.length());
        String errCode = JsonUtils.optString(json, "error_code");
        // A code other than "0" triggers a token refresh and a recursive retry while retryCount is
        // under 3. After that, the failing code falls through and is reported in the result.
        if (!errCode.equals("0")) {
            if (this.retryCount < 3) {
                refreshToken();
                this.retryCount++;
                LogUtils.debug(TAG, "re getFileList tryNum= " + this.retryCount);
                return this.getFileList(fileReqPojo);
            }
        }
        // Generic fields are reused: name carries the error code, url the error message and
        // thumbnailUrl the item count.
        storagePojo.setName(errCode);
        storagePojo.setUrl(JsonUtils.optString(json, "error_msg"));
        storagePojo.setThumbnailUrl(JsonUtils.optString(json, "count"));
        List<FileSequence> fileList = parseList(json, "fileList");
        if (fileList != null) {
            for (FileSequence fileSequence : fileList) {
                // Each sequence value is scaled by 1024 in place, so 3 becomes 3072 before the
                // list is handed back.
                long preSize = fileSequence.getSequence();
                long size = preSize * 1024;
                fileSequence.setSequence(size);
            }
            storagePojo.setItems(fileList);
        }

        // The key is read exactly as "foderList"; the untyped list goes into extras.
        storagePojo.setExtras(parseObjectList(json, "foderList"));
        return storagePojo;
    }

    /**
     * sequenceNo and familyID both take the stored familyID. A null folder name or descending flag
     * becomes an empty string, and the page numbers are sent as text. A JSON error is only logged,
     * and whatever was put before it is still used.
     */
    private String buildFileListUrl(FileReqPojo fileReqPojo) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", HwSharedPreferences.getString("CLOUD_STORAGE_TOKEN"));
            json.put("sequenceNo", HwSharedPreferences.getString("familyID"));
            json.put("folderName", StringUtils2.nullToEmpty(fileReqPojo.getFolderName()));
            String orderBy = null == fileReqPojo.getOrderBy() ? "" : fileReqPojo.getOrderBy().toString();
            json.put("orderBy", orderBy);
            json.put("descending", StringUtils2.nullToEmpty(fileReqPojo.getDescending()));
            json.put("pageNum", "" + fileReqPojo.getPageNum());
            json.put("pageSize", "" + fileReqPojo.getPageSize());
            json.put("familyID", HwSharedPreferences.getString("familyID"));
        } catch (JSONException e) {
            LogUtils.error(TAG, "getFileList josn error");
        }
        String fileListPath = CloudHelper.buildCloudUrl("rest/storage/1.0/fileList" + "?", json);
        return fileListPath;
    }

    /**
     * Gson returns null for null or empty input, which is why getFileList checks the list for null
     * before scaling it.
     */
    private List<FileSequence> parseList(JSONObject json, String key) {
        Gson gson = new Gson();
        String json2 = JsonUtils.optString(json, key);
        return (List<FileSequence>) gson.fromJson(json2, fileListType.getType());
    }

    private List<Object> parseObjectList(JSONObject json, String key) {
        Gson gson = new Gson();
        String json2 = JsonUtils.optString(json, key);
        return (List<Object>) gson.fromJson(json2, objectListType.getType());
    }

    @Override
    public StoragePojo getFileIcon(String fileReqPojo) {
        StoragePojo storagePojo = new StoragePojo();
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", HwSharedPreferences.getString("CLOUD_STORAGE_TOKEN"));
            json.put("sequenceNo", HwSharedPreferences.getString("familyID"));
            json.put("name", fileReqPojo);
            json.put("familyID", HwSharedPreferences.getString("familyID"));
        } catch (JSONException e) {
            LogUtils.error(TAG, "getFileIcon josn error");
        }
        String iconPath = CloudHelper.buildCloudUrl("rest/storage/1.0/fileIcon" + "?", json);
        if (isUrlInvalid(iconPath))
            return new StoragePojo();
        JSONObject jResponse = null;
        try {
            Response response = UpgradeManager.get().url(iconPath)
                    .build().execute();
            if (null == response) {
                return null;
            }
            jResponse = new JSONObject(response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jResponse == null) {
            LogUtils.debug(TAG, "file response is null.");
            return storagePojo;
        }
        LogUtils.debug(TAG, "file result length = " + jResponse.length());
        String errCode = JsonUtils.optString(jResponse, "error_code");
        // With retries used up, a failing code is not retried and still fills the result, so
        // callers must check name for "0".
        if (!errCode.equals("0") && this.retryCount < 3) {
            refreshToken();
            this.retryCount++;
            LogUtils.debug(TAG, "re getFileList tryNum= " + this.retryCount);
            return this.getFileIcon(fileReqPojo);
        } else {
            storagePojo.setName(errCode);
            storagePojo.setUrl(JsonUtils.optString(jResponse, "error_msg"));
            storagePojo.setFolderId(JsonUtils.optString(jResponse, "md5"));
            storagePojo.setParentId(JsonUtils.optString(jResponse, "icon"));
            String sizeBase64 = JsonUtils.optString(jResponse, "size");
            Long preSize = AppUtils.parseLong(sizeBase64);
            storagePojo.setSize(preSize);
        }

        return storagePojo;
    }

    @Override
    public StoragePojo getFileInfo(String fileReqPojo) {
        return requestFileInfo(fileReqPojo);
    }

    private StoragePojo requestFileInfo(String fileReqPojo) {
        StoragePojo storagePojo = new StoragePojo();
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", HwSharedPreferences.getString("CLOUD_STORAGE_TOKEN"));
            json.put("sequenceNo", HwSharedPreferences.getString("familyID"));
            json.put("name", fileReqPojo);
            json.put("familyID", HwSharedPreferences.getString("familyID"));
        } catch (JSONException e) {
            LogUtils.error(TAG, "getFileInfo josn error");
        }
        String iconPath = CloudHelper.buildCloudUrl("rest/storage/1.0/fileInfo?", json);
        if (isUrlInvalid(iconPath))
            return new StoragePojo();

        JSONObject jResponse = null;
        try {
            Response response = UpgradeManager.get().url(iconPath)
                    .build().execute();
            if (null == response) {
                return null;
            }
            jResponse = new JSONObject(response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jResponse == null) {
            LogUtils.debug(TAG, "file response is null.");
            return storagePojo;
        }
        LogUtils.debug(TAG, "response:" + jResponse.toString());
        LogUtils.debug(TAG, "file result length = " + jResponse.length());
        String errCode = JsonUtils.optString(jResponse, "error_code");
        // An error code of "-1" with size "0" is treated as not found. name becomes "404" at once,
        // with no token refresh or retry, and the other fields are left unset.
        if ("-1".equals(errCode) && "0".equals(JsonUtils.optString(jResponse, "size"))) {
            storagePojo.setName("404");

        } else {
            if (!errCode.equals("0") && this.retryCount < 3) {
                refreshToken();
                this.retryCount++;
                LogUtils.debug(TAG, "re getFileList tryNum= " + this.retryCount);
                return this.requestFileInfo(fileReqPojo);
            } else {
                storagePojo.setName(errCode);
                storagePojo.setUrl(JsonUtils.optString(jResponse, "error_msg"));
                storagePojo.setFolderId(JsonUtils.optString(jResponse, "md5"));
                storagePojo.setParentId(JsonUtils.optString(jResponse, "icon"));
                String sizeBase64 = JsonUtils.optString(jResponse, "size");
                Long preSize = AppUtils.parseLong(sizeBase64);
                storagePojo.setSize(preSize);
                // Only successful or retry-exhausted replies get a view URL, built from the
                // requested name.
                storagePojo.setViewUrl(CloudHelper.buildFileUploadUrl(fileReqPojo));

            }
        }

        return storagePojo;
    }

    /**
     * A new CloudServiceImpl is made per refresh. It writes the new token to CLOUD_STORAGE_TOKEN,
     * which the retrying caller reads again when it rebuilds its query.
     */
    private void refreshToken() {
        CloudServiceImpl cloudService = new CloudServiceImpl();
        cloudService.refreshCloudStorageToken(context);
    }

    @Override
    public StoragePojo downloadFile(String params) {
        StoragePojo storagePojo = new StoragePojo();
        JSONObject json = new JSONObject();
        String strRet = "";
        try {
            json.put("access_token", HwSharedPreferences.getString("CLOUD_STORAGE_TOKEN"));
            json.put("sequenceNo", HwSharedPreferences.getString("familyID"));
            json.put("name", params);
            json.put("familyID", HwSharedPreferences.getString("familyID"));

        } catch (JSONException e) {
            LogUtils.error(TAG, "downFile josn error");
        }
        HttpsURLConnection con = null;
        try {
            String down = CloudHelper.buildCloudUrl("rest/storage/1.0/file?", json);
            if (isUrlInvalid(down))
                return new StoragePojo();
            con = HttpConnector.openHttps(down);
            if (null == con) {
                return storagePojo;
            }
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            con.connect();
            int code = con.getResponseCode();
            LogUtils.error(TAG, "downFile code= " + code);
            if (HttpURLConnection.HTTP_OK == code) {
                // Backslashes become slashes and each "//" becomes "/". For example,
                // "dir\\photo.jpg" becomes "dir/photo.jpg", giving the file name "photo.jpg". A
                // name with no slash at all is the file name itself.
                String savepath = params.replaceAll("\\\\", "/").replaceAll("//", "/");
                int index = savepath.lastIndexOf("/");
                String fileName = savepath.substring(index + 1, savepath.length());

                // The local target is built from the bare file name, so folders in the remote name
                // are not recreated locally.
                savepath = FileUtils.createFilePath(context, fileName, defaultPath);
                LogUtils.debug(TAG, "get file and save path =  " + savepath);
                StreamFileSaver saver = new StreamFileSaver();
                // The saver's result text is reported in name, and the local path in path.
                strRet = saver.saveStream(savepath, con.getInputStream());
                LogUtils.error(TAG, " downFile result = " + strRet);
                storagePojo.setName(strRet);
                storagePojo.setPath(savepath);
            } else if (this.retryCount < 2) {
                refreshToken();
                this.retryCount++;
                LogUtils.debug(TAG, "re downFile tryNum= " + this.retryCount);
                return this.downloadFile(params);
            } else {
                storagePojo.setName(String.valueOf(code));
            }

        } catch (IOException e) {
            LogUtils.error(TAG, " downFile fail");
        }
        return storagePojo;
    }

    @Override
    public StoragePojo deleteFile(String cmd) {
        StoragePojo storagePojo = new StoragePojo();
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", HwSharedPreferences.getString("CLOUD_STORAGE_TOKEN"));
            json.put("sequenceNo", HwSharedPreferences.getString("familyID"));
            json.put("name", cmd);
            json.put("familyID", HwSharedPreferences.getString("familyID"));
        } catch (JSONException e) {
            LogUtils.error(TAG, "deleteFile josn error");
        }
        String deletePath = CloudHelper.buildCloudUrl("rest/storage/1.0/delete?", json);
        if (isUrlInvalid(deletePath))
            return new StoragePojo();

        JSONObject result = null;
        try {
            Response response = UpgradeManager.get().url(deletePath)
                    .build().execute();
            if (null == response) {
                return null;
            }
            result = new JSONObject(response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (result == null) {
            return storagePojo;
        }
        String errCode = JsonUtils.optString(result, "error_code");
        if (!errCode.equals("0") && this.retryCount < 3) {
            refreshToken();
            this.retryCount++;
            LogUtils.debug(TAG, "re getFileList tryNum= " + this.retryCount);
            return this.deleteFile(cmd);
        } else {
            storagePojo.setName(errCode);
            storagePojo.setUrl(JsonUtils.optString(result, "error_msg"));
        }



        return storagePojo;
    }

    /**
     * A string with no scheme and authority, such as a bare path, has a null host and counts as
     * invalid, so no request is made.
     */
    private boolean isUrlInvalid(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return AppUtils.isNullOrBlank(host);
    }


}
