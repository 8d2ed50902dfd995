/*
 * Closes streams and cursors and ignores null. Stream close failures are logged instead of thrown,
 * so these are usable inside finally blocks.
 */
package com.huawei.netopen.common.util;

import android.database.Cursor;

import java.io.Closeable;
import java.io.IOException;

/**
 * 静默关闭流与游标
 */
public final class IOUtils
{
    private static final String TAG = IOUtils.class.getName();
    
    private IOUtils()
    {
    }
    
    public static void close(Closeable closeable)
    {
        if (closeable == null)
        {
            return;
        }
        try
        {
            closeable.close();
        }
        catch (IOException e)
        {
            Logger.error(TAG, "close", e);
        }
    }
    
    public static void close(Cursor cursor)
    {
        // Checking isClosed first avoids closing the same cursor twice.
        if (cursor != null && !cursor.isClosed())
        {
            cursor.close();
        }
    }
}
