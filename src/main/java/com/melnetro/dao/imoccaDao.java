/*
 * Maps imocca objects to the IMOCCA SQLite table through greenDAO's AbstractDao, with the same
 * layout as ZanDao. Column 0 is a text primary key and column 1 is a nullable Boolean stored as
 * INTEGER. bindValues fills insert and update statements, and readKey and both readEntity methods
 * read columns back starting at a caller-supplied cursor offset. Changing a column means editing
 * Properties, the CREATE TABLE string, the bind indices and the offsets together.
 */
package com.melnetro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class imoccaDao extends AbstractDao<imocca, String> {

    public static final String TABLENAME = "IMOCCA";

    /**
     * Properties of entity imocca.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Imocca = new Property(0, String.class, "imocca", true, "IMOCCA");
        public final static Property IsFirst = new Property(1, Boolean.class, "isFirst", false, "IS_FIRST");
    };


    public imoccaDao(DaoConfig config) {
        super(config);
    }
    
    public imoccaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the call does nothing when IMOCCA already exists; with false,
        // execSQL throws in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'IMOCCA' (" + //
                "'IMOCCA' TEXT PRIMARY KEY NOT NULL ," + // 0: imocca
                "'IS_FIRST' INTEGER);"); // 1: isFirst
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IMOCCA'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, imocca entity) {
        stmt.clearBindings();
 
        String imocca = entity.getImocca();
        // A null key leaves parameter 1 unbound, and SQLite treats it as NULL, which the NOT NULL
        // primary key rejects when the statement executes.
        if (imocca != null) {
            stmt.bindString(1, imocca);
        }
 
        Boolean isFirst = entity.getIsFirst();
        if (isFirst != null) {
            stmt.bindLong(2, isFirst ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets the same code read the key when this entity's columns start later in a
        // joined row; offset 3 reads column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public imocca readEntity(Cursor cursor, int offset) {
        imocca entity = new imocca( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // imocca
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0 // isFirst
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, imocca entity, int offset) {
        // Overwrites both fields of an existing object in place, setting a field to null when its
        // column is NULL.
        entity.setImocca(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIsFirst(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(imocca entity, long rowId) {
        // The key is the entity's own text value, so the SQLite row id is not used.
        return entity.getImocca();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(imocca entity) {
        return entity != null ? entity.getImocca() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
