/*
 * Maps Secret objects to the SECRET table for greenDAO: an autoincrement _id, a text name, an
 * integer code and an integer expiry. Writes bind each non-null field to parameter ordinal + 1,
 * and reads take column offset + ordinal. So Properties, createTable, bindValues and both
 * readEntity methods must keep one column order. After an insert, the row id SQLite chose is set
 * on the entity and returned as its key.
 */
package com.melnetro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table SECRET.
*/
public class SecretDao extends AbstractDao<Secret, Long> {

    public static final String TABLENAME = "SECRET";

    /**
     * Properties of entity Secret.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AstroName = new Property(1, String.class, "astroName", false, "ASTRO_NAME");
        /**
         * astroCode is an Integer in Java and an INTEGER column; it is bound with bindLong and
         * read back with getInt.
         */
        public final static Property AstroCode = new Property(2, Integer.class, "astroCode", false, "ASTRO_CODE");
        /**
         * expireTime is a Long stored as INTEGER with no default, so a null value stays NULL.
         */
        public final static Property ExpireTime = new Property(3, Long.class, "expireTime", false, "EXPIRE_TIME");
    };


    public SecretDao(DaoConfig config) {
        super(config);
    }
    
    public SecretDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id carries a constraint; the other three columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'SECRET' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'ASTRO_NAME' TEXT," + // 1: astroName
                "'ASTRO_CODE' INTEGER," + // 2: astroCode
                "'EXPIRE_TIME' INTEGER);"); // 3: expireTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SECRET'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Secret entity) {
        // Cleared because the statement is reused; a null field stays unbound and is stored as
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String astroName = entity.getAstroName();
        if (astroName != null) {
            stmt.bindString(2, astroName);
        }
 
        Integer astroCode = entity.getAstroCode();
        if (astroCode != null) {
            // The Integer unboxes and widens to long for bindLong; for example, 7 binds as 7L at
            // parameter 3.
            stmt.bindLong(3, astroCode);
        }
 
        Long expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindLong(4, expireTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key at offset + 0 as a long, or null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Secret readEntity(Cursor cursor, int offset) {
        // Builds a Secret from four columns starting at offset, turning NULL into null; getInt for
        // astroCode matches the Integer field.
        Secret entity = new Secret( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // astroName
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // astroCode
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // expireTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Secret entity, int offset) {
        // Refills an existing Secret; a NULL column sets its field to null rather than leaving the
        // old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAstroName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAstroCode(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setExpireTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Secret entity, long rowId) {
        // Stores the row id SQLite assigned, so a Secret inserted with a null id gets its key
        // here.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Secret entity) {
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
