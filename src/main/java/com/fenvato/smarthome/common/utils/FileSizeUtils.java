/*
 * Measures the byte size of a single file or of a whole directory tree, and turns a byte count
 * into a readable string with a localized unit suffix. getPathSizeText picks either the recursive
 * directory walk or the single-file lookup, then passes the total to formatSize. Missing files and
 * directories that cannot be listed add zero.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;

import com.fenvato.smarthome.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件大小工具类
 */
public final class FileSizeUtils {

    private static final String TAG = "com.fenvato.smarthome.common.utils.m";

    private FileSizeUtils() {}

    public static String getPathSizeText(String path, Context context) {
        File file = new File(path);
        long size = 0;
        // A path that does not exist is not a directory, so it falls to getFileSize and yields 0.
        if (file.isDirectory()) {
            size = getDirectorySize(file);
        } else {
            size = getFileSize(file);
        }
        return formatSize(size, context);
    }

    /**
     * A missing file counts as 0 bytes.
     */
    public static long getFileSize(File file) {
        if (file.exists()) {
            return file.length();
        } else {
            LogUtils.logDebug(TAG, "file not exist");
            return 0;
        }
    }

    /**
     * Recursively sums every non-directory entry under f. listFiles returns null when f cannot be
     * listed, and that directory then counts as 0.
     */
    private static long getDirectorySize(File f) {
        long size = 0;
        File flist[] = f.listFiles();
        if (null != flist) {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirectorySize(flist[i]);
                } else {
                    size = size + getFileSize(flist[i]);
                }
            }
        }
        return size;
    }


    /**
     * Thresholds are powers of 1024: below 1024 uses B, below 1048576 uses KB, below 1073741824
     * uses MB, and anything larger uses GB. Example: 1536 bytes gives 1536/1024 = 1.5, which the
     * "#.00" pattern prints as "1.50" followed by the KB string.
     */
    public static String formatSize(long size, Context context) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "0" + context.getResources().getString(R.string.flow_speed_B);
        // Zero is handled separately because the "#.00" pattern would print 0 as ".00".
        if (0 == size) {
            return fileSizeString;
        }

        if (size < 1024) {
            fileSizeString = df.format((double) size) + context.getResources().getString(R.string.flow_speed_B);
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + context.getResources().getString(R.string.flow_speed_KB);
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + context.getResources().getString(R.string.flow_speed_MB);
        } else {
            fileSizeString = df.format((double) size / 1073741824) + context.getResources().getString(R.string.flow_speed_GB);
        }

        return fileSizeString;
    }
}
