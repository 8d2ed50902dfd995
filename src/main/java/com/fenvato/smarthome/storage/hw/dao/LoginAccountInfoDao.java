/*
 * Keeps a list of accounts that have logged in, stored in table TB_LOGIN_ACCOUNT_INFO with an
 * account and a loginTime column. saveAccountToDb either refreshes an account's loginTime or
 * inserts it, trimming an older row first through doDeleteExtraAccount. getAccountList pages
 * through the accounts newest first. Every method brackets its work with openDatabase and
 * closeDatabase on DatabaseManager, and these pairs nest when saveAccountToDb calls
 * doDeleteExtraAccount, which in turn calls deleteAccount.
 */
package com.fenvato.smarthome.storage.hw.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.netopen.homenetwork.common.db.DbUtils;
import com.fenvato.smarthome.storage.hw.db.DatabaseManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginAccountInfoDao {
    /**
     * The number of rows that trimming before an insert aims to keep.
     */
    public static final int MAX_SAVE_ACCOUNT_NUM = 10;

    /**
     * 删除用户登录信息
     */
    public static int deleteAccount(String account) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Returns the number of rows deleted, which is 0 if the account was not stored.
        int count = database.delete("TB_LOGIN_ACCOUNT_INFO", "account =?", new String[]{account});
        DatabaseManager.getInstance().closeDatabase();
        return count;
    }


    /**
     * 该方法用于多个账号登录时，删除本地缓存账号最后登录时间大于十个的账号，只保留最新登录的十个账号
     */
    private static void doDeleteExtraAccount() {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // The limit "9,1" skips the nine newest rows and takes one, so only the tenth newest row
        // is deleted per call. With ten rows stored, that leaves nine before the new insert,
        // giving ten again.
        String limit = (MAX_SAVE_ACCOUNT_NUM - 1) + "," + 1;
        Cursor extraCursor = database.query("TB_LOGIN_ACCOUNT_INFO", new String[]{"account"}, null, null, null, null, "loginTime desc", limit);
        if (null != extraCursor && extraCursor.getCount() > 0) {
            while (extraCursor.moveToNext()) {
                String account = DbUtils.getColumnString(extraCursor, "account", "");
                deleteAccount(account);
            }
        }
        if (null != extraCursor) {
            extraCursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 得到当前已经登录过的用户列表信息，按照上次登录时间降序排序
     */
    public static List<Map<String, String>> getAccountList(int pageCurrent, int pageSize) {
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        List<Map<String, String>> accountList = new ArrayList<>();
        // pageCurrent counts from zero. For example, page 2 with size 10 gives "20,10", which is
        // rows 21 to 30.
        String limit = (pageCurrent * pageSize) + "," + pageSize;
        Cursor cursor = database.query("TB_LOGIN_ACCOUNT_INFO", new String[]{"account", "loginTime"}, null, null, null, null, "loginTime desc", limit);
        if (null != cursor && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Map<String, String> accountInfo = new HashMap<>();
                String account = DbUtils.getColumnString(cursor, "account", "");
                // loginTime is read by the query but only the account is put in the map.
                accountInfo.put("account", account);
                accountList.add(accountInfo);
            }
        }
        if (null != cursor) {
            cursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
        return accountList;
    }

    /**
     * 保存用户信息
     */
    public static void saveAccountToDb(String account) {
        String[] arg = new String[1];
        arg[0] = account;
        SQLiteDatabase database = DatabaseManager.getInstance().openDatabase();
        // Limit "1" is enough because this query only checks whether the account is already
        // stored.
        Cursor sourceCursor = database.query("TB_LOGIN_ACCOUNT_INFO", new String[]{"loginTime"}, "account=?", arg, null, null, null, "1");
        ContentValues values = new ContentValues();
        // loginTime is set in both branches, so a re-login moves the account to the top of the
        // list.
        values.put("loginTime", System.currentTimeMillis());
        if (null == sourceCursor || sourceCursor.getCount() == 0) {
            //优先删除大于9个以后的账号数据
            doDeleteExtraAccount();
            values.put("account", account);
            database.insert("TB_LOGIN_ACCOUNT_INFO", null, values);
        } else {
            // For a known account only loginTime changes, and no trimming happens since the row
            // count stays the same.
            database.update("TB_LOGIN_ACCOUNT_INFO", values, "account=?", arg);
        }
        if (null != sourceCursor) {
            sourceCursor.close();
        }
        DatabaseManager.getInstance().closeDatabase();
    }


}
