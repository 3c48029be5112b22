/*
 * Maps UserPan objects to the six-column USER_PAN table for greenDAO; all columns are text, with
 * ID as the primary key. As in the other DAOs here, property ordinal k is cursor column offset + k
 * and statement parameter k + 1. So Properties, createTable, bindValues and both readEntity
 * methods share one column order. The key is supplied by the entity, so an insert needs id set,
 * and the row id SQLite returns is not used as the key.
 */
package com.melnetro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table USER_PAN.
 * The key is the chart's objectId, so it comes from the entity.
*/
public class UserPanDao extends AbstractDao<UserPan, String> {

    public static final String TABLENAME = "USER_PAN";

    /**
     * Properties of entity UserPan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the text key column ID; the other five columns follow in the constructor's
         * argument order.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Nick = new Property(1, String.class, "nick", false, "NICK");
        public final static Property G_name = new Property(2, String.class, "g_name", false, "G_NAME");
        public final static Property City = new Property(3, String.class, "city", false, "CITY");
        public final static Property Birthday = new Property(4, String.class, "birthday", false, "BIRTHDAY");
        public final static Property R = new Property(5, String.class, "r", false, "R");
    };


    public UserPanDao(DaoConfig config) {
        super(config);
    }
    
    public UserPanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is NOT NULL, so a UserPan with no id cannot be inserted; the other columns are
        // nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'USER_PAN' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'NICK' TEXT," + // 1: nick
                "'G_NAME' TEXT," + // 2: g_name
                "'CITY' TEXT," + // 3: city
                "'BIRTHDAY' TEXT," + // 4: birthday
                "'R' TEXT);"); // 5: r
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_PAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserPan entity) {
        // Clearing keeps a null field from inheriting the previous entity's binding; left unbound,
        // it is stored as NULL.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            stmt.bindString(2, nick);
        }
 
        String g_name = entity.getG_name();
        if (g_name != null) {
            stmt.bindString(3, g_name);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(4, city);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(5, birthday);
        }
 
        String r = entity.getR();
        if (r != null) {
            // r, at ordinal 5, is the sixth and last parameter.
            stmt.bindString(6, r);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key comes from column offset + 0; the offset lets the row be read from within a
        // wider joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserPan readEntity(Cursor cursor, int offset) {
        // Builds a new UserPan from six columns starting at offset, with SQL NULL becoming null,
        // in the constructor order id, nick, g_name, city, birthday, r.
        UserPan entity = new UserPan( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nick
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // g_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // city
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // birthday
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // r
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserPan entity, int offset) {
        // Overwrites every field of the given instance, the key included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNick(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setG_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCity(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBirthday(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setR(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(UserPan entity, long rowId) {
        // rowId is ignored because the key is the entity's own text id.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserPan entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true marks UserPan as having setters, which the refilling readEntity needs.
        return true;
    }
    
}
