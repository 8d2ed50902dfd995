/*
 * Static helpers that read and write Android SharedPreferences through the context held by
 * MobileSDKInitalCache, using the "common" file unless a file name is passed. Four keys (token,
 * local_token, LOCAL_USER_PWD, LOGIN_BEAN) are encrypted with SecurityUtils in setString and
 * decrypted in getString, so those two methods must be used as a pair for them. Most readers
 * return a fixed fallback when the cache has no context yet, while the writers, remove and getLong
 * use the context without that check. Every write calls commit, which saves synchronously before
 * returning.
 */
package com.huawei.netopen.common.util;

import android.content.Context;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;

/**
 * 存储到SharedPreferences中的Key集合
 */
public final class BaseSharedPreferences
{
    /**
     * Name of the default preferences file used by every method that takes no file name.
     */
    public static final String COMMON = "common";
    
    public static final String CAMERA_CACHE = "camera_cache";
    
    public static final String USERID = "accountID";
    
    public static final String IS_AUTH = "is_auth";
    
    public static final String LANGUAGE_TYPE = "LanguageType";
    
    public static final String MOBILE_ONT = "IsMobileOnt";
    
    public static final String ONT_BINDSEARCH = "IsOntBindsearch";
    
    public static final String ONT_SUPPORT_SSL = "OntSupportSSL";
    
    public static final String CAMERA_STORAGEPATH = "storagePath-";
    
    private BaseSharedPreferences()
    {
    }
    
    public static String getString(String key)
    {
        if (null == MobileSDKInitalCache.getInstance().getCtx())
        {
            return "";
        }
        //对需要加密的字段进行解密处理
        //与加密对应的key存在才进行解密处理（为了兼容之前数据，之前数据没有加密，不判断直接解密会有问题）
        String result;
        // Values under these keys are stored encrypted. The contains check keeps an absent key
        // from reaching decryptApp, and both an absent key and a null decrypt result come back as
        // "".
        if ("token".equals(key)||"local_token".equals(key) || "LOCAL_USER_PWD".equals(key) || "LOGIN_BEAN".equals(key)){
            if(MobileSDKInitalCache.getInstance().getCtx().getSharedPreferences(BaseSharedPreferences.COMMON,Context.MODE_PRIVATE).contains(key)){
                result=SecurityUtils.decryptApp(MobileSDKInitalCache.getInstance().getCtx().getSharedPreferences(BaseSharedPreferences.COMMON,Context.MODE_PRIVATE).getString(key,""), "REPLACE_WITH_KEY");
            }else {
                result=null;
            }
            if (result==null){
                result = "";
            }
        }else {
            result=MobileSDKInitalCache.getInstance().getCtx().getSharedPreferences(BaseSharedPreferences.COMMON,Context.MODE_PRIVATE).getString(key,"");
        }
        return result;
    }
    
