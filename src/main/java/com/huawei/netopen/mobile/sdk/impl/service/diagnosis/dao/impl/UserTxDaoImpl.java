/*
 * Records which transaction ids belong to which user in TB_USERTX and returns the latest
 * transaction id for a user. Each insert also trims the table to its twenty newest rows by _id,
 * counted across all users. Because of that, one user's insert can drop older transactions of any
 * user.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.netopen.common.db.SqliteUtils;
import com.huawei.netopen.common.util.IOUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.service.diagnosis.dao.UserTxDao;

public class UserTxDaoImpl implements UserTxDao
{
    
    private SqliteUtils sqliteUtils;
    
    private final static String logTag = UserTxDaoImpl.class.getSimpleName();

    public UserTxDaoImpl(Context context)
    {
        this.sqliteUtils = SqliteUtils.getInstance(context);
    }
    
    /**
     * The lint suppression covers the String.format call below, which formats without an explicit
     * locale.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public long insert(String userId,int txId)
    {
        Logger.info(logTag,"UserTxDaoImpl,insert userId: "+userId+" txId: "+txId );
        ContentValues contentValues = new ContentValues();
        contentValues.put("USERID", userId);
        contentValues.put("TXID", txId);

        long result = sqliteUtils.getDb().insert("TB_USERTX", null, contentValues);
        
        long count = 0;
        Cursor cursor = null;
        try
        {
            // Counts the rows of the whole table, not just this user's rows.
            cursor = sqliteUtils.getDb().rawQuery("select count(*) from TB_USERTX", null);
            cursor.moveToFirst();
            // If the count fails, count stays 0 and no trimming happens.
            count = cursor.getLong(0);
        }
        catch (Exception e)
        {
            Logger.error(logTag, "UserTxDaoImpl,insert error: ", e);
        }
        finally
        {
            IOUtils.close(cursor);
        }

        // keep at most 20 entries, removing the oldest ones
        long removeSize = count - 20;
        // Example: after the insert the table holds 23 rows, so removeSize is 3 and the statement
        // deletes the three rows with the lowest _id.
        if(removeSize > 0 )
        {
            // Formats to "delete from TB_USERTX where _id in (select _id from TB_USERTX order by
            // _id asc limit N)", with N the surplus count.
            String sql =
                    String.format("delete from %1$s where %2$s in (select %2$s from %1$s order by %2$s asc limit %3$d)", "TB_USERTX", "_id", removeSize);

            cursor = null;

            try
            {
                sqliteUtils.getDb().execSQL(sql);
            }
            catch (Exception e)
            {
                Logger.error(logTag,"UserTxDaoImpl,insert error: ", e);
            }
            finally
            {
                IOUtils.close(cursor);
            }
        }
        // Returns the insert's row id whether or not trimming ran.
        return result;
    }

    @Override
    public int getLatestTxId(String userId)
    {

        String fieldTxId = "TXID";
        String tableName = "TB_USERTX";
        String fieldUserId = "USERID";

        String sql = "select %s from %s where %s = ?"+" order by _id desc limit 1";
        // Expands to "select TXID from TB_USERTX where USERID = ? order by _id desc limit 1", with
        // the user id bound as the only argument.
        sql = String.format(sql, fieldTxId, tableName, fieldUserId);
        Cursor cursor = null;
        // Stays 0 when the user has no rows or the query fails.
        int txId = 0;
        try
        {
            cursor = sqliteUtils.getDb().rawQuery(sql, new String[] {userId});
            if(cursor.moveToFirst())
            {
               txId = cursor.getInt(0);
            }

        }
        catch (Exception e)
        {
            Logger.error(logTag,"UserTxDaoImpl,query error: ", e);
        }
        finally
        {
            IOUtils.close(cursor);
        }
        return txId;
    }
}
