/*
 * Stores single-point Wi-Fi test results in TB_TESTRESULT, grouped by a transaction id (TXID) and
 * tagged with the BSSID of the network tested. Each row keeps the full result as JSON, plus lookup
 * columns for name, room name, x and y position, test group and test time. insert first removes
 * any row with the same transaction, room, position and group, so a retest at one spot replaces
 * the earlier result. query rebuilds up to ten results of a transaction from their JSON.
 * getLatestTxId finds the transaction of the most recent row for a BSSID.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.netopen.common.db.SqliteUtils;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.IOUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.mobile.sdk.service.diagnosis.dao.SingleTestResultDao;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SinglePointTestResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.SingleTestPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleTestResultDaoImpl implements SingleTestResultDao
{

    private SqliteUtils sqliteUtils;

    private final static String logTag = SingleTestResultDaoImpl.class.getSimpleName();
    public SingleTestResultDaoImpl(Context context)
    {
        this.sqliteUtils = SqliteUtils.getInstance(context);
    }
    
    @Override
    public void delete(long singeTestResultId)
    {
        Logger.info(logTag,"SingleTestResultDaoImpl delete, id = " + singeTestResultId);
        // Removes one row by _id; the two-argument delete falls through to this for any id other
        // than -1.
        String whereClause = "_id = ? ";
        String[] whereArgs = new String[] {String.valueOf(singeTestResultId)};
        
        sqliteUtils.getDb().delete("TB_TESTRESULT", whereClause, whereArgs);
    }

    /**
     * Deletes all results of the given transaction when the id is -1, otherwise the single result.
     */
    public void delete(long singeTestResultId,int txId)
    {
        Logger.info(logTag,"SingleTestResultDaoImpl delete id = " + singeTestResultId+" txId= "+txId);
        // An id of -1 means the whole transaction: every row with this TXID is removed, whatever
        // its position or group.
        if(singeTestResultId == -1)
        {
            String whereClause = "TXID = ? ";
            String[] whereArgs = new String[] {String.valueOf(txId)};
            sqliteUtils.getDb().delete("TB_TESTRESULT", whereClause, whereArgs);
            return;
        }
        delete(singeTestResultId);
    }
    
    @Override
    public void update(SinglePointTestResult singlePointTestResult)
    {
        Logger.info(logTag,"SingleTestResultDaoImpl update, result = " + singlePointTestResult.toJSONObject());

        SingleTestPosition testPosition = singlePointTestResult.getTestPosition();
        ContentValues contentValues = new ContentValues();
        // Only NAME and the JSON are rewritten, so TXID, position, group and time, the columns
        // insert matches on, keep their inserted values even if the object's position changed.
        contentValues.put("NAME", testPosition.getName());
        contentValues.put("TEST_RESULT", singlePointTestResult.toJSONObject().toString());
        String whereClause = "_id = ? ";
        // The row is found by getId(), which query sets from _id.
        String[] whereArgs = new String[] {singlePointTestResult.getId()+""};
        
        sqliteUtils.getDb().update("TB_TESTRESULT", contentValues, whereClause, whereArgs);
    }
    
    @Override
    public long insert(SinglePointTestResult singlePointTestResult)
    {
        // The transaction id is read from shared preferences under "TxId" and defaults to 0 when
        // it has never been stored; the BSSID comes from the result's Wi-Fi info.
        int TxId = BaseSharedPreferences.getInt("TxId",0);
        return insert(TxId,singlePointTestResult.getWifiInfo().getBssid(),singlePointTestResult);
    }

    /**
     * Replaces any earlier result at the same transaction, room, position and group.
     */
    public long insert(int txId,String bssid,SinglePointTestResult singlePointTestResult)
    {
        Logger.info(logTag,"SingleTestResultDaoImpl insert, result = " + singlePointTestResult.toJSONObject().toString());
        SingleTestPosition testPosition = singlePointTestResult.getTestPosition();
        String group = singlePointTestResult.getGroup().name();
        Logger.info(logTag,"SingleTestResultDaoImpl clear, txId = " + txId+" position= "
                +testPosition.toJSONObject().toString()+" groupName= "+group);

        // Clears any earlier result for the same transaction, room, spot and group before
        // inserting, so each combination has at most one row as long as inserts go through this
        // method. ROOMID is matched against the room name, the same value stored below.
        String whereClause =
            "TXID =? and ROOMID = ? and POSITION_X =? and POSITION_Y =? and TEST_GROUP = ?";
        
        String[] whereArgs = new String[] {String.valueOf(txId), testPosition.getRoomName(),
            testPosition.getX() + "", testPosition.getY() + "", group};
        
        sqliteUtils.getDb().delete("TB_TESTRESULT", whereClause, whereArgs);
        
        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", testPosition.getName());
        contentValues.put("TXID", txId);
        contentValues.put("BSSID", bssid);
        // TEST_TIME is taken from the result's own test date, and query orders on it.
        contentValues.put("TEST_TIME",Util.getTime(singlePointTestResult.getTestDate()));

        contentValues.put("ROOMID", testPosition.getRoomName());
        contentValues.put("POSITION_X", testPosition.getX());
        contentValues.put("POSITION_Y", testPosition.getY());
        contentValues.put("TEST_RESULT", singlePointTestResult.toJSONObject().toString());
        // The group is stored by its enum name, the same value the delete above compares against.
        contentValues.put("TEST_GROUP", singlePointTestResult.getGroup().name());

        // Returns the new row's _id from the database insert.
        return sqliteUtils.getDb().insert("TB_TESTRESULT", null, contentValues);
    }
    
    @Override
    public List<SinglePointTestResult> query(long txId)
    {
        Logger.info(logTag,"SingleTestResultDaoImpl query, txId = " + txId);
       List<SinglePointTestResult> singlePointTestResults = new ArrayList<SinglePointTestResult>();
        
        String[] columns = new String[] {"_id", "TEST_RESULT"};
        String whereClause = "TXID = ? ";
        String[] whereArgs = new String[] {String.valueOf(txId)};
        String orderBy = "TEST_TIME desc ";
        // At most ten results come back, latest test time first.
        String limit = "10";
        
        Cursor cursor = null;
        
        try
        {
            cursor =
                sqliteUtils.getDb().query("TB_TESTRESULT", columns, whereClause, whereArgs, null, null,
                    orderBy, limit);
            while (cursor.moveToNext())
            {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String resultStr = cursor.getString(cursor.getColumnIndex("TEST_RESULT"));
                Logger.info(logTag,"SingleTestResultDaoImpl, query txid:"+txId+" result id:"+id+": "+resultStr);
                
                try
                {
                    // JSON that does not parse is logged and that row is skipped; parsed results
                    // get their row id so update and delete can target them.
                    JSONObject jsonObject = new JSONObject(resultStr);
                    SinglePointTestResult singlePointTestResult = new SinglePointTestResult(jsonObject);
                    singlePointTestResult.setId(id);
                    singlePointTestResults.add(singlePointTestResult);
                }
                catch (JSONException e)
                {
                    Logger.error(logTag, "SingleTestResultDaoImpl, SingleTestResultDaoImpl JSONException");
                }
            }
        }
        catch (Exception e)
        {
            // Any other failure returns the results gathered so far instead of throwing.
            Logger.error(logTag, "SingleTestResultDaoImpl, query error: ", e);
        }
        finally
        {
            IOUtils.close(cursor);
        }
        
        return singlePointTestResults;
    }
    
    @Override
    public int getLatestTxId(String bssid)
    {
        Logger.info(logTag,"SingleTestResultDaoImpl getLatestTxId, bssid = " + bssid);

       // Stays 0 when the BSSID has no rows or the query fails.
       int txId = 0;
        String[] columns = new String[] {"TXID"};
        String whereClause = "BSSID = ? ";
        String[] whereArgs = new String[] {bssid};
        // Picks the newest row by _id, not by test time; with a limit of 1 the loop below runs at
        // most once.
        String orderBy = "_id desc ";
        String limit = "1";

        Cursor cursor = null;
        
        try
        {
            cursor =
                sqliteUtils.getDb().query("TB_TESTRESULT", columns, whereClause, whereArgs, null, null,
                    orderBy, limit);
            while (cursor.moveToNext())
            {
                txId = cursor.getInt(cursor.getColumnIndex("TXID"));
            }
            Logger.info(logTag,"SingleTestResultDaoImpl,last txid: "+txId );
        }
        catch (Exception e)
        {
            Logger.error(logTag, "SingleTestResultDaoImpl,getLatestTxId error: ", e);
        }
        finally
        {
            IOUtils.close(cursor);
        }
        
        return txId;
    }

    @Override
    public String getEvaluationResultId(long singlePointTestId)
    {
        return "";
    }



}
