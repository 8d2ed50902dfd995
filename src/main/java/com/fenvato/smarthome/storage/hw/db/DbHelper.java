/*
 * Creates and migrates the app's local SQLite database through Android's SQLiteOpenHelper, which
 * calls onCreate when no database file exists and onUpgrade when the stored schema version is
 * lower than the one given to the constructor. onCreate runs the CREATE strings to build the
 * current schema in one pass. onUpgrade walks forward from the stored version, and
 * updateDatabaseToVersion wraps each upgradeDatabaseToVersionN step in its own transaction. Table
 * and column names come from Tables, so these statements and the code that queries the tables
 * share one spelling.
 */
package com.fenvato.smarthome.storage.hw.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvato.smarthome.common.utils.LogUtils;

public class DbHelper extends SQLiteOpenHelper
{
    private static final String DB_NAME = "linkhome.db";
    /**
     * Schema version stored in the database file; raising it makes SQLiteOpenHelper call onUpgrade
     * on existing installs, so each raise needs a new branch in onUpgrade and a new case in
     * updateDatabaseToVersion, while the CREATE strings must already describe the new schema for
     * fresh installs.
     */
    public static final int DB_VERSION = 7;

    //消息项表
    private static final String CREATE_T_MESSAGEACTION = " CREATE TABLE IF NOT EXISTS  " + Tables.TB_MESSAGEACTION
        + " (" + Tables.MessageAction.ID + " INTEGER PRIMARY KEY autoincrement," + Tables.MessageAction.ACCOUNT
        + " TEXT," + Tables.MessageAction.ACTION + " INTEGER," + Tables.MessageAction.EVENTTYPE + " TEXT, "
        + Tables.MessageAction.SOUND + " INTEGER" + "); ";

    //消息表
    private static final String CREATE_T_MESSAGE = "CREATE TABLE IF NOT EXISTS " + "  " + Tables.TB_MESSAGE + " ("
        + "id INTEGER PRIMARY KEY autoincrement," + Tables.Message.FAMILYID + " TEXT,"
        + "msgType TEXT, " + Tables.Message.FAMILYMSGID + " TEXT, " + Tables.Message.MSGID
        + " INTEGER, " + Tables.Message.CATEGORYTYPE + " TEXT, " + Tables.Message.CATEGORYNAMEID + " TEXT, "
        + Tables.Message.CATEGORYNAME + " TEXT, " + Tables.Message.AYSNCFLAG + " TEXT, " + Tables.Message.MSGSRCTYPE
        + " TEXT," + Tables.Message.MSGSRC + " TEXT, " + Tables.Message.MSGSRCNAME + " TEXT, " + Tables.Message.MSGTIME
        + " TEXT, " + Tables.Message.MSGEVENT + " TEXT, " + Tables.Message.TITLE + " TEXT, " + Tables.Message.CONTENT
        + " TEXT, " + Tables.Message.SYMBOLICNAME + " TEXT, " + Tables.Message.DETAILVIEW + " TEXT, "
        + Tables.Message.APPNAME + " TEXT, " + Tables.Message.PARAMS + " TEXT, " + Tables.Message.MSGSTATE
        + " INTEGER, " + Tables.Message.SENDSTATE + " INTEGER);";

    /**
     * Index over msgId, named after the table plus _INDEX; unlike the table statements it has no
     * IF NOT EXISTS, and it needs TB_MESSAGE to exist first.
     */
    private static final String CREATE_INDEX_T_MESSAGE = "CREATE INDEX " + Tables.TB_MESSAGE + "_INDEX " + " ON "
        + Tables.TB_MESSAGE + " (" + Tables.Message.MSGID + ")" + ";";

