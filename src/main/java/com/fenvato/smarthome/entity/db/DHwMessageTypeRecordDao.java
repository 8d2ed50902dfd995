/*
 * Maps DHwMessageTypeRecord to the DHW_MESSAGE_TYPE_RECORD table with greenDAO's AbstractDao,
 * using three columns in a fixed order: the account id as _id, the family id and the JSON text.
 * bindValues writes an entity into statement parameters 1 to 3, readEntity reads cursor columns
 * offset to offset + 2 back, and updateKeyAfterInsert copies the generated row id into accountID.
 */
package com.fenvato.smarthome.entity.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DHwMessageTypeRecordDao extends AbstractDao<DHwMessageTypeRecord, Long> {

    public static final String TABLENAME = "DHW_MESSAGE_TYPE_RECORD";

    /**
     * Properties of entity DHwMessageTypeRecord.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The account id is the primary key, so a second record for the same account conflicts
         * with the first on a plain insert, whatever its familyId.
         */
        public final static Property AccountID = new Property(0, Long.class, "accountID", true, "_id");
        public final static Property FamilyId = new Property(1, String.class, "familyId", false, "FAMILY_ID");
        public final static Property ShowMessageTypesJson = new Property(2, String.class, "showMessageTypesJson", false, "SHOW_MESSAGE_TYPES_JSON");
    }


    public DHwMessageTypeRecordDao(DaoConfig config) {
        super(config);
    }

    public DHwMessageTypeRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY is SQLite's row id, so a record inserted with a null accountID
        // gets a new id, which updateKeyAfterInsert then writes back as the account id.
        db.execSQL("CREATE TABLE " + constraint + "\"DHW_MESSAGE_TYPE_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: accountID
                "\"FAMILY_ID\" TEXT," + // 1: familyId
                "\"SHOW_MESSAGE_TYPES_JSON\" TEXT);"); // 2: showMessageTypesJson
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DHW_MESSAGE_TYPE_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DHwMessageTypeRecord entity) {
        // Clearing first means any null field below is stored as NULL instead of keeping a value
        // bound for an earlier entity.
        stmt.clearBindings();

        Long accountID = entity.getAccountID();
        if (accountID != null) {
            stmt.bindLong(1, accountID);
        }

        String familyId = entity.getFamilyId();
        if (familyId != null) {
            stmt.bindString(2, familyId);
        }

        String showMessageTypesJson = entity.getShowMessageTypesJson();
        if (showMessageTypesJson != null) {
            stmt.bindString(3, showMessageTypesJson);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DHwMessageTypeRecord entity) {
        // Must stay identical to the DatabaseStatement version above, or writes would differ by
        // statement type.
        stmt.clearBindings();

        Long accountID = entity.getAccountID();
        if (accountID != null) {
            stmt.bindLong(1, accountID);
        }

        String familyId = entity.getFamilyId();
        if (familyId != null) {
            stmt.bindString(2, familyId);
        }

        String showMessageTypesJson = entity.getShowMessageTypesJson();
        if (showMessageTypesJson != null) {
            stmt.bindString(3, showMessageTypesJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id reads as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public DHwMessageTypeRecord readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, accountID, familyId, showMessageTypesJson,
        // which is also the column order.
        DHwMessageTypeRecord entity = new DHwMessageTypeRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // accountID
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // familyId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // showMessageTypesJson
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DHwMessageTypeRecord entity, int offset) {
        entity.setAccountID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFamilyId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShowMessageTypesJson(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(DHwMessageTypeRecord entity, long rowId) {
        // A record inserted without an account id ends up with the SQLite row id as its accountID.
        entity.setAccountID(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(DHwMessageTypeRecord entity) {
        if (entity != null) {
            return entity.getAccountID();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(DHwMessageTypeRecord entity) {
        // False until accountID is set, either by the caller or by an insert.
        return entity.getAccountID() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
