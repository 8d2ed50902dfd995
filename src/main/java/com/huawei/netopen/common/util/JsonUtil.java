/*
 * Reads fields from org.json objects with defaults instead of exceptions. Missing or null input
 * yields an empty string, array or object, and string fields that hold JSON text are parsed on the
 * fly. It also flattens an object's top level into an ordered map and builds URL-encoded query
 * strings. It deep-merges two objects into a new one in which the first argument wins. Parse and
 * put failures are logged, not thrown.
 */
package com.huawei.netopen.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON读取工具
 */
public final class JsonUtil
{
    private static final String TAG = JsonUtil.class.getName();
    
    private JsonUtil()
    {
    }
    
    /**
     * 读取字段的文本值; 字段不存在或为null时返回"", 对象与数组返回其JSON文本
     */
    public static String getParameter(JSONObject json, String key)
    {
        if (json == null || key == null || !json.has(key) || json.isNull(key))
        {
            return "";
        }
        // Non-string values come back through toString; for example, 5 gives "5" and true gives
        // "true".
        Object value = json.opt(key);
        return value == null ? "" : value.toString();
    }
    
    /**
     * 读取数组字段(也接受数组的JSON文本), 从不返回null
     */
    public static JSONArray getArrayParameter(JSONObject json, String key)
    {
        if (json == null || key == null)
        {
            return new JSONArray();
        }
        Object value = json.opt(key);
        if (value instanceof JSONArray)
        {
            // The stored array itself is returned, not a copy, so changes to it alter the source
            // object.
            return (JSONArray) value;
        }
        // A string that fails to parse is logged and falls through to an empty array. Any other
        // type, such as a number, also yields an empty array.
        if (value instanceof String && !StringUtils.isEmpty((String) value))
        {
            try
            {
                return new JSONArray((String) value);
            }
            catch (JSONException e)
            {
                Logger.error(TAG, "getArrayParameter " + key, e);
            }
        }
        return new JSONArray();
    }
    
    /**
     * 读取对象字段(也接受对象的JSON文本), 从不返回null
     */
    public static JSONObject getJobParam(JSONObject json, String key)
    {
        if (json == null || key == null)
        {
            return new JSONObject();
        }
        Object value = json.opt(key);
        if (value instanceof JSONObject)
        {
            // As with arrays, the stored object itself is returned, and unparsable or non-object
            // values give a new empty object.
            return (JSONObject) value;
        }
        if (value instanceof String && !StringUtils.isEmpty((String) value))
        {
            try
            {
                return new JSONObject((String) value);
            }
            catch (JSONException e)
            {
                Logger.error(TAG, "getJobParam " + key, e);
            }
        }
        return new JSONObject();
    }
    
    /**
     * 顶层字段转为Map, 保持字段顺序
     */
    public static Map<String, Object> jsonToMap(JSONObject json)
    {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        if (json == null)
        {
            return map;
        }
        // Values are put as stored, so nested objects and arrays stay org.json types and JSON
        // nulls appear as JSONObject.NULL. Map order follows the order in which keys() returns
        // them.
        Iterator<String> keys = json.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
    
    /**
     * 将参数编码为 k1=v1&k2=v2 形式的查询串
     */
    public static String encodeParameters(Map<String, ?> params, String encoding)
            throws UnsupportedEncodingException
    {
        StringBuilder encoded = new StringBuilder();
        if (params == null)
        {
            return "";
        }
        for (Map.Entry<String, ?> entry : params.entrySet())
        {
            Object value = entry.getValue();
            // The separator goes before every pair except the first; for example, a=1 and b=null
            // give a=1&b=.
            if (encoded.length() > 0)
            {
                encoded.append('&');
            }
            encoded.append(URLEncoder.encode(entry.getKey(), encoding));
            encoded.append('=');
            // Both null and JSONObject.NULL become an empty value. Any other value is converted
            // with toString and then encoded.
            encoded.append(URLEncoder.encode(
                    (value == null || JSONObject.NULL.equals(value)) ? "" : value.toString(), encoding));
        }
        return encoded.toString();
    }
    
    /**
     * 合并两个对象的字段到一个新对象; 同名字段都是对象时递归合并, 否则以第一个为准
     */
    public static JSONObject mergeAll(JSONObject first, JSONObject second)
    {
        JSONObject result = new JSONObject();
        try
        {
            // second is copied in first, and first's fields then overwrite it, which is what makes
            // first win on conflicts. For example, first {a:1,o:{x:1}} and second
            // {a:2,b:3,o:{y:2}} give {a:1,b:3,o:{x:1,y:2}}.
            putAll(result, second);
            if (first == null)
            {
                return result;
            }
            Iterator<String> keys = first.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                Object value = first.opt(key);
                Object old = result.opt(key);
                if (value instanceof JSONObject && old instanceof JSONObject)
                {
                    // The recursive call keeps the first object's value as the first argument, so
                    // it still wins at every nested level.
                    result.put(key, mergeAll((JSONObject) value, (JSONObject) old));
                }
                else
                {
                    // When only one side is an object, first's value replaces second's value
                    // entirely.
                    result.put(key, value);
                }
            }
        }
        catch (JSONException e)
        {
            // On failure the partly merged result is returned.
            Logger.error(TAG, "mergeAll", e);
        }
        return result;
    }
    
    private static void putAll(JSONObject target, JSONObject source) throws JSONException
    {
        if (source == null)
        {
            return;
        }
        Iterator<String> keys = source.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            // Copies references only, so nested values in the result are shared with the source
            // unless a later merge replaces them.
            target.put(key, source.opt(key));
        }
    }
}
