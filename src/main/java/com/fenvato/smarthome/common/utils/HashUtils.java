package com.fenvato.smarthome.common.utils;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    private static final String TAG = "HashUtils";
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    /**
     * MD5 of the text as 32 lowercase hex characters; used as a cache file name.
     */
    public static String hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(HEX_CHARS[(b >> 4) & 0x0f]).append(HEX_CHARS[b & 0x0f]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logError(TAG, "", e);
            return text;
        }
    }

    /**
     * Percent-encodes the characters that are not safe in a path or URL, keeping the URL
     * separators.
     */
    public static String encode(String text) {
        return Uri.encode(text, ":/?&=._-");
    }
}
