/*
 * Converts bitmaps to and from Base64 text and saves them to files. bitmapToString recompresses as
 * JPEG until the result fits a size limit, getImage decodes Base64 text back into a Bitmap, and
 * saveBitmap writes PNG data to a path.
 */
package com.huawei.netopen.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap工具类
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * 获取图片bitmap
     */
    public static Bitmap getImage(final String base64) {
        final byte[] bytes = Base64Util.decode(base64);
        // decodeByteArray returns null for data it cannot decode; the null is logged and passed
        // back to the caller.
        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (null == bitmap) {
            Logger.debug(BitmapUtil.class.getName(), "bitmap is null.");
        }
        return bitmap;
    }

    private static int DEFAULT_GRADE = 100;

    private static int MAX_KB = 200; // 每张图片小于200KB

    public static String bitmapToString(final Bitmap bitmap) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_GRADE, baos);
        int grade = DEFAULT_GRADE;
        // Size is counted in whole kilobytes, so up to 205823 bytes passes as 200 KB after integer
        // division. Quality falls by 10 per pass: for example, 350 KB at 100 followed by 180 KB at
        // 90 stops the loop. At quality 0 the loop ends whatever the size.
        while (0 < grade && MAX_KB < baos.toByteArray().length / 1024) {
            grade -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, grade, baos);
        }
        return Base64Util.encode(baos.toByteArray());
    }

    /**
     * Bitmap回收
     */
    public static void recycleBitmap(final Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 把图片保存到本地
     * 
     * @param bitmap bitmap
     * @param storePath 保存路径
     */
    public static void saveBitmap(final Bitmap bitmap, final String storePath) {

        if (bitmap == null) {
            Logger.warn("BitmapUtil.saveBitmap", "bitmap is null");
            return;
        }

        FileOutputStream output = null;
        try {
            File file = new File(storePath);
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    Logger.error("BitmapUtil.saveBitmap", "error to create file.");
                    return;
                }
            }
            output = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 90 has no effect; an existing file is
            // overwritten because FileOutputStream truncates it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, output);
            output.flush();
        } catch (FileNotFoundException e) {
            Logger.error("BitmapUtil.saveBitmap", "file not found.");
        } catch (IOException e) {
            Logger.error("BitmapUtil.saveBitmap", "IOException", e);
        } finally {
            FileUtil.closeIoStream(output);
        }
    }

}
