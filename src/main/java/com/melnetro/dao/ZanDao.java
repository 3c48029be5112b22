/*
 * Maps Zan objects to the ZAN SQLite table through greenDAO's AbstractDao. createTable and
 * dropTable issue the schema SQL, and bindValues copies an entity's two fields into a statement.
 * readKey and the two readEntity methods rebuild keys and entities from cursor columns. The text
 * status_author column is the primary key, so the key comes from the entity and not from the
 * SQLite row id. Column order must stay aligned across Properties, the CREATE TABLE text, the
 * 1-based bind indices and the 0-based cursor offsets.
 */
package com.melnetro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class ZanDao extends AbstractDao<Zan, String> {

    public static final String TABLENAME = "ZAN";

    /**
     * Properties of entity Zan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Status_author = new Property(0, String.class, "status_author", true, "STATUS_AUTHOR");
        public final static Property Bool = new Property(1, Boolean.class, "bool", false, "BOOL");
    };


    public ZanDao(DaoConfig config) {
        super(config);
    }
    
    public ZanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'ZAN' (" + //
                "'STATUS_AUTHOR' TEXT PRIMARY KEY NOT NULL ," + // 0: status_author
                "'BOOL' INTEGER);"); // 1: bool
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ZAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Zan entity) {
        // Clearing first means a null field skips its bind and goes in as SQL NULL, instead of
        // keeping a value bound for an earlier entity when the statement is reused.
        stmt.clearBindings();
 
        String status_author = entity.getStatus_author();
        if (status_author != null) {
            stmt.bindString(1, status_author);
        }
 
        Boolean bool = entity.getBool();
        if (bool != null) {
            // Stored as INTEGER 1 or 0; a null Boolean leaves column BOOL as NULL.
            stmt.bindLong(2, bool ? 1l: 0l);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Zan readEntity(Cursor cursor, int offset) {
        Zan entity = new Zan( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // status_author
            cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0 // bool
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Zan entity, int offset) {
        entity.setStatus_author(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setBool(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Zan entity, long rowId) {
        // The row id SQLite returns for the insert is ignored; the key is the text value already
        // held by the entity.
        return entity.getStatus_author();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Zan entity) {
        return entity != null ? entity.getStatus_author() : null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
