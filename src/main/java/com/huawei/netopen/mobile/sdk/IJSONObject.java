/*
 * Lets a data object turn itself into a JSON object.
 */
package com.huawei.netopen.mobile.sdk;

import org.json.JSONObject;

/**
 * 可转换为JSON对象的数据
 */
public interface IJSONObject
{
    JSONObject toJSONObject();
}
