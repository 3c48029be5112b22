/*
 * Maps SecretFind objects to the keyless table SECRET_FIND, whose two INTEGER columns hold
 * findExpire and findCount. With Void as the key type, readKey, getKey and updateKeyAfterInsert
 * all return null, so rows carry no entity key and the row id from an insert is discarded.
 * bindValues writes the fields into a prepared statement, and the readEntity methods rebuild them
 * from a cursor starting at a column offset.
 */
package com.melnetro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SECRET_FIND.
*/
public class SecretFindDao extends AbstractDao<SecretFind, Void> {

    public static final String TABLENAME = "SECRET_FIND";

    /**
     * Properties of entity SecretFind.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Neither property is a primary key, and the table declares none.
         */
        public final static Property FindExpire = new Property(0, Long.class, "findExpire", false, "FIND_EXPIRE");
        public final static Property FindCount = new Property(1, Integer.class, "findCount", false, "FIND_COUNT");
    };


    public SecretFindDao(DaoConfig config) {
        super(config);
    }
    
    public SecretFindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'SECRET_FIND' (" + //
                "'FIND_EXPIRE' INTEGER," + // 0: findExpire
                "'FIND_COUNT' INTEGER);"); // 1: findCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECRET_FIND'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SecretFind entity) {
        // Resets all parameters to NULL so that a skipped field does not keep a previous binding.
        stmt.clearBindings();
 
        Long findExpire = entity.getFindExpire();
        if (findExpire != null) {
            stmt.bindLong(1, findExpire);
        }
 
        // getFindCount returns int, so this boxed value is never null: a null count is bound as 0
        // and the check always passes.
        Integer findCount = entity.getFindCount();
        if (findCount != null) {
            stmt.bindLong(2, findCount);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public SecretFind readEntity(Cursor cursor, int offset) {
        // A NULL FIND_COUNT column becomes a null findCount, which getFindCount then reports as 0.
        SecretFind entity = new SecretFind( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // findExpire
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1) // findCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SecretFind entity, int offset) {
        entity.setFindExpire(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFindCount(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(SecretFind entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(SecretFind entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
