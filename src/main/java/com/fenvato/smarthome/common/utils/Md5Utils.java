/*
 * Computes a file's MD5 digest as a lowercase hex string. A single MessageDigest created in the
 * static initializer is shared by every call, which is why getFileMd5 is synchronized. The final
 * digest() call also resets that digest for the next file. The file is streamed in 1 MB chunks,
 * and the raw digest bytes are converted by the hex helpers.
 */
package com.fenvato.smarthome.common.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5工具类
 */
public final class Md5Utils {

    private static final String TAG = "com.fenvato.smarthome.common.utils.l";
    private final static char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    private static MessageDigest digest;
    private Md5Utils() {}
    static {
        try {
            // If MD5 is unavailable, the error is only logged and digest stays null.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logError(TAG, "", e);
        }
    }

    /**
     * Both catch branches log the exception and then rethrow it, so callers still receive the
     * IOException.
     */
    public static synchronized String getFileMd5(File file) throws IOException {
        InputStream in = null;
        BufferedInputStream bufin = null;
        try {
            in = new FileInputStream(file);
            bufin = new BufferedInputStream(in);
            byte[] buffer = new byte[1024 * 1024];
            int len;
            // read returns -1 at end of stream, and only the first len bytes of each chunk are fed
            // to the digest.
            while ((len = bufin.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            bufin.close();
            in.close();
            return toHex(digest.digest());
        } catch (FileNotFoundException e) {
            LogUtils.logError(TAG, "", e);
            throw e;
        } catch (IOException e) {
            LogUtils.logError(TAG, "", e);
            throw e;
        } finally {
            if (bufin != null) {
                try {
                    bufin.close();
                } catch (IOException e) {
                    LogUtils.logError(TAG, "", e);
                }
            }

            if (bufin != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.logError(TAG, "", e);
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        return toHex(bytes, 0, bytes.length);
    }

    private static String toHex(byte[] bytes, int off, int len) {
        StringBuffer sb = new StringBuffer(len * 2);
        for (int i = 0; i < len; i++) {
            appendHex(bytes[i + off], sb);
        }
        return sb.toString();
    }

    /**
     * Each byte becomes two characters, high nibble first. Masking with 0xF0 before shifting keeps
     * negative bytes within 0 to 15: byte 0xA7 (-89) gives 0xA0>>4 = 10, which is 'a', and then 7,
     * which is '7'.
     */
    private static void appendHex(byte b, StringBuffer sb) {
        int i = (b & 0xF0) >> 4;
        char c = HEX_CHARS[i];
        sb.append(c);
        i = b & 0xF;
        c = HEX_CHARS[i];
        sb.append(c);
    }
}
