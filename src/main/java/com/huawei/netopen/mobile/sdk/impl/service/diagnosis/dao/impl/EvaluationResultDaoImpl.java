/*
 * Stores comprehensive evaluation results in the TB_EVALUATIONRESULT table. Each row holds the
 * whole result as JSON text, plus the user id, device id, an insert timestamp and the result's
 * evaluation result id. insert writes rows, update rewrites them, and both delete overloads remove
 * them, all keyed on the table's _id column. query reads back at most ten rows for one user and
 * device, rebuilds each result from its JSON and stamps it with its _id, which is the key update
 * relies on.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.netopen.common.db.SqliteUtils;
import com.huawei.netopen.common.util.IOUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.Util;
import com.huawei.netopen.mobile.sdk.service.diagnosis.dao.EvaluationResultDao;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.ComprehensiveEvaluationUserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationResultDaoImpl implements EvaluationResultDao
{

    /**
     * Source of the database handle; every method asks it for getDb() again rather than keeping
     * the handle.
     */
    private SqliteUtils sqliteUtils;
    
    private final static String logTag = EvaluationResultDaoImpl.class.getSimpleName();
    
    public EvaluationResultDaoImpl(Context context)
    {
        this.sqliteUtils = SqliteUtils.getInstance(context);
    }
    
    @Override
    public void delete(long evaluationResultId)
    {
        // Removes the single row whose _id equals the given id, bound as a string argument;
        // nothing happens when no row matches.
        String whereClause = "_id = ? ";
        String[] whereArgs = new String[] {String.valueOf(evaluationResultId)};
        
        sqliteUtils.getDb().delete("TB_EVALUATIONRESULT", whereClause, whereArgs);
    }
    
    @Override
    public long insert(ComprehensiveEvaluationResult evaluationResult)
    {
        Logger.info(logTag,"EvaluationResultDaoImpl insert, result = " + evaluationResult.toJSONObject().toString());

        ComprehensiveEvaluationUserInfo userInfo = evaluationResult.getUserInfo();
        ContentValues contentValues = new ContentValues();
        contentValues.put("USERID", userInfo.getUserId());
        contentValues.put("DEVICEID", userInfo.getDeviceId());
        // The timestamp is taken when the row is written, not from the result itself, and query
        // sorts on this column to pick the newest rows.
        contentValues.put("EVALUATION_TIME",Util.getTime(new Date()));
        contentValues.put("EVALUATION_RESULT",evaluationResult.toJSONObject().toString());
        contentValues.put("EVALUATION_RESULT_ID",evaluationResult.getEvaluationResultId());

        // Returns the new row's id from the database insert; the result object is not given this
        // id here, so a caller must call setId with it before update can find the row.
        return sqliteUtils.getDb().insert("TB_EVALUATIONRESULT", null, contentValues);
    }
    
    @Override
    public void update(ComprehensiveEvaluationResult evaluationResult)
    {
        Logger.info(logTag,"EvaluationResultDaoImpl update, result = " + evaluationResult.toJSONObject().toString());

        // The row is located only by getId(), the _id that query or the caller set; USERID,
        // DEVICEID and EVALUATION_TIME keep their inserted values.
        long evaluationResultId = evaluationResult.getId();
        ContentValues contentValues = new ContentValues();
        contentValues.put("EVALUATION_RESULT", evaluationResult.toJSONObject().toString());
        contentValues.put("EVALUATION_RESULT_ID", evaluationResult.getEvaluationResultId());
        
        String whereClause = "_id = ? ";
        String[] whereArgs = new String[] {String.valueOf(evaluationResultId)};
        
        sqliteUtils.getDb().update("TB_EVALUATIONRESULT", contentValues, whereClause, whereArgs);
    }


    @Override
    public void delete(List<Long> evaluationResultIds)
    {

        // Builds the IN list with commas only between entries; for ids [3, 7] the clause becomes
        // "_id in ( 3,7 ) ". The numbers go straight into the SQL text, so no where arguments are
        // passed below.
        StringBuffer whereClausebuffer = new StringBuffer();
        whereClausebuffer.append("_id in ( ");
        int size = evaluationResultIds.size();
        for (int i = 0; i < size; i++)
        {
            if(i==size-1)
            {
                whereClausebuffer.append(evaluationResultIds.get(i));
            }
            else
            {
                whereClausebuffer.append(String.valueOf(evaluationResultIds.get(i))+",");
            }
        }
        whereClausebuffer.append(" ) ");


        sqliteUtils.getDb().delete("TB_EVALUATIONRESULT", whereClausebuffer.toString(), null);
    }

    @Override
    public List<ComprehensiveEvaluationResult> query(ComprehensiveEvaluationUserInfo userInfo)
    {
        Logger.info(logTag,"EvaluationResultDaoImpl query, userInfo = " + userInfo.toJSONObject().toString());

        List<ComprehensiveEvaluationResult> evaluationResults = new ArrayList<ComprehensiveEvaluationResult>();

        String[] columns = new String[] {"_id", "EVALUATION_RESULT"};
        String whereClause = "USERID = ?  and DEVICEID = ? ";

        String[] whereArgs = new String[] {userInfo.getUserId(),userInfo.getDeviceId()};
        String orderBy = "EVALUATION_TIME desc ";
        // Only the ten newest rows for this user and device come back, newest first.
        String limit = "10";
        Cursor cursor = null;
        
        try
        {
            cursor =
                sqliteUtils.getDb().query("TB_EVALUATIONRESULT", columns, whereClause, whereArgs, null, null,
                    orderBy, limit);
            while (cursor.moveToNext())
            {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String resultStr = cursor.getString(cursor.getColumnIndex("EVALUATION_RESULT"));
                
                try
                {
                    // A row whose JSON does not parse is logged and skipped, so the list can hold
                    // fewer results than rows read.
                    JSONObject jsonObject = new JSONObject(resultStr);
                    ComprehensiveEvaluationResult evaluationResult = new ComprehensiveEvaluationResult(jsonObject);
                    // Attach the row's _id so the returned result can later be passed to update or
                    // delete.
                    evaluationResult.setId(id);
                    evaluationResults.add(evaluationResult);
                }
                catch (JSONException e)
                {
                    Logger.error(logTag, "EvaluationResultDaoImpl JSONException");
                }
            }
        }
        catch (Exception e)
        {
            // Any other failure stops reading and returns whatever was collected, possibly an
            // empty list, instead of throwing.
            Logger.error(logTag, "query error: ", e);
        }
        finally
        {
            // Closing in finally releases the cursor on both the success and the failure path.
            IOUtils.close(cursor);
        }
        
        return evaluationResults;
    }
    
}
