/*
 * Lazily creates one SQLiteOpenHelper per process, bound to the application context, for a
 * version-1 database with four tables. Callers obtain a writable handle through getDb.
 */
package com.huawei.netopen.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK本地数据库(WLAN测试记录)
 */
public final class SqliteUtils extends SQLiteOpenHelper
{
    private static final String DB_NAME = "netopen_sdk.db";
    
    private static final int DB_VERSION = 1;
    
    private static SqliteUtils instance;
    
    private SqliteUtils(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }
    
    /**
     * Synchronized so that two threads cannot build two helpers. The application context is kept
     * instead of the caller's, so the static instance never holds an activity.
     */
    public static synchronized SqliteUtils getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new SqliteUtils(context.getApplicationContext());
        }
        return instance;
    }
    
    public SQLiteDatabase getDb()
    {
        // The first call opens the database file, creating it and running onCreate if it does not
        // exist yet.
        return getWritableDatabase();
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // IF NOT EXISTS lets onUpgrade reuse this method. Existing tables and their rows are kept,
        // and only missing tables are added.
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_USERTX (_id INTEGER PRIMARY KEY AUTOINCREMENT, USERID TEXT, "
                + "TXID INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_ROOM (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_TESTRESULT (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, "
                + "TXID INTEGER, BSSID TEXT, TEST_TIME TEXT, ROOMID TEXT, POSITION_X REAL, POSITION_Y REAL, "
                + "TEST_RESULT TEXT, TEST_GROUP TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS TB_EVALUATIONRESULT (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "USERID TEXT, DEVICEID TEXT, EVALUATION_TIME TEXT, EVALUATION_RESULT TEXT, "
                + "EVALUATION_RESULT_ID TEXT)");
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Re-running the creates adds missing tables but leaves the columns of tables that already
        // exist unchanged.
        onCreate(db);
    }
}
