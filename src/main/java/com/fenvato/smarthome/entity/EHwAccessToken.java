/*
 * Holds a raw token reply whose data field is a JSON string; getToken parses that string into the
 * nested HWAccessToken shape.
 */
package com.fenvato.smarthome.entity;

import android.text.TextUtils;

import com.fenvato.smarthome.common.utils.JsonUtils;
import com.fenvato.smarthome.common.utils.LogUtils;

public class EHwAccessToken {

    public String data;
    public Integer statusCode;


    /**
     * 转换成token
     */
    public HWAccessToken getToken() {
        // A null or empty payload yields null without attempting to parse.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        LogUtils.e("HWAccessToken", "parse access token");
        HWAccessToken hwAccessToken = JsonUtils.fromJson(data, HWAccessToken.class);
        return hwAccessToken;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing EHwAccessToken.
     */
    public class HWAccessToken {
        public String access_token;
        public String expiresSeconds;
        public String error_code;
        public String error_msg;
    }
}
