/*
 * Maps SecretCard objects to the two-column SECRET_CARD table for greenDAO. Unlike the text-keyed
 * DAOs, the key here is an autoincrement _id: a card inserted with a null id lets SQLite choose
 * one. updateKeyAfterInsert then writes that row id back into the entity, so the same object can
 * later be updated or deleted by key.
 */
package com.melnetro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SECRET_CARD.
*/
public class SecretCardDao extends AbstractDao<SecretCard, Long> {

    public static final String TABLENAME = "SECRET_CARD";

    /**
     * Properties of entity SecretCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is named _id, not ID; ordinal 0 is the cursor offset and, plus one, the
         * bind parameter.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SecretId = new Property(1, String.class, "secretId", false, "SECRET_ID");
    };


    public SecretCardDao(DaoConfig config) {
        super(config);
    }
    
    public SecretCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from handing out an id again after its row has been deleted.
        db.execSQL("CREATE TABLE " + constraint + "'SECRET_CARD' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'SECRET_ID' TEXT);"); // 1: secretId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECRET_CARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, SecretCard entity) {
        // Cleared so that an unset id or secretId is stored as NULL rather than taking the prior
        // card's value; a NULL _id makes SQLite assign the next key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String secretId = entity.getSecretId();
        if (secretId != null) {
            stmt.bindString(2, secretId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key as a long from offset + 0, or null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SecretCard readEntity(Cursor cursor, int offset) {
        SecretCard entity = new SecretCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // secretId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SecretCard entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSecretId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(SecretCard entity, long rowId) {
        // Copies SQLite's new row id into the entity; for example, an insert that returns row 5
        // leaves getId() equal to 5.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SecretCard entity) {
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
