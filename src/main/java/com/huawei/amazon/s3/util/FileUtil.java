/*
 * Static helpers for the S3 code. File and stream reads delegate to the common FileUtil, while
 * byte-range cutting, key-to-name conversion and video thumbnails are done here with plain arrays,
 * strings and ThumbnailUtils.
 */
package com.huawei.amazon.s3.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for the S3 client: reading whole files, cutting byte ranges, object names and video
 * thumbnails.
 */
public final class FileUtil {
    /**
     * The constructor is private because the class holds only static methods.
     */
    private FileUtil() {

    }

    /**
     * Reads the whole file; an unreadable file gives an empty array.
     */
    public static byte[] readData(File file) {
        return com.huawei.netopen.common.util.FileUtil.readData(file);
    }

    public static byte[] readData(InputStream in) throws IOException {
        return com.huawei.netopen.common.util.FileUtil.readData(in);
    }

    /**
     * Bytes from startIndex (inclusive) to endIndex (exclusive), both clamped to the array; an
     * empty range gives an empty array.
     */
    public static byte[] subarray(byte[] array, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        }
        // For a 10-byte array, startIndex -3 and endIndex 20 give start 0, end 10 and a full copy.
        // startIndex 8 with endIndex 5 gives size -3 and so an empty array.
        int start = Math.max(startIndex, 0);
        int end = Math.min(endIndex, array.length);
        int size = end - start;
        if (size <= 0) {
            return new byte[0];
        }
        byte[] sub = new byte[size];
        System.arraycopy(array, start, sub, 0, size);
        return sub;
    }

    /**
     * The last segment of an object key: "F/d/a.jpg" gives "a.jpg", a directory key "F/d/" gives
     * "d".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String name = path;
        // All trailing slashes are stripped first, so "d//" also gives "d". A key made only of
        // slashes becomes empty, and the result is then an empty string.
        while (name.endsWith("/")) {
            name = name.substring(0, name.length() - 1);
        }
        // When there is no slash, lastIndexOf returns -1 and the whole name is kept, e.g. "a.jpg"
        // stays "a.jpg".
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * A video thumbnail of the given kind (MediaStore.Video.Thumbnails.MINI_KIND / MICRO_KIND),
     * scaled to width x height; null when the video cannot be read.
     */
    public static Bitmap getThumbnail(String videoPath, int width, int height, int kind) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        if (bitmap == null) {
            return null;
        }
        // OPTIONS_RECYCLE_INPUT frees the full-size frame once it has been scaled, so the first
        // bitmap must not be used after this call.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
