/*
 * Result of unregistering the message handle. It adds only a JSON form, which holds the success
 * flag inherited from BaseResult.
 */
package com.huawei.netopen.mobile.sdk.service.message.pojo;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.BaseResult;
import com.huawei.netopen.mobile.sdk.IJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销消息处理者结果
 * 
 */
public class UnregisterMessageResult extends BaseResult implements IJSONObject
{
    private static final String TAG = UnregisterMessageResult.class.getName();

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // Only the success flag is written; no other BaseResult field appears in the JSON.
            jsonObject.put("success", isSuccess());
        }
        catch (JSONException e)
        {
            // On failure the exception text is logged and an empty object is returned.
            Logger.error(TAG, String.valueOf(e));
        }
        return jsonObject;
    }
}
