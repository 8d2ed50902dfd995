/*
 * Reads one column of the cursor's current row by name. It returns a caller-given default when the
 * result set has no such column or the value is SQL NULL.
 */
package com.huawei.netopen.homenetwork.common.db;

import android.database.Cursor;

/**
 * 按列名读取游标, 列不存在或为空时返回缺省值
 */
public final class DbUtils
{
    private DbUtils()
    {
    }
    
    /**
     * Example: for a cursor without a "nick" column, this returns defaultValue instead of
     * throwing.
     */
    public static String getColumnString(Cursor cursor, String columnName, String defaultValue)
    {
        int index = cursor.getColumnIndex(columnName);
        if (index < 0 || cursor.isNull(index))
        {
            return defaultValue;
        }
        return cursor.getString(index);
    }
    
    public static int getColumnInt(Cursor cursor, String columnName, int defaultValue)
    {
        int index = cursor.getColumnIndex(columnName);
        if (index < 0 || cursor.isNull(index))
        {
            return defaultValue;
        }
        return cursor.getInt(index);
    }
}
