/*
 * Maps EReport to the EREPORT SQLite table for greenDAO. Properties give each field's column index
 * and name. createTable and dropTable manage the schema. The bind and read methods translate
 * between entity fields and statement parameters or cursor columns in that same order: id, userId,
 * openCount, openTime, colseTime. After an insert, the generated row id is written back into the
 * entity.
 */
package com.fenvato.smarthome.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fenvato.smarthome.entity.db.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "EREPORT".
*/
public class EReportDao extends AbstractDao<EReport, Long> {

    public static final String TABLENAME = "EREPORT";

    /**
     * Properties of entity EReport.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 and the true flag make id the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property OpenCount = new Property(2, Integer.class, "openCount", false, "OPEN_COUNT");
        public final static Property OpenTime = new Property(3, Long.class, "openTime", false, "OPEN_TIME");
        public final static Property ColseTime = new Property(4, Long.class, "colseTime", false, "COLSE_TIME");
    }


    public EReportDao(DaoConfig config) {
        super(config);
    }
    
    public EReportDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table again on an existing database does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // openTime and colseTime are NOT NULL; id is an INTEGER PRIMARY KEY, so SQLite assigns it
        // when left null.
        db.execSQL("CREATE TABLE " + constraint + "\"EREPORT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"OPEN_COUNT\" INTEGER," + // 2: openCount
                "\"OPEN_TIME\" INTEGER NOT NULL ," + // 3: openTime
                "\"COLSE_TIME\" INTEGER NOT NULL );"); // 4: colseTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EREPORT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EReport entity) {
        // Statements are reused, so clearing first stops a skipped nullable field from keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameters are 1-based, matching column positions; an unbound null id lets SQLite
            // pick the row id.
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        Integer openCount = entity.getOpenCount();
        if (openCount != null) {
            stmt.bindLong(3, openCount);
        }
        // Unboxed for binding, so openTime and colseTime must be non-null.
        stmt.bindLong(4, entity.getOpenTime());
        stmt.bindLong(5, entity.getColseTime());
    }

    /**
     * Same binding as the DatabaseStatement overload, for the plain SQLiteStatement path; the two
     * must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, EReport entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        Integer openCount = entity.getOpenCount();
        if (openCount != null) {
            stmt.bindLong(3, openCount);
        }
        stmt.bindLong(4, entity.getOpenTime());
        stmt.bindLong(5, entity.getColseTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset, where offset lets the entity's columns start
        // after those of a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EReport readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull; the two NOT NULL time columns are read
        // directly.
        EReport entity = new EReport( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // openCount
            cursor.getLong(offset + 3), // openTime
            cursor.getLong(offset + 4) // colseTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, EReport entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOpenCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setOpenTime(cursor.getLong(offset + 3));
        entity.setColseTime(cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(EReport entity, long rowId) {
        // Copies the rowid SQLite generated into the entity, so later updates and deletes can find
        // the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(EReport entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(EReport entity) {
        // Rows without an id have not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
