/*
 * Uri helpers for sharing and resolving files. getUriForFile picks a FileProvider content Uri or a
 * file Uri by API level. The is...Document checks sort a document Uri by its authority so a caller
 * can choose how to resolve it, and getDataColumn queries a content Uri for its file path.
 * writeStreamToFile saves an in-memory buffer to a path and reports success as a boolean.
 */
package com.fenvato.smarthome.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Uri helpers for the photo picker: file sharing through the app's FileProvider and reading the
 * file path behind a content Uri.
 */
public class UriHelper {

    private static final String TAG = "UriHelper";

    /**
     * From API 24 on a file is handed to other apps through the FileProvider
     * "<package>.fileprovider"; before that as a plain file Uri.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            // The authority built here must equal the one the app's FileProvider declares;
            // otherwise FileProvider throws IllegalArgumentException.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        // With the constant first in equals, a Uri with no authority yields false instead of
        // throwing.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * The "_data" column (file path) of the first row the query gives, or null.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = "_data";
        Cursor cursor = null;
        try {
            // Only the _data column is projected; selection and selectionArgs are passed through
            // unchanged and may be null.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no
                // _data column; an empty result falls through to null.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            // Runs on every path, including the early return, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean writeStreamToFile(ByteArrayOutputStream bos, String filePath) {
        FileOutputStream fos = null;
        try {
            // Opens without append, so an existing file at filePath is overwritten.
            fos = new FileOutputStream(filePath);
            bos.writeTo(fos);
            fos.flush();
            return true;
        } catch (IOException e) {
            LogUtils.logError(TAG, "writeStreamToFile", e);
            return false;
        } finally {
            if (fos != null) {
                try {
                    // A failure while closing is only logged; the result already decided above is
                    // still returned.
                    fos.close();
                } catch (IOException e) {
                    LogUtils.logError(TAG, "", e);
                }
            }
        }
    }
}