    //上传表
    private static final String CREATE_T_UPLOAD_TASK = "CREATE TABLE IF NOT EXISTS " + Tables.TB_UPLOAD_TASK + " ("
        + Tables.UploadTaskTable.ID + " INTEGER PRIMARY KEY autoincrement, uuid TEXT, "
        + "taskName TEXT,createDate TEXT, pathOfFile TEXT, " + "taskSize TEXT, taskCompleteSize TEXT, "
        + "taskState INTEGER, completeSpeed TEXT, taskTypeFlag INTEGER, parentId BIGINT, taskTime TEXT,"
        + "remoteType INTEGER, fileName TEXT, isContinue INTEGER, downSaveFileName TEXT, fileId TEXT, completeSize TEXT, lastTimeForSeconds TEXT, remotePath TEXT,"
        + "lastUploadTaskId TEXT, woFolderId TEXT, woFileType TEXT, woAtomFileId TEXT, familyId TEXT, diskType INTEGER);";

    //下载表
    private static final String CREATE_T_DOWNLOAD_TASK = "CREATE TABLE IF NOT EXISTS " + Tables.TB_DOWNLOAD_TASK + " ("
        + "id INTEGER PRIMARY KEY autoincrement, uuid TEXT, "
        + "taskName TEXT,createDate TEXT, pathOfFile TEXT, taskSize TEXT, taskCompleteSize TEXT, "
        + "taskState INTEGER, completeSpeed TEXT, taskTypeFlag INTEGER, parentId BIGINT, taskTime TEXT,"
        + "remoteType INTEGER, fileName TEXT, isContinue INTEGER, downSaveFileName TEXT, taskAllSize TEXT, lastTimeForDown TEXT,"
        + "woFileId TEXT, woFileType TEXT, familyId TEXT, diskType INTEGER);";

    //文件表
    private static final String CREATE_T_ONT_FILE_INFO = "CREATE TABLE IF NOT EXISTS " + Tables.TB_ONT_FILE_INFO
        + " (" + "id INTEGER PRIMARY KEY autoincrement, uuid TEXT,"
        + " imgId TEXT,info TEXT, createtime TEXT," + " folderId TEXT, fileId TEXT, parentFolderId TEXT,"
        + " filepath TEXT, folderpath TEXT, folderName TEXT, fileName TEXT, selectfiled TEXT,"
        + "fileSize TEXT, newesttime TEXT, edition TEXT, imgUrl TEXT, isFolder TEXT" + ");";

    //应用未读消息数
    private static final String CREATE_T_NOTREAD_MESSAGE = " CREATE TABLE IF NOT EXISTS  "
        + Tables.TB_NOTREADMESSAGE + " (id INTEGER PRIMARY KEY autoincrement,"
        + "account TEXT,CHATMAXLOCAL TEXT,"
        + "CHATMAXREADED TEXT, ALARMMAXLOCAL TEXT,"
        + "ALARMMAXREADED TEXT, EVENTMAXLOCAL TEXT,"
        + "EVENTMAXREADED TEXT); ";

    //登录账号记录
    private static final String CREATE_T_LOGIN_ACCOUNT_INFO = "CREATE TABLE IF NOT EXISTS "
        + Tables.TB_LOGIN_ACCOUNT_INFO + " (" + "id"
        + " INTEGER PRIMARY KEY autoincrement," + Tables.LoginAcountInfoTable.LOGIN_ACCOUNT + " TEXT,"
        + Tables.LoginAcountInfoTable.LOGIN_TIME + " TEXT); ";

    //消息分类表
    private static final String CREATE_T_MESSAGECATEGORY = " CREATE TABLE IF NOT EXISTS  "
        + Tables.TB_MESSAGECATEGORY + " (" + Tables.MessageCategoryInfo.ID
        + " INTEGER PRIMARY KEY autoincrement, " + Tables.MessageCategoryInfo.ACCOUNT + " TEXT, "
        + Tables.MessageCategoryInfo.FAMILYID + " TEXT," + Tables.MessageCategoryInfo.ACTION + " INTEGER,"
        + Tables.MessageCategoryInfo.CATEGORYTYPE + " TEXT," + Tables.MessageCategoryInfo.CATEGORYNAMEID
        + " TEXT, " + Tables.MessageCategoryInfo.CATEGORYNAME + " TEXT, " + Tables.MessageCategoryInfo.COUNT
        + " INTEGER, " + Tables.MessageCategoryInfo.SOUND + " TEXT); ";

