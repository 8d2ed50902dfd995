/*
 * Static helpers that read images and localized strings from the app's assets under res/. Image
 * loads open res/drawable/<name> and decode it, returning null when the asset cannot be read.
 * String lookups pick a properties file by locale and return the value for a key. Each method
 * closes its stream in a finally block.
 */
package com.huawei.netopen.smarthome.videoview.widgetview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class VideoWidgetUtil {

    private static final String TAG = VideoWidgetUtil.class.getName();

    private VideoWidgetUtil() {
    }

    static Drawable getDrawableFromAssets(Context context, String imageName) {
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open("res/drawable/" + imageName);
            // Returns null if the asset cannot be opened; the drawable is created with no source
            // name.
            return BitmapDrawable.createFromStream(in, null);
        } catch (IOException e) {
            Logger.error(TAG, "errMsg:", e);
            return null;
        } finally {
            FileUtil.closeIoStream(in);
        }
    }

    public static String getString(Context context, String key) {
        Logger.info(TAG, "getString key:" + key);
        // The whole properties file is read and parsed again on every call; nothing is cached.
        Properties properties = new Properties();
        InputStream in = null;

        try {
            String folderPath = "values-en";
            Locale lang = MobileSDKInitalCache.getInstance().getLocale();
            // A language of "system" means follow the device's default locale.
            if (lang.getLanguage().equals("system")) {
                lang = Locale.getDefault();
            }
            // Chinese uses the plain "values" folder, Russian uses "values-ru", and any other
            // language falls back to "values-en".
            if (Locale.CHINA.getLanguage().equals(lang.getLanguage())) {
                folderPath = "values";
            } else if ("ru".equals(lang.getLanguage())) {
                folderPath = "values-ru";
            }
            String path = "res/" + folderPath + "/resource.properties";
            in = context.getAssets().open(path);
            properties.load(in);

        } catch (IOException e) {
            // A load failure leaves properties empty, so the final lookup returns null instead of
            // throwing, as it also does for an absent key.
            Logger.debug(TAG, "getString io exception");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, "error to close stream:", e);
            }
        }
        return properties.getProperty(key);
    }

    public static Bitmap getBitmapFromAssets(Context context, String imageName) {
        InputStream in = null;
        Bitmap bitmap;
        try {
            in = context.getResources().getAssets().open("res/drawable/" + imageName);
            // decodeStream returns null for data it cannot decode, so callers can get null here
            // too, not only on an IOException.
            bitmap = BitmapFactory.decodeStream(in);
            return bitmap;
        } catch (IOException e) {
            Logger.error(TAG, "errMsg:", e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, "error to close stream:", e);
            }
        }
    }
}
