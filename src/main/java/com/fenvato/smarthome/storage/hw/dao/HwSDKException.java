/*
 * Both showToast overloads end in the String version; the int version only turns a string resource
 * id into the operation prefix. The toast text comes from getErrorString, gets the operation
 * prepended, and may then be replaced by a fixed message for a few known error codes. The log line
 * always carries the raw code and SDK message, whatever the toast showed.
 */
package com.fenvato.smarthome.storage.hw.dao;

import android.text.TextUtils;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;
import com.fenvato.smarthome.common.utils.LogUtils;
import com.fenvato.smarthome.common.utils.ResourceUtils;
import com.fenvato.smarthome.common.utils.StringUtils2;
import com.fenvato.smarthome.common.utils.ToastUtils;

/**
 * Turns an SDK ActionException into a localized error text, shows it as a toast and logs it under
 * the given tag.
 */
public class HwSDKException {

    public static void showToast(ActionException e, int tip, String tag) {
        // tip is a string resource id, resolved through the application context.
        String prefix = BaseApplication.getInstance().getString(tip);
        showToast(e, prefix, tag);
    }

    public static void showToast(ActionException e, String operation, String tag) {
        String message = getErrorString(e);
        if (!TextUtils.isEmpty(operation)) {
            message = operation + ":" + message;
        }

        String errorCode = e.getErrorCode();
        // These codes replace the whole message, so the operation prefix is dropped from the
        // toast.
        if ("189".equals(errorCode) || "012".equals(errorCode)) {
            message = ResourceUtils.getString2(R.string.same_account_login_tip);
        } else if ("-9".equals(errorCode)) {
            message = ResourceUtils.getString2(R.string.error__7);
        } else if ("013".equals(errorCode)) {
        } else if ("028".equals(errorCode)) {
            message = ResourceUtils.getString2(R.string.you_have_quit_family);
        }
        ToastUtils.getInstance().showToast(message);
        // The operation is written even when empty, so the entry then starts with a colon.
        String eStr = operation + ":" + e.getErrorCode() + ":" + e.getErrorMessage();
        LogUtils.log(tag, eStr);
    }

    /**
     * Looks up the string resource error_&lt;code&gt;, falling back to error_app__1.
     */
    private static String getErrorString(ActionException e) {
        int resId = 0;
        try {
            String code = e.getErrorCode();
            // A negative code such as "-9" becomes "_9", so the resource name looked up is
            // "error__9".
            if (!StringUtils2.isBlank(code) && code.startsWith("-")) {
                code = code.replace("-", "_");
            }
            // An "undefined" code is looked up as "error_999".
            if ("undefined".equals(code)) {
                code = "999";
            }
            String app_resName = "error_" + code;
            // getIdentifier returns 0 when no resource has that name; an exception here also
            // leaves resId at 0.
            resId = ResourceUtils.getContext().getResources().getIdentifier(app_resName, "string", ResourceUtils.getContext().getPackageName());
        } catch (Exception ex) {
        }
        // Any unknown or failed lookup falls back to the generic error_app__1 text.
        if (resId == 0) {
            return ResourceUtils.getString2(R.string.error_app__1);
        } else {
            return ResourceUtils.getString2(resId);
        }
    }


}
