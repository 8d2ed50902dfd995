/*
 * Wraps the backend's common endpoints as static calls. Each one builds a parameter map, or passes
 * a ready object or JSON string, to HttpUtils together with a prebuilt reply type, so callers only
 * supply the callback. The SMS and upload calls parse into their own payload types, and the rest
 * into DataResult<Boolean>.
 */
package com.fenvato.smarthome.storage.szs.services;

import com.google.gson.reflect.TypeToken;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.EFileUploadVo;
import com.fenvato.smarthome.entity.EReport;
import com.fenvato.smarthome.entity.ESmsCode;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.HttpUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Common requests of the app backend ("common/..."): SMS codes, file upload, feedback and usage
 * reports.
 */
public class CommenService {

    /**
     * Each type is built once from an anonymous TypeToken subclass, which keeps the generic
     * arguments that a plain class literal would lose.
     */
    private static final Type BOOLEAN_RESULT = new TypeToken<DataResult<Boolean>>() {}.getType();
    private static final Type SMS_RESULT = new TypeToken<DataResult<ESmsCode>>() {}.getType();
    private static final Type UPLOAD_RESULT = new TypeToken<DataResult<EFileUploadVo>>() {}.getType();

    /**
     * @param type "2" registration, "3" password reset
     */
    public static void sendSmsCheckCode(String mobilePhone, String type, HttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobilePhone", mobilePhone);
        params.put("type", type);
        HttpUtils.post("common/sendSmsCheckCode", params, SMS_RESULT, callback);
    }

    public static void uploadFile(File file, HttpCallback callback) {
        HttpUtils.upload("common/uploadFile", file, UPLOAD_RESULT, callback);
    }

    /**
     * @param json the feedback as JSON text: {content, feedBackImages[]}
     */
    public static void addFeedBack(String json, HttpCallback callback) {
        // This goes through postJson, so the text is sent unchanged and is not serialized a second
        // time.
        HttpUtils.postJson("common/addFeedBack", json, BOOLEAN_RESULT, callback);
    }

    public static void appReportedData(List<EReport> reports, HttpCallback<DataResult<Boolean>> callback) {
        // The list itself is handed to JSON serialization as the body, with no wrapping map around
        // it.
        HttpUtils.post("common/appReportedData", reports, BOOLEAN_RESULT, callback);
    }
}
