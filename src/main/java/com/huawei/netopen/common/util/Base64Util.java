/*
 * Wraps Android Base64 with NO_WRAP, so encoded text has no line breaks. A static switch set
 * through setBase64Enable turns the string encode and decodeToString into pass-through calls that
 * return the input unchanged; the byte-array encode and decode ignore it and always convert.
 */
package com.huawei.netopen.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public final class Base64Util {

    private static final String TAG = Base64Util.class.getSimpleName();

    private static boolean enabled = true;

    public static void setBase64Enable(boolean enable) {
        Base64Util.enabled = enable;
    }

    private Base64Util() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encode(String string) {
        if (!enabled) {
            return string;
        }
        byte[] data = null;
        try {
            // Strings are converted with UTF-8 in both directions, so encode and decodeToString
            // round-trip non-ASCII text.
            data = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            Logger.error(TAG, String.valueOf(ex));
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String string) {
        return Base64.decode(string, Base64.NO_WRAP);
    }

    public static String decodeToString(String string) {
        if (!enabled) {
            return string;
        }
        byte[] data = Base64.decode(string, Base64.NO_WRAP);
        return new String(data, Charset.forName("UTF-8"));
    }

}
