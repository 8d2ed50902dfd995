/*
 * Computes a message digest of UTF-8 text with a named MessageDigest algorithm such as SHA-256,
 * and renders it as lowercase hex through bytes2Hex.
 */
package com.huawei.netopen.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具类
 */
public final class EncryptHandler
{
    private static final String TAG = EncryptHandler.class.getName();
    
    public static final String SHA_256 = "SHA-256";
    
    private EncryptHandler()
    {
    }
    
    /**
     * 功能描述:对文本按指定摘要算法计算摘要, 返回十六进制字符串
     * @param text 需要处理的文本
     * @param algorithm 摘要算法
     * @return 十六进制摘要, 失败时为空字符串
     */
    public static String encrypt(String text, String algorithm)
    {
        StringBuilder sb = new StringBuilder(8);
        try 
        {
            byte[] strTemp = text.getBytes("UTF-8");
            MessageDigest mdTemp = MessageDigest.getInstance(algorithm);
            mdTemp.update(strTemp);
            // If the encoding or the algorithm is unavailable, the error is logged and an empty
            // string is returned. A SHA-256 digest is 32 bytes, giving 64 hex characters.
            sb.append(bytes2Hex(mdTemp.digest()));
        } catch (UnsupportedEncodingException ex) 
        {
            Logger.error(TAG, "encrypt UnsupportedEncodingException.");
        } catch (NoSuchAlgorithmException ex) 
        {
            Logger.error(TAG, "There is a NoSuchAlgorithmException in method EncryptHandler.");
        }

        return sb.toString();
    }
    
    /**
     * 将byte数组转换为十六进制字符串
     */
    public static String bytes2Hex(byte[] bytes)
    {
        String strTemp = "";
        StringBuffer sb = new StringBuffer(strTemp);
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xff turns negative bytes into 0..255, and single digits get a leading
            // zero, so each byte gives exactly two characters: -1 gives "ff" and 10 gives "0a".
            int bt = bytes[i] & 0xff;
            strTemp = Integer.toHexString(bt);
            if (strTemp.length() == 1)
            {
                sb.append('0');
            }
            sb.append(strTemp);
        }
        return sb.toString();
    }
}
