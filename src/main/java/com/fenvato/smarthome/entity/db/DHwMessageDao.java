/*
 * Maps DHwMessage to the DHW_MESSAGE table through greenDAO's AbstractDao. Properties names each
 * column with its index, createTable and dropTable manage the schema, bindValues writes an entity
 * into a prepared statement's parameters, and readEntity and readKey rebuild it from a cursor row.
 * All of them rely on one fixed column order, indexes 0 to 18, so a statement parameter is the
 * property index plus one and a cursor column is offset plus the property index. After an insert,
 * updateKeyAfterInsert copies the generated row id back onto the entity so that later updates and
 * deletes find the row.
 */
package com.fenvato.smarthome.entity.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keyed by Long, the boxed id that maps to the _id column.
 */
public class DHwMessageDao extends AbstractDao<DHwMessage, Long> {

    /**
     * Must match the table name in createTable and dropTable, which spell it out again instead of
     * using this constant.
     */
    public static final String TABLENAME = "DHW_MESSAGE";

    /**
     * Properties of entity DHwMessage.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column index shared by bindValues and readEntity;
         * the fourth marks Id as the primary key. For example, Title has index 10, so it is bound
         * as parameter 11 and read from cursor column offset + 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ReadStatus = new Property(1, int.class, "readStatus", false, "READ_STATUS");
        public final static Property CategoryNameID = new Property(2, String.class, "categoryNameID", false, "CATEGORY_NAME_ID");
        public final static Property CategoryName = new Property(3, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property CategoryType = new Property(4, String.class, "categoryType", false, "CATEGORY_TYPE");
        public final static Property MsgEvent = new Property(5, String.class, "msgEvent", false, "MSG_EVENT");
        public final static Property MsgTime = new Property(6, long.class, "msgTime", false, "MSG_TIME");
        public final static Property FamilyId = new Property(7, String.class, "familyId", false, "FAMILY_ID");
        public final static Property FamilyMsgId = new Property(8, String.class, "familyMsgId", false, "FAMILY_MSG_ID");
        public final static Property MsgId = new Property(9, Integer.class, "msgId", false, "MSG_ID");
        public final static Property Title = new Property(10, String.class, "title", false, "TITLE");
        public final static Property AppName = new Property(11, String.class, "appName", false, "APP_NAME");
        public final static Property DetailView = new Property(12, String.class, "detailView", false, "DETAIL_VIEW");
        public final static Property MessageContent = new Property(13, String.class, "messageContent", false, "MESSAGE_CONTENT");
        public final static Property MessageName = new Property(14, String.class, "messageName", false, "MESSAGE_NAME");
        public final static Property MsgSrc = new Property(15, String.class, "msgSrc", false, "MSG_SRC");
        public final static Property MsgSrcName = new Property(16, String.class, "msgSrcName", false, "MSG_SRC_NAME");
        public final static Property SymbolicName = new Property(17, String.class, "symbolicName", false, "SYMBOLIC_NAME");
        public final static Property Params = new Property(18, String.class, "params", false, "PARAMS");
    }


    public DHwMessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the owning DaoSession on to AbstractDao; the one-argument form above leaves it out.
     */
    public DHwMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every schema creation; with false it fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the row id, so inserting a
        // null id gets a fresh value. READ_STATUS and MSG_TIME are NOT NULL because their Java
        // fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"DHW_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"READ_STATUS\" INTEGER NOT NULL ," + // 1: readStatus
                "\"CATEGORY_NAME_ID\" TEXT," + // 2: categoryNameID
                "\"CATEGORY_NAME\" TEXT," + // 3: categoryName
                "\"CATEGORY_TYPE\" TEXT," + // 4: categoryType
                "\"MSG_EVENT\" TEXT," + // 5: msgEvent
                "\"MSG_TIME\" INTEGER NOT NULL ," + // 6: msgTime
                "\"FAMILY_ID\" TEXT," + // 7: familyId
                "\"FAMILY_MSG_ID\" TEXT," + // 8: familyMsgId
                "\"MSG_ID\" INTEGER," + // 9: msgId
                "\"TITLE\" TEXT," + // 10: title
                "\"APP_NAME\" TEXT," + // 11: appName
                "\"DETAIL_VIEW\" TEXT," + // 12: detailView
                "\"MESSAGE_CONTENT\" TEXT," + // 13: messageContent
                "\"MESSAGE_NAME\" TEXT," + // 14: messageName
                "\"MSG_SRC\" TEXT," + // 15: msgSrc
                "\"MSG_SRC_NAME\" TEXT," + // 16: msgSrcName
                "\"SYMBOLIC_NAME\" TEXT," + // 17: symbolicName
                "\"PARAMS\" TEXT);"); // 18: params
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists the statement fails when the table is absent; either way, every stored
        // message in the table is removed with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DHW_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DHwMessage entity) {
        // Resets every parameter to NULL first. A field skipped below because it is null is then
        // stored as NULL instead of keeping a value bound for an earlier entity on the same
        // statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, letting SQLite assign the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound without a null check; an unset field is written as its
        // default 0.
        stmt.bindLong(2, entity.getReadStatus());
 
        String categoryNameID = entity.getCategoryNameID();
        if (categoryNameID != null) {
            stmt.bindString(3, categoryNameID);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(4, categoryName);
        }
 
        String categoryType = entity.getCategoryType();
        if (categoryType != null) {
            stmt.bindString(5, categoryType);
        }
 
        String msgEvent = entity.getMsgEvent();
        if (msgEvent != null) {
            stmt.bindString(6, msgEvent);
        }
        // Parameter 7 is MSG_TIME, property index 6; every parameter below stays one higher than
        // its Properties index.
        stmt.bindLong(7, entity.getMsgTime());
 
        String familyId = entity.getFamilyId();
        if (familyId != null) {
            stmt.bindString(8, familyId);
        }
 
        String familyMsgId = entity.getFamilyMsgId();
        if (familyMsgId != null) {
            stmt.bindString(9, familyMsgId);
        }
 
        // The boxed Integer widens to long for bindLong and is read back with getInt, so values
        // must stay within int range.
        Integer msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(10, msgId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(11, title);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(12, appName);
        }
 
        String detailView = entity.getDetailView();
        if (detailView != null) {
            stmt.bindString(13, detailView);
        }
 
        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(14, messageContent);
        }
 
        String messageName = entity.getMessageName();
        if (messageName != null) {
            stmt.bindString(15, messageName);
        }
 
        String msgSrc = entity.getMsgSrc();
        if (msgSrc != null) {
            stmt.bindString(16, msgSrc);
        }
 
        String msgSrcName = entity.getMsgSrcName();
        if (msgSrcName != null) {
            stmt.bindString(17, msgSrcName);
        }
 
        String symbolicName = entity.getSymbolicName();
        if (symbolicName != null) {
            stmt.bindString(18, symbolicName);
        }

        // Parameter 19 is the last of the nineteen placeholders. Adding a column means a new
        // property index 19, parameter 20 in both bindValues methods, cursor offset + 19 in both
        // readEntity methods, and a new column in createTable.
        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(19, params);
        }

    }

    /**
     * Same bindings as the DatabaseStatement version, for Android's SQLiteStatement. The two
     * bodies must stay identical, or writes would differ depending on which statement type the
     * base class uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DHwMessage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getReadStatus());
 
        String categoryNameID = entity.getCategoryNameID();
        if (categoryNameID != null) {
            stmt.bindString(3, categoryNameID);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(4, categoryName);
        }
 
        String categoryType = entity.getCategoryType();
        if (categoryType != null) {
            stmt.bindString(5, categoryType);
        }
 
        String msgEvent = entity.getMsgEvent();
        if (msgEvent != null) {
            stmt.bindString(6, msgEvent);
        }
        stmt.bindLong(7, entity.getMsgTime());
 
        String familyId = entity.getFamilyId();
        if (familyId != null) {
            stmt.bindString(8, familyId);
        }
 
        String familyMsgId = entity.getFamilyMsgId();
        if (familyMsgId != null) {
            stmt.bindString(9, familyMsgId);
        }
 
        Integer msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindLong(10, msgId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(11, title);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(12, appName);
        }
 
        String detailView = entity.getDetailView();
        if (detailView != null) {
            stmt.bindString(13, detailView);
        }
 
        String messageContent = entity.getMessageContent();
        if (messageContent != null) {
            stmt.bindString(14, messageContent);
        }
 
        String messageName = entity.getMessageName();
        if (messageName != null) {
            stmt.bindString(15, messageName);
        }
 
        String msgSrc = entity.getMsgSrc();
        if (msgSrc != null) {
            stmt.bindString(16, msgSrc);
        }
 
        String msgSrcName = entity.getMsgSrcName();
        if (msgSrcName != null) {
            stmt.bindString(17, msgSrcName);
        }
 
        String symbolicName = entity.getSymbolicName();
        if (symbolicName != null) {
            stmt.bindString(18, symbolicName);
        }

        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(19, params);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0; a NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DHwMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow DHwMessage's long constructor order, which matches the column order.
        // Nullable columns are checked with isNull because the numeric getters cannot return null,
        // while READ_STATUS and MSG_TIME are read directly into primitives.
        DHwMessage entity = new DHwMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // readStatus
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // categoryNameID
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // categoryName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // categoryType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msgEvent
            cursor.getLong(offset + 6), // msgTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // familyId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // familyMsgId
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // msgId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // title
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // appName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // detailView
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // messageContent
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // messageName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // msgSrc
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // msgSrcName
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // symbolicName
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18) // params
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance from the row, at the same offsets as the
     * constructor-based readEntity, so nothing from before survives; keep both methods in step.
     */
    @Override
    public void readEntity(Cursor cursor, DHwMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setReadStatus(cursor.getInt(offset + 1));
        entity.setCategoryNameID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCategoryName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategoryType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgEvent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgTime(cursor.getLong(offset + 6));
        entity.setFamilyId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFamilyMsgId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Reads MSG_ID with getInt to match the Integer field, keeping null for a NULL column.
        entity.setMsgId(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setTitle(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAppName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDetailView(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMessageContent(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMessageName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMsgSrc(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMsgSrcName(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSymbolicName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setParams(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DHwMessage entity, long rowId) {
        // Stores the SQLite row id assigned on insert into the entity, so a message inserted with
        // a null id carries its key afterwards. For a row inserted with an explicit id, the two
        // values are equal.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DHwMessage entity) {
        // Returns null both for a null entity and for one that has not yet been inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DHwMessage entity) {
        // False for an entity whose id is still null, that is, one not yet inserted and not given
        // an id by the caller.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that DHwMessage instances may be modified in place; every field has a
        // setter, which the key write-back and the three-argument readEntity use.
        return true;
    }
    
}
