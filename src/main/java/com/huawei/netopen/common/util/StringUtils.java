/*
 * Static string helpers for the rest of the program: blank checks, numeric parsing with fallbacks,
 * placeholder substitution, hex encoding and MAC formatting. isEmpty is the shared base: isNull,
 * isNumeric, formatMac, fomartStrToLong and getI18nString all call it first, so whitespace-only
 * input counts as empty throughout.
 */
package com.huawei.netopen.common.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String工具类
 * 
 */
public final class StringUtils
{
    private static final String className = StringUtils.class.getName();
    
    private StringUtils()
    {
        
    }
    
    /**
     * 判断字符串是否为空 是空，返回true ； 非空，返回false
     * 
     * @param value String类型的字符串
     * @return boolean
     */
    public static boolean isEmpty(final String value)
    {
        if (null == value)
        {
            return true;
        }
        else if (value.trim().isEmpty())
        {
            return true;
        }
        return false;
    }
    
    /**
     * 格式化国际化参数 例如String str="hello {1}",则此方法格式化后是"hello parma"
     * 
     * @param base 需要匹配的内容 {1} 可能值
     * @param params 传入的参数值
     * @return String
     */
    public static String getI18nString(final String base, final String[] params)
    {
        String messageString = base;
        
        if (isEmpty(messageString) || params.length <= 0)
        {
            return messageString;
        }
        
        for (int j = 0; j < params.length; j++)
        {
            
            final String searchString = "{" + j + "}";
            messageString = messageString.replace(searchString, params[j]);
            
        }
        
        return messageString;
    }
    
    /**
     * 字符串转换为整形 string无法转换为int时，返回默认值
     * 
     * @param str 待转换的字符
     * @param dft 默认值
     * @return int 整形的值
     */
    public static int str2int(final String str, final int dft)
    {
        if (null == str)
        {
            return dft;
        }
        else
        {
            try
            {
                return Integer.parseInt(str);
            }
            catch (NumberFormatException e)
            {
                return dft;
            }
        }
    }
    
    private static final String HEX_CHAR = "0123456789ABCDEF";
    
    /**
     * @param bytes byte array
     * @return String 将字节数组转换为十六进制字符串
     */
    public static String encode(final byte[] bytes)
    {
        if (bytes == null)
        {
            return "";
        }
        final StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        
        for (int i = 0; i < bytes.length; i++)
        {
            stringBuilder.append(HEX_CHAR.charAt((bytes[i] & 0xf0) >> 4));
            stringBuilder.append(HEX_CHAR.charAt((bytes[i] & 0x0f) >> 0));
        }
        return stringBuilder.toString();
    }
    
    /**
     * to byteStream
     * 
     * @param hex hex stream
     * @return byte[]
     */
    public static byte[] hexStringToBytes(final String hex)
    {
        final String newhex = hex.toUpperCase(Locale.getDefault());
        final int len = newhex.length() / 2;
        final char[] chars = newhex.toCharArray();
        final byte[] data = new byte[len];
        
        for (int i = 0; i < len; i++)
        {
            final int pos = i * 2;
            data[i] = (byte) (HEX_CHAR.indexOf(chars[pos]) << 4 | HEX_CHAR.indexOf(chars[pos + 1]));
        }
        
        return data;
    }
    
    /**
     * 字符串转long型
     * 
     * 转换异常，就返回long 的初始化值
     * 
     * @param str 字符串
     * @return long型
     */
    public static long fomartStrToLong(final String str)
    {
        Long valueOf = 0L;
        try
        {
            if (!isEmpty(str))
            {
                valueOf = Long.valueOf(str);
            }
        }
        catch (final NumberFormatException e)
        {
            Logger.debug(className, "");
        }
        
        return valueOf.longValue();
    }
    
    /**
     * 判断字符串是否为"-9"型整数，是返回true；否则返回false
     * 
     * @param str 待判断的字符
     * @return boolean true 或 false
     */
    public static boolean isNumeric(final String str)
    {
        if (isEmpty(str))
        {
            return false;
        }
        final Pattern pattern = Pattern.compile("-?[0-9]*");
        return pattern.matcher(str).matches();
    }
    
    /**
     * mac地址式样转换，"ab:cd:ef:11:22:33"-->"ABCDEF112233"
     * 
     * @param mac
     * @return mac
     */
    public static String formatMac(final String mac)
    {
        if (isEmpty(mac))
        {
            return "";
        }
        
        return mac.replaceAll(":", "").toUpperCase(Locale.getDefault());
        
    }
    
    /**
     * 判断字符串是否为空或"null"
     * 
     * @param value 字符串
     * @return boolean
     */
    public static boolean isNull(final String value)
    {
        if (isEmpty(value) || "null".equalsIgnoreCase(value))
        {
            return true;
        }
        return false;
    }
    
    /**
     * 获取参数值，若为null，则返回""
     * 
     * @param value 参数值
     * @return String
     */
    public static String getValue(final String value)
    {
        if (null == value)
        {
            return "";
        }
        return value;
    }
}
