/*
 * Builds cloud storage URLs from the domain and token kept in HwSharedPreferences, reads error
 * codes out of JSON responses, and inflates a loading dialog. The URL builders either call
 * getCloudBaseUrl or read the domain directly, and they return an empty string on encoding or JSON
 * errors.
 */
package com.fenvato.smarthome.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.storage.hw.HwSharedPreferences;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云辅助类
 *
 */

public class CloudHelper {
    private static final String logTag = CloudHelper.class.getName();

    /**
     * 创建加载对话框
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_create_loading, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        tipTextView.setText(msg);// 设置加载信息
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(true);// 是否可以按“返回键”消失
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;
    }

    /**
     * 获取云端链接URL头
     */
    public static String getCloudBaseUrl(){
        // The stored domain gets a trailing slash so that callers, like buildCloudUrl, can append
        // a relative path.
        return HwSharedPreferences.getString("CLOUD_STORAGE_DOMAIN") + "/";
    }

    public static String buildCloudUrl(String tailUrl, JSONObject jsonObject) {
        try {
            // The JSON object is flattened to a map and encoded as a UTF-8 query string, which is
            // appended right after tailUrl.
            return getCloudBaseUrl() + tailUrl + JsonUtils.buildQueryString(JsonUtils.jsonToMap(jsonObject), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(logTag, "", e);
        }
        return "";
    }

    public static String buildFileUploadUrl(String name){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", HwSharedPreferences.getString("CLOUD_STORAGE_TOKEN"));
            jsonObject.put("familyID", HwSharedPreferences.getString("familyID"));
            jsonObject.put("name", name);
            jsonObject.put("sequenceNo", HwSharedPreferences.getString("familyID"));

            String tmp = HwSharedPreferences.getString("CLOUD_STORAGE_DOMAIN");
            // An unset domain yields an empty URL before any parsing.
            if (AppUtils.isNullOrBlank(tmp)) return "";
            String prefix = "http" + tmp.substring(tmp.indexOf(":"), tmp.lastIndexOf(":") + 1);// 形如 http://主机:
            return prefix + "9800/" + "rest/storage/1.0/file?" + JsonUtils.buildQueryString(JsonUtils.jsonToMap(jsonObject), "UTF-8");
        } catch (JSONException e) {
            LogUtils.error(logTag, "", e);
        } catch (UnsupportedEncodingException e) {
            LogUtils.error(logTag, "", e);
        }
        return "";
    }

    public static String getErrorCode(JSONObject response) {
        // A null response gives an empty string, while a missing or unreadable errCode gives
        // "undefined", so callers can tell the two cases apart.
        if (response == null) return "";
        try {
            if (!response.has("errCode")) return "undefined";
            return response.getString("errCode");
        } catch (JSONException e) {
            LogUtils.error(logTag, "", e);
        }
        return "undefined";
    }
}
