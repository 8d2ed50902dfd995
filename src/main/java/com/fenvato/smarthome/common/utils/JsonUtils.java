package com.fenvato.smarthome.common.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static JSON helpers sharing a single Gson instance.
 */
public class JsonUtils {
    private static final String logTag = JsonUtils.class.getName();

    private JsonUtils() {
    }

    private static Gson gson = new Gson();

    /**
     * convert map to URL query string.
     *
     * @param map   String params map
     * @param utf   charset
     * @return String
     */
    public static String buildQueryString(Map<String, String> map, String utf)
            throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                builder.append(URLEncoder.encode(entry.getKey(), utf));
                builder.append('=');
                builder.append(URLEncoder.encode(entry.getValue(), utf));
                builder.append('&');
            }
            String retString = builder.toString();
            return retString.length() > 0 ? retString.substring(0, retString.length() - 1) : retString;
        } catch(UnsupportedEncodingException ex) {
            LogUtils.debug(logTag, "", ex);
            throw ex;
        }
    }

    /**
     * convert json object to map.
     *
     * @param jsonObject JSONObject
     * @return Map
     */
    public static Map<String, String> jsonToMap(JSONObject jsonObject) {
        Map<String, String> item = new HashMap<String, String>();
        if (jsonObject == null) {
            return item;
        }
        Iterator<?> i = jsonObject.keys();
        while (i.hasNext()) {
            String key = String.valueOf(i.next());
            String value = "";
            try {
                value = String.valueOf(jsonObject.get(key));
            } catch (JSONException e) {
                LogUtils.debug(logTag, "", e);
            } catch (ClassCastException e) {
                LogUtils.debug(logTag, "ClassCastException ", e);
            }
            item.put(key, value);
        }
        return item;
    }

    /**
     * get string use JSONObject object use default value.
     *
     * @param jsonObject JSONObject
     * @param name       key name
     * @return string value
     */
    public static String optString(JSONObject jsonObject, String name) {
        String value = "";
        if (jsonObject == null) {
            return value;
        }
        try {
            if (jsonObject.has(name)) {
                value = jsonObject.getString(name);
            }
        } catch (JSONException e) {
            LogUtils.debug(logTag, "", e);
        }
        return value;
    }

    /**
     * convert json string to type object.
     *
     * @param json  json string
     * @param classOfT convert class type
     * @param <T>       convert class type
     * @return object
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (StringUtils2.isBlank(json)) return null;
        return gson.fromJson(json, classOfT);
    }

    /**
     * convert json string to type object.
     *
     * @param json     json string
     * @param typeOfT  convert type
     * @param <T>      convert class type
     * @return object
     */
    public static <T> T fromJsonType(String json, TypeToken<T> typeOfT) {
        if (StringUtils2.isBlank(json)) return null;
        return gson.fromJson(json, typeOfT.getType());
    }

    /**
     * convert java object to json string.
     *
     * @param object class type
     * @return json string
     */
    public static String toJson(Object object) {
        // A null object gives null, not the text "null".
        if (object == null) return null;
        return gson.toJson(object);
    }

    public static Gson getGson() {
        return gson;
    }

}
