/*
 * Stateless helpers used across the SDK: device identity (WLAN MAC, ANDROID_ID, app version),
 * address format checks, time formatting, ids, socket closing, display unit conversion and text
 * handling. Each method stands alone, and most return "" or null instead of throwing when the
 * value cannot be obtained.
 */
package com.huawei.netopen.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * SDK通用工具类
 */
public final class Util
{
    private static final String TAG = Util.class.getName();
    
    private static final Pattern IP_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
    
    /**
     * One or more labels of letters, digits and inner hyphens (at most 63 characters), each
     * followed by a dot, then a final part of two or more letters: "example.com" matches, while
     * "localhost" and "a.b1" do not.
     */
    private static final Pattern DOMAIN_PATTERN = Pattern.compile(
            "^([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}$");
    
    private Util()
    {
    }
    
    /**
     * 读取WLAN网卡的MAC地址(去掉冒号, 大写), 取不到时返回空串
     */
    public static String getPhoneMac()
    {
        try
        {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces)
            {
                // Only the interface named wlan0 is read; if there is none, the loop ends and ""
                // is returned.
                if (!"wlan0".equalsIgnoreCase(nif.getName()))
                {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null)
                {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : macBytes)
                {
                    // Each byte becomes two uppercase hex digits with no separator, so bytes 0x0A
                    // and 0xFF give "0AFF". Formatter prints a negative byte as its unsigned
                    // value.
                    sb.append(String.format(Locale.ENGLISH, "%02X", b));
                }
                return sb.toString();
            }
        }
        catch (SocketException | NullPointerException e)
        {
            Logger.error(TAG, "getPhoneMac", e);
        }
        return "";
    }
    
    /**
     * 设备唯一标识(ANDROID_ID)
     */
    public static String getDeviceUniqueId(Context context)
    {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null setting is returned as "", so callers always get a string.
        return id == null ? "" : id;
    }
    
    public static String getVersionName(Context context)
    {
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing versionName is returned as "" rather than null.
            return info.versionName == null ? "" : info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.error(TAG, "getVersionName", e);
        }
        return "";
    }
    
    public static boolean isIp(String str)
    {
        return str != null && IP_PATTERN.matcher(str).matches();
    }
    
    public static boolean isDomainName(String str)
    {
        return str != null && DOMAIN_PATTERN.matcher(str).matches();
    }
    
    /**
     * 当前时间, 格式yyyyMMddHHmmss
     */
    public static String getTime()
    {
        // SimpleDateFormat is not thread-safe, so each call makes its own instance and these
        // methods can run on any thread. This form gives 14 digits with no separators.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
    }
    
    /**
     * 指定时间, 格式yyyy-MM-dd HH:mm:ss
     */
    public static String getTime(Date date)
    {
        if (date == null)
        {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
    }
    
    /**
     * 当前日期, 格式yyyy-MM-dd
     */
    public static String getDateStr()
    {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }
    
    public static String createSequenceID()
    {
        // The result is 32 lowercase hex characters, because the four hyphens are removed.
        return UUID.randomUUID().toString().replace("-", "");
    }
    
    public static void closeSocket(Socket socket)
    {
        if (socket == null)
        {
            return;
        }
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
            Logger.error(TAG, "closeSocket", e);
        }
    }
    
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so the result is 5.
        return (int) (dpValue * scale + 0.5f);
    }
    
    public static float sp2px(Context context, float spValue)
    {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Unlike dip2px, the result is not rounded; scaledDensity also reflects the user's font
        // size setting.
        return spValue * fontScale;
    }
    
    /**
     * 字节数组转字符串(UTF-8), 去掉补齐用的结尾0字节
     */
    public static String byte2String(byte[] data)
    {
        if (data == null)
        {
            return null;
        }
        int end = data.length;
        // Only trailing zero bytes are dropped: {0x41, 0x42, 0, 0} gives "AB". Zeros in the middle
        // stay, and an all-zero array gives "".
        while (end > 0 && data[end - 1] == 0)
        {
            end--;
        }
        try
        {
            return new String(data, 0, end, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            Logger.error(TAG, "byte2String", e);
        }
        return null;
    }
    
    /**
     * Unicode标准化(NFKC), null返回null
     */
    public static String normalizerText(String text)
    {
        if (text == null)
        {
            return null;
        }
        // NFKC folds compatibility forms, for example a full-width "Ａ" becomes "A".
        return Normalizer.normalize(text, Normalizer.Form.NFKC);
    }
}
