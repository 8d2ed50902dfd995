/*
 * Builds a command packet for the current gateway. It takes the relay head with the MAC from
 * preferences, then adds CmdType and a Parameters array in argument order.
 */
package com.huawei.netopen.mobile.sdk.wrapper;

import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经transmissionOnt透传给网关的命令包: 命令类型加按位置排列的参数
 */
public final class CmdWrapper {
    private static final String TAG = CmdWrapper.class.getName();

    private CmdWrapper() {
    }

    public static JSONObject getCommond(String cmdType, String... parameters) {
        JSONObject command = CommonWrapper.getExJsonHead(BaseSharedPreferences.getString("mac"));
        try {
            command.put("CmdType", cmdType);
            JSONArray params = new JSONArray();
            for (String parameter : parameters) {
                // Null arguments become "" so later ones keep their positions; two arguments, a
                // value and null, give a two-element array whose second element is "".
                params.put(parameter == null ? "" : parameter);
            }
            command.put("Parameters", params);
        } catch (JSONException e) {
            Logger.error(TAG, "getCommond " + cmdType, e);
        }
        return command;
    }
}