    //OMUSERINFO
    private static final String CREATE_TB_OMUSER = " CREATE TABLE IF NOT EXISTS  " + Tables.TB_OMUSER + " ("
        + "id INTEGER PRIMARY KEY autoincrement, " + Tables.OmuserInfo.ACCOUNTID
        + " TEXT,sessionId TEXT," + Tables.OmuserInfo.DESTACCOUNT + " TEXT,"
        + Tables.OmuserInfo.PHONE + " TEXT," + Tables.OmuserInfo.COUNT + " INTEGER" + "); ";

    /**
     * Lets the caller pick the file name, cursor factory and version; the version passed here, not
     * DB_VERSION, is what onUpgrade receives as newVersion.
     */
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    public DbHelper(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Every table statement uses IF NOT EXISTS, and the index statement must come after the
        // TB_MESSAGE table it covers.
        db.execSQL(CREATE_T_MESSAGEACTION);
        db.execSQL(CREATE_T_MESSAGE);
        db.execSQL(CREATE_INDEX_T_MESSAGE);
        db.execSQL(CREATE_T_UPLOAD_TASK);
        db.execSQL(CREATE_T_DOWNLOAD_TASK);
        db.execSQL(CREATE_T_ONT_FILE_INFO);
        db.execSQL(CREATE_T_NOTREAD_MESSAGE);
        db.execSQL(CREATE_T_LOGIN_ACCOUNT_INFO);
        db.execSQL(CREATE_T_MESSAGECATEGORY);
        db.execSQL(CREATE_TB_OMUSER);
        LogUtils.log("DBHelper", "db onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        LogUtils.log("DBHelper", "db onUpgrade oldVersion = " + oldVersion);

        // Each check below is independent and in ascending order, so an old database passes
        // through every remaining step: oldVersion 1 with newVersion 7 runs step 2 only if
        // thumbPath is missing, then steps 3, 4, 5, 6 and 7, while oldVersion 4 runs only 5, 6 and
        // 7.
        if (oldVersion == 1)
        {
            // Step 2 runs when the target is exactly 2, or when going further and the column is
            // still absent.
            if (newVersion == 2 || !checkColumnExists(db, Tables.TB_MESSAGE, "thumbPath"))
            {
                updateDatabaseToVersion(db, 2);
            }
        }
        if (oldVersion <= 2)
        {
            // A target of 2 skips step 3, so such a database comes back through this branch on its
            // next upgrade.
            if (newVersion >= 3)
            {
                updateDatabaseToVersion(db, 3);
            }
        }

        if (oldVersion < 4)
        {
            updateDatabaseToVersion(db, 4);
        }

        if (oldVersion < 5)
        {
            updateDatabaseToVersion(db, 5);
        }

        if (oldVersion < 6)
        {
            updateDatabaseToVersion(db, 6);
        }

        if (oldVersion < 7)
        {
            updateDatabaseToVersion(db, 7);
        }
    }

    /**
     * setTransactionSuccessful is reached only when the step returns normally, so endTransaction
     * in finally commits on success and rolls back otherwise; an unknown version hits default and
     * commits an empty transaction.
     */
    private void updateDatabaseToVersion(SQLiteDatabase db, int version)
    {
        db.beginTransaction();
        try
        {
            switch (version)
            {
                case 2:
                    upgradeDatabaseToVersion2(db);
                    break;
                case 3:
                    upgradeDatabaseToVersion3(db);
                    break;
                case 4:
                    upgradeDatabaseToVersion4(db);
                    break;
                case 5:
                    upgradeDatabaseToVersion5(db);
                    break;
                case 6:
                    upgradeDatabaseToVersion6(db);
                    break;
                case 7:
                    upgradeDatabaseToVersion7(db);
                    break;
                default:
                    break;
            }
            db.setTransactionSuccessful();
        }
        catch (IllegalStateException e)
        {
            // Only IllegalStateException is caught, so the step is rolled back and onUpgrade goes
            // on; an SQLException from execSQL is not caught here, so it rolls back this step and
            // leaves onUpgrade.
            LogUtils.logException("DbHelper", "onUpgrade", e);
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     * Drops TB_MESSAGE with all its rows and rebuilds it from the current CREATE_T_MESSAGE, so it
     * gets today's columns; DROP TABLE has no IF EXISTS, so the table must already exist.
     */
    private void upgradeDatabaseToVersion3(SQLiteDatabase db)
    {
        // 删除就表
        db.execSQL("DROP TABLE " + Tables.TB_MESSAGE);

        // 创建新表
        db.execSQL(CREATE_T_MESSAGE);

        // The check keeps ALTER TABLE from failing with a duplicate column when sound is already
        // present.
        if (!checkColumnExists(db, Tables.TB_MESSAGEACTION, Tables.MessageAction.SOUND))
        {
            db.execSQL("ALTER TABLE " + Tables.TB_MESSAGEACTION + " ADD COLUMN " + Tables.MessageAction.SOUND
                + " INTEGER");
        }

        // 添加新表
        db.execSQL(CREATE_T_NOTREAD_MESSAGE);

    }

    /**
     * thumbPath is not in CREATE_T_MESSAGE, so step 3 later recreates the table without it.
     */
    private void upgradeDatabaseToVersion2(SQLiteDatabase db)
    {
        db.execSQL("ALTER TABLE " + Tables.TB_MESSAGE + " ADD COLUMN " + "thumbPath" + " TEXT");
    }

    /**
     * True when the CREATE text that sqlite_master stores for the table contains columnName
     * anywhere, matched by LIKE without regard to ASCII case; it is a substring test, so a name
     * appearing inside another column name or type also counts. For example, sound in
     * TB_MESSAGEACTION matches the text sound INTEGER and gives true.
     */
    private boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName)
    {
        boolean result;

        Cursor cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?",
            new String[] { tableName, "%" + columnName + "%" });
        // A null cursor or no matching row gives false; any non-null cursor is closed before
        // returning.
        result = null != cursor && cursor.moveToFirst();

        if (null != cursor)
        {
            cursor.close();
        }

        return result;

    }

    /**
     * IF NOT EXISTS makes this a no-op when the table is already there.
     */
    private void upgradeDatabaseToVersion4(SQLiteDatabase db)
    {
        // 添加新表
        db.execSQL(CREATE_T_LOGIN_ACCOUNT_INFO);

    }

    /**
     * Same drop and rebuild of TB_MESSAGE as step 3, so stored messages are lost again, plus the
     * category table.
     */
    private void upgradeDatabaseToVersion5(SQLiteDatabase db)
    {
        // 删除就表
        db.execSQL("DROP TABLE " + Tables.TB_MESSAGE);

        // 创建新表
        db.execSQL(CREATE_T_MESSAGE);

        // 添加新表
        db.execSQL(CREATE_T_MESSAGECATEGORY);
    }

    /**
     * Rebuilds both task tables from the current CREATE strings, discarding every stored upload
     * and download task.
     */
    private void upgradeDatabaseToVersion6(SQLiteDatabase db)
    {
        // 删除旧表
        db.execSQL("DROP TABLE " + Tables.TB_UPLOAD_TASK);
        db.execSQL("DROP TABLE " + Tables.TB_DOWNLOAD_TASK);

        // 创建新表
        db.execSQL(CREATE_T_UPLOAD_TASK);
        db.execSQL(CREATE_T_DOWNLOAD_TASK);
    }

    /**
     * Last step; a version 8 needs a new method, a case in updateDatabaseToVersion and a branch in
     * onUpgrade.
     */
    private void upgradeDatabaseToVersion7(SQLiteDatabase db)
    {
        // 添加新表
        db.execSQL(CREATE_TB_OMUSER);
    }
}
