/*
 * Loads, decodes, caches, displays and saves bitmaps. Decoded bitmaps sit in a static LruCache
 * keyed by file path and weighed by byte count, which putBitmap, getBitmap and loadBitmap share.
 * loadBitmap checks this cache before decoding and stores each successful decode. The display
 * methods go through displayFile, which shows a fallback resource for a missing file and otherwise
 * hands loading to Glide with the application context. The remaining helpers decode with
 * sub-sampling, write a bitmap to disk, or cut a video thumbnail down to size.
 */
package com.fenvato.smarthome.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 图片工具类
 */
public class ImageUtils {

    private static LruCache<String, Bitmap> memoryCache;
    private static List<String> recentPaths;
    private static ExecutorService executor;

    static {
        // The cache budget is a quarter of the VM's maximum heap in bytes, which matches sizeOf
        // reporting each bitmap's byte count. For example, a 256 MB heap gives a 64 MB cache.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = maxMemory / 4;
        memoryCache = new LruCache<String, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return sizeOfBitmap(key, value);
            }

            protected int sizeOfBitmap(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
        recentPaths = new ArrayList<>();
    }

    /**
     * A null key or null value is dropped silently. The method is synchronized on the class.
     */
    public synchronized static void putBitmap(String key, Bitmap value){
        if((key != null) & (value != null)){
            memoryCache.put(key, value);
        }
    }

    public static Bitmap getBitmap(String key){
        if(key != null){
            return memoryCache.get(key);
        } else {
            return null;
        }
    }

    /**
     * An imageResId of -1 means the caller supplied no image. In that case a missing file shows
     * load_photo_fail and an existing file loads without a placeholder. Any other value serves
     * both as the missing-file image and as Glide's placeholder.
     */
    public static void displayFile(File file, ImageView imageView, int imageResId) {
        if(!file.exists()){
            Log.e("ContentValues", "invalid parameters absPath 16842794");
            if(imageResId == -1){
                imageView.setImageResource(R.mipmap.load_photo_fail);
            } else {
                imageView.setImageResource(imageResId);
            }
            return;
        }
        RequestOptions requestOptions;
        if(imageResId == -1){
            Glide.with(BaseApplication.getInstance()).load(file).into(imageView);
        } else {
            requestOptions = new RequestOptions().placeholder(imageResId);
            Glide.with(BaseApplication.getInstance()).load(file).apply(requestOptions).into(imageView);
        }
    }


    public static void displayPath(String absPath, ImageView imageView, int imageRes) {
       displayFile(new File(absPath), imageView, imageRes);
    }

    /**
     * Unlike displayPath, this rejects a blank path or a null view before building the File, and
     * it uses no caller image.
     */
    public static void displayLocal(String absPath, ImageView imageView) {
        if(StringUtils2.isBlank(absPath) || imageView == null){
            LogUtils.logDebug("", "loadLocal path is null");
            return;
        }
        displayFile(new File(absPath), imageView, -1);
    }


    public static boolean saveBitmap(Bitmap bitmap, String path){
        return saveBitmapWithQuality(bitmap, path, 100);
    }

    /**
     * Any existing file at path is deleted and missing parent directories are created before
     * writing. The bitmap is always encoded as PNG. Returns false when the file cannot be created
     * or written, and true otherwise.
     */
    public static boolean saveBitmapWithQuality(Bitmap bitmap, String path, int quality) {
        try {
            File output = new File(path);
            if (output.exists()) {
                //noinspection ResultOfMethodCallIgnored
                output.delete();
            }
            if (!output.getParentFile().exists()) {
                //noinspection ResultOfMethodCallIgnored
                output.getParentFile().mkdirs();
            }

            try {
                //noinspection ResultOfMethodCallIgnored
                output.createNewFile();
            } catch (IOException e1) {
                LogUtils.logDebug("ContentValues", "Create file occur an IOException");
                return false;
            }

            FileOutputStream out = new FileOutputStream(output);
            BufferedOutputStream streamWriter = new BufferedOutputStream(out);

            bitmap.compress(Bitmap.CompressFormat.PNG, quality, streamWriter);
            streamWriter.flush();
            streamWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logDebug("ContentValues", "failed to write image content");
            return false;
        }

        return true;
    }


    /**
     * Returns null when FileUtils reports the path missing or when decoding fails. A failed decode
     * is not cached, so a later call tries again.
     */
    public static Bitmap loadBitmap(String absPath) {
        if (!FileUtils.fileExists(absPath)) {
            Log.e("ContentValues", "invalid parameters absPath " + absPath);
            return null;
        }
        Bitmap bitmap = getBitmap(absPath);
        if(bitmap == null){
            bitmap = BitmapFactory.decodeFile(absPath);
            if(bitmap != null){
                putBitmap(absPath, bitmap);
            }
        }
        return bitmap;
    }



    /**
     * A missing file, or one shorter than 8192 bytes, returns null without decoding. reqsamplesize
     * goes straight into inSampleSize.
     */
    public static Bitmap decodeSampledFile(String path, int reqsamplesize) {
        File f = new File(path);
        if (f.exists() && f.length() >= 8192) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inSampleSize = reqsamplesize;

            return BitmapFactory.decodeFile(path, options);
        }
        return null;
    }

    /**
     * The first pass reads only the dimensions. The longer side is then divided by its requested
     * limit to get the sample size: a 4000x3000 image with reqwidth 1000 gives scale 4. A zero
     * limit, or an image already within its limit, keeps scale at 1.
     */
    public static Bitmap decodeScaledFile(File fileNew, int reqwidth, int reqheight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileNew.getAbsolutePath(), options);

		int scale = 1;
		if (options.outWidth >= options.outHeight && options.outWidth > reqwidth) {
            if(reqwidth != 0) {
                scale = options.outWidth / reqwidth;
            }
		} else if (options.outWidth < options.outHeight && options.outHeight > reqheight) {
            if(reqheight != 0){
                scale = options.outHeight / reqheight;
            }
		}

		// inSampleSize must be at least 1, so a non-positive result, for example from a negative
		// requested size, falls back to 1.
		if(scale <= 0){
		    scale = 1;
        }

		BitmapFactory.Options inOpts = new BitmapFactory.Options();
        inOpts.inJustDecodeBounds = false;
		inOpts.inSampleSize = scale;
		return BitmapFactory.decodeFile(fileNew.getAbsolutePath(), inOpts);
    }

    /**
     * OPTIONS_RECYCLE_INPUT tells extractThumbnail to recycle the full-size frame once the scaled
     * copy exists.
     */
    public static Bitmap createVideoThumbnail(String videoPath, int width, int height, int kind) {
        final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }


}