    public static void setBoolean(String sorceName, String key, boolean value)
    {
        MobileSDKInitalCache.getInstance().getCtx().getSharedPreferences(sorceName,
                MobileSDKInitalCache.getInstance().getCtx().MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
    
    /**
     * 功能描述: 存储指定的boolean数据到默认的存储文件
     * 
     * @param key get value key
     * @param value value of key
     */
    public static void setBoolean(String key, boolean value)
    {
        setBoolean(COMMON, key, value);
    }
    
    /**
     * 功能描述: 从默认的存储文件读取boolean数据, 无上下文时返回false
     */
    public static boolean getBoolean(String key, boolean defaultValue)
    {
        // Without a context this returns false even when defaultValue is true.
        if (null == MobileSDKInitalCache.getInstance().getCtx())
        {
            return false;
        }
        return MobileSDKInitalCache.getInstance().getCtx().getSharedPreferences(COMMON, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }
    
    /**
     * 功能描述: default value is false
     */
    public static boolean getBoolean(String sorceName, String key)
    {
        if (null == MobileSDKInitalCache.getInstance().getCtx())
        {
            return false;
        }
        return MobileSDKInitalCache.getInstance().getCtx().getSharedPreferences(sorceName, Context.MODE_PRIVATE)
                .getBoolean(key, false);
    }
    
    /**
     * 功能描述: get preference int
     * 
     * @param key get value key
     * @param value default value
     */
    public static int getInt(String key, int value)
    {
        // Without a context this returns 0, not the given default; for example, getInt(key, 5)
        // gives 0 before the context is set.
        if (null == MobileSDKInitalCache.getInstance().getCtx())
        {
            return 0;
        }
        return MobileSDKInitalCache.getInstance().getCtx().getSharedPreferences(COMMON, Context.MODE_PRIVATE)
                .getInt(key, value);
    }
    
    /**
     * 功能描述: 存储指定的int数据到默认的存储文件
     * 
     * @param key get value key
     * @param value value of key
     */
    public static void setInt(String key, int value)
    {
        setInt(COMMON, key, value);
    }
    
    /**
     * 功能描述: 存储指定文件的int数据到指定的存储文件
     * 
     * @param key get value key
     * @param value value of key
     */
    public static void setInt(String sorceName, String key, int value)
    {
        MobileSDKInitalCache.getInstance().getCtx().getSharedPreferences(sorceName,
                MobileSDKInitalCache.getInstance().getCtx().MODE_PRIVATE).edit().putInt(key, value).commit();
    }
    
    /**
     * 功能描述: 用于不同文件中之间和{@link #getString(String)}配套使用<br>
     * 对需要加密的字段进行加密处理
     * 
     * @param key get value key
     * @param value value of key
     */
    public static void setString(String key, String value)
    {
        // Must list the same keys as getString. Otherwise a value written here would be read back
        // without decryption, or a plain value would be passed to decryption.
        if ("token".equals(key)||"local_token".equals(key) || "LOCAL_USER_PWD".equals(key) || "LOGIN_BEAN".equals(key)){
            MobileSDKInitalCache.getInstance().getCtx().getSharedPreferences(BaseSharedPreferences.COMMON,Context.MODE_PRIVATE).edit().putString(key,SecurityUtils.encryptApp(value, "REPLACE_WITH_KEY")).commit();
        }else {
            MobileSDKInitalCache.getInstance().getCtx().getSharedPreferences(BaseSharedPreferences.COMMON,Context.MODE_PRIVATE).edit().putString(key,value).commit();
        }
    }
    
    public static void remove(String key)
    {
        MobileSDKInitalCache.getInstance().getCtx().getSharedPreferences(COMMON, MobileSDKInitalCache.getInstance().getCtx().MODE_PRIVATE).edit().remove(key).commit();
    }
    
    public static void clearClientId()
    {
        // clientId is not one of the protected keys, so the empty string is stored as plain text.
        setString("clientId", "");
    }
    
    public static void clearToken()
    {
        // Stores an encrypted empty string rather than removing the key, so getString still finds
        // and decrypts the entry.
        setString("token", "");
    }
    
    public static void clearLogin()
    {
        clearToken();
        clearClientId();
    }
    
    /**
     * Writes to the named file with no encryption, even for the protected key names.
     */
    public static void setStringByName(String sorceName, String key, String value)
    {
        MobileSDKInitalCache.getInstance().getCtx().getSharedPreferences(sorceName,
                MobileSDKInitalCache.getInstance().getCtx().MODE_PRIVATE).edit().putString(key, value).commit();
    }
    
    public static String getStringByName(String sorceName, String key)
    {
        if (null == MobileSDKInitalCache.getInstance().getCtx())
        {
            return "";
        }
        return MobileSDKInitalCache.getInstance().getCtx().getSharedPreferences(sorceName,
                MobileSDKInitalCache.getInstance().getCtx().MODE_PRIVATE).getString(key, "");
    }
    
    public static long getLong(String key)
    {
        // Defaults to 0 when the key is absent; unlike the other readers there is no fallback for
        // a missing context.
        return MobileSDKInitalCache.getInstance().getCtx().getSharedPreferences(COMMON,
                MobileSDKInitalCache.getInstance().getCtx().MODE_PRIVATE).getLong(key, 0);
    }
}
