/*
 * Keeps the named rooms used for Wi-Fi tests in TB_ROOM, with list, create, rename and delete
 * operations keyed on the table's _id. query returns every room in _id order and turns the numeric
 * id into a string. The other three methods take that id back as a long.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.huawei.netopen.common.db.SqliteUtils;
import com.huawei.netopen.common.util.IOUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.service.diagnosis.dao.RoomManagerDao;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.WiFiTestRoom;

import java.util.ArrayList;
import java.util.List;

public class RoomManagerDaoImpl implements RoomManagerDao
{
    
    private SqliteUtils sqliteUtils;
    
    public RoomManagerDaoImpl(Context context)
    {
        this.sqliteUtils = SqliteUtils.getInstance(context);
    }
    
    @Override
    public List<WiFiTestRoom> query()
    {
        List<WiFiTestRoom> wiFiTestRooms = new ArrayList<WiFiTestRoom>();
        
        // No filter and no limit: every room is returned, lowest _id first.
        String[] columns = new String[] {"_id", "NAME"};
        String whereClause = null;
        String[] whereArgs = null;
        String orderBy = "_id asc ";
        String limit = null;
        
        Cursor cursor = null;
        
        try
        {
            cursor =
                sqliteUtils.getDb().query("TB_ROOM", columns, whereClause, whereArgs, null, null, orderBy,
                    limit);
            while (cursor.moveToNext())
            {
                long roomId = cursor.getLong(cursor.getColumnIndex("_id"));
                String roomName = cursor.getString(cursor.getColumnIndex("NAME"));
                
                WiFiTestRoom wiFiTestRoom = new WiFiTestRoom();
                // The numeric _id becomes the string room id; row 5, for example, becomes "5".
                wiFiTestRoom.setRoomId(String.valueOf(roomId));
                wiFiTestRoom.setRoomName(roomName);
                wiFiTestRooms.add(wiFiTestRoom);
            }
        }
        catch (Exception e)
        {
            // On any query failure the rooms read so far are returned instead of an exception.
            Logger.error("RoomManagerDaoImpl", "query error: ", e);
        }
        finally
        {
            IOUtils.close(cursor);
        }
        
        return wiFiTestRooms;
    }
    
    @Override
    public long insert(String roomName)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", roomName);
        
        // Returns the new row's _id, the value that update and delete expect.
        return sqliteUtils.getDb().insert("TB_ROOM", null, contentValues);
    }
    
    @Override
    public void update(long roomId, String newRoomName)
    {
        ContentValues contentValues = new ContentValues();
        // Only the name changes here; rows in TB_TESTRESULT record the room name in ROOMID, so
        // they keep the old name after a rename.
        contentValues.put("NAME", newRoomName);
        
        String whereClause = "_id = ? ";
        String[] whereArgs = new String[] {String.valueOf(roomId)};
        
        sqliteUtils.getDb().update("TB_ROOM", contentValues, whereClause, whereArgs);
    }
    
    @Override
    public void delete(long roomId)
    {
        // Deletes only this room's row; no other table is touched.
        String whereClause = "_id = ? ";
        String[] whereArgs = new String[] {String.valueOf(roomId)};
        
        sqliteUtils.getDb().delete("TB_ROOM", whereClause, whereArgs);
    }
    
}
