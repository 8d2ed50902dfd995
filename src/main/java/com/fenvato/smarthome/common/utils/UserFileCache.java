/*
 * Chooses the directory that holds per-user cached files and maps a URL to a file inside its
 * "pictures/userCache" folder. The constructor uses app-specific external downloads storage when
 * external storage is mounted or not removable, and internal files storage otherwise, then creates
 * the folder.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 用户文件缓存类
 */
public class UserFileCache {
    private static final String TAG = "com.fenvato.smarthome.common.utils.k";
    private String cachePath;
    private File cacheDir;

    public UserFileCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        } else {
            cachePath = context.getFilesDir().getPath();
        }
        cacheDir = new File(cachePath + File.separator + "pictures/userCache");
        if(!cacheDir.exists()){
            LogUtils.logError("cacheDir.mkdirs();", "cacheDir.mkdirs();="+cacheDir.mkdirs());
        }
    }


    /**
     * The file name is HashUtils.encode of the URL's String.hashCode, so URLs with equal hash
     * codes share one file. The folder is created again if it has gone since construction.
     */
    public File getCacheFile(String url){
        if (!cacheDir.exists()) {
            LogUtils.logError(TAG, "cacheDir.mkdirs() result = " + cacheDir.mkdirs());
        }

        final String filePath = HashUtils.encode(String.valueOf(url.hashCode()));
        return new File(cacheDir, filePath);
    }
}
