/*
 * Builds OkHttp POST requests against a backend address read from preferences and hands each one,
 * with its reply type, to a shared dispatcher. Service classes call post when they have an object
 * to serialize to JSON, postJson when they have ready JSON text, or upload for a multipart file.
 * All three end in execute, which attaches the reply type to the callback before dispatching. The
 * file server address is stored on its own and is read only when a stored relative path has to
 * become a full address.
 */
package com.fenvato.smarthome.storage.szs;

import android.text.TextUtils;

import com.b.a.a.a_2;
import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.io.File;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Requests to the app's own backend. The base address is the preference "szsServer" and the file
 * server address (where uploaded files are served) the preference "szsFileServer"; login hands
 * out the file server. Requests run on the app's OkHttp client, which carries HeadInterceptor.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";

    /**
     * These are the preference keys: setFileApi writes the second, and getBaseApi and getFileApi
     * read them with the defaults below.
     */
    public static final String KEY_SERVER = "szsServer";
    public static final String KEY_FILE_SERVER = "szsFileServer";

    private static final String DEFAULT_SERVER = "http://203.0.113.10:8079/api/";
    private static final String DEFAULT_FILE_SERVER = "http://203.0.113.10:8080/user-plugin";

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Endpoint paths such as "user/login" are appended with no separator, so the base must end in
     * a slash. A stored value without one gets it here, e.g. ".../api" becomes ".../api/".
     */
    public static String getBaseApi() {
        String server = HwSharedPreferences.getString(KEY_SERVER, DEFAULT_SERVER);
        return server.endsWith("/") ? server : server + "/";
    }

    public static void setFileApi(String fileApi) {
        // Empty or null values are ignored, so a previously stored address, or the default, stays
        // in use.
        if (!TextUtils.isEmpty(fileApi)) {
            HwSharedPreferences.setString(KEY_FILE_SERVER, fileApi);
        }
    }

    public static String getFileApi() {
        return HwSharedPreferences.getString(KEY_FILE_SERVER, DEFAULT_FILE_SERVER);
    }

    /**
     * A full address is returned as is; a path the backend stored (e.g. "/icon/a.png") is joined
     * to the file server address.
     */
    public static String getFileApiByAbsoluteUrl(String url) {
        // Any address starting with "http" (so "https" too) counts as complete, and empty or null
        // input comes back unchanged. The join below adds no separator, so the stored path must
        // bring its own leading slash.
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return url;
        }
        return getFileApi() + url;
    }

    /**
     * POSTs body as JSON to the backend path; the reply is parsed as resultType.
     */
    public static <T> void post(String path, Object body, Type resultType, HttpCallback<T> callback) {
        // A null body is sent as an empty JSON object rather than the text "null"; logout relies
        // on this.
        postJson(path, body == null ? "{}" : JsonUtils.toJson(body), resultType, callback);
    }

    public static <T> void postJson(String path, String json, Type resultType, HttpCallback<T> callback) {
        LogUtils.i(TAG, "post " + path);
        Request request = new Request.Builder()
                .url(getBaseApi() + path)
                .post(RequestBody.create(MEDIA_TYPE_JSON, json))
                .build();
        execute(request, resultType, callback);
    }

    /**
     * POSTs the file as the multipart part "file".
     */
    public static <T> void upload(String path, File file, Type resultType, HttpCallback<T> callback) {
        LogUtils.i(TAG, "upload " + path);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_STREAM, file))
                .build();
        Request request = new Request.Builder()
                .url(getBaseApi() + path)
                .post(body)
                .build();
        execute(request, resultType, callback);
    }

    private static <T> void execute(Request request, Type resultType, HttpCallback<T> callback) {
        // The reply type is set on the callback before the request is handed over, so the callback
        // already holds it by the time any reply can arrive.
        callback.setResultType(resultType);
        a_2.execute(request, callback, 0);
    }
}
