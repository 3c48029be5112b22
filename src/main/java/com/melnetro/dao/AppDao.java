/*
 * Maps App objects to the SQLite table APP through greenDAO. createTable and dropTable manage the
 * table, bindValues writes an entity's fields into a prepared statement, and the readEntity
 * methods rebuild fields from a cursor row starting at a given column offset. Booleans are stored
 * as INTEGER 1 or 0, and a null field becomes SQL NULL. After an insert, updateKeyAfterInsert
 * copies the new row id into the entity, and getKey reads it back.
 */
package com.melnetro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table APP.
*/
public class AppDao extends AbstractDao<App, Long> {

    public static final String TABLENAME = "APP";

    /**
     * Properties of entity App.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 4 match the offset + n positions that readKey and readEntity read;
         * only Id is flagged as a primary key, on column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IsGuided = new Property(1, Boolean.class, "isGuided", false, "IS_GUIDED");
        public final static Property IsMasked = new Property(2, Boolean.class, "isMasked", false, "IS_MASKED");
        public final static Property IsPanMatchMasked = new Property(3, Boolean.class, "isPanMatchMasked", false, "IS_PAN_MATCH_MASKED");
        public final static Property StarPos = new Property(4, Integer.class, "starPos", false, "STAR_POS");
    };


    public AppDao(DaoConfig config) {
        super(config);
    }
    
    public AppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when APP already exists; with false, an
        // existing APP table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'APP' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'IS_GUIDED' INTEGER," + // 1: isGuided
                "'IS_MASKED' INTEGER," + // 2: isMasked
                "'IS_PAN_MATCH_MASKED' INTEGER," + // 3: isPanMatchMasked
                "'STAR_POS' INTEGER);"); // 4: starPos
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, App entity) {
        // Resets every parameter to NULL first, because null fields below are skipped rather than
        // bound; without this, a reused statement would keep the previous entity's value for a
        // skipped field.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters count from 1, one above the column ordinals in Properties.
            stmt.bindLong(1, id);
        }
 
        Boolean isGuided = entity.getIsGuided();
        if (isGuided != null) {
            stmt.bindLong(2, isGuided ? 1L: 0L);
        }
 
        Boolean isMasked = entity.getIsMasked();
        if (isMasked != null) {
            stmt.bindLong(3, isMasked ? 1L: 0L);
        }
 
        Boolean isPanMatchMasked = entity.getIsPanMatchMasked();
        if (isPanMatchMasked != null) {
            stmt.bindLong(4, isPanMatchMasked ? 1L: 0L);
        }
 
        Integer starPos = entity.getStarPos();
        if (starPos != null) {
            stmt.bindLong(5, starPos);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the key comes from column
        // offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public App readEntity(Cursor cursor, int offset) {
        App entity = new App( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isGuided
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isMasked
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isPanMatchMasked
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // starPos
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, App entity, int offset) {
        // Uses the same mapping as the constructor-based readEntity, but overwrites every field of
        // the given entity instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsGuided(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setIsMasked(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setIsPanMatchMasked(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setStarPos(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(App entity, long rowId) {
        // If an insert got row id 7, the entity's id becomes 7 and 7 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(App entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
