/*
 * Maps RelationPan objects to rows of the RELATION_PAN table for greenDAO: 24 text columns, the
 * first of them the string primary key. Properties, createTable, bindValues and both readEntity
 * methods rely on one column order, where property ordinal k is cursor column offset + k and
 * statement parameter k + 1. Because the key comes from the entity, an insert needs id set
 * beforehand, and updateKeyAfterInsert hands that id back rather than the SQLite row id.
 */
package com.melnetro.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table RELATION_PAN.
 * The key is the chart's objectId from the chart service, so it comes from the entity.
*/
public class RelationPanDao extends AbstractDao<RelationPan, String> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "RELATION_PAN";

    /**
     * Properties of entity RelationPan.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal must equal the column's position in createTable, since reads use it as the
         * cursor index. Id is the only key property.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Su = new Property(2, String.class, "su", false, "SU");
        public final static Property Rel = new Property(3, String.class, "rel", false, "REL");
        public final static Property Rel_path = new Property(4, String.class, "rel_path", false, "REL_PATH");
        public final static Property Rel_path1 = new Property(5, String.class, "rel_path1", false, "REL_PATH1");
        public final static Property Nick = new Property(6, String.class, "nick", false, "NICK");
        public final static Property G = new Property(7, String.class, "g", false, "G");
        public final static Property G_name = new Property(8, String.class, "g_name", false, "G_NAME");
        public final static Property C = new Property(9, String.class, "c", false, "C");
        public final static Property Y = new Property(10, String.class, "y", false, "Y");
        public final static Property M = new Property(11, String.class, "m", false, "M");
        public final static Property D = new Property(12, String.class, "d", false, "D");
        public final static Property Hh = new Property(13, String.class, "hh", false, "HH");
        public final static Property Mm = new Property(14, String.class, "mm", false, "MM");
        public final static Property Dl = new Property(15, String.class, "dl", false, "DL");
        public final static Property Loh = new Property(16, String.class, "loh", false, "LOH");
        public final static Property Lom = new Property(17, String.class, "lom", false, "LOM");
        public final static Property Lah = new Property(18, String.class, "lah", false, "LAH");
        public final static Property Lam = new Property(19, String.class, "lam", false, "LAM");
        public final static Property T = new Property(20, String.class, "t", false, "T");
        public final static Property R = new Property(21, String.class, "r", false, "R");
        public final static Property City = new Property(22, String.class, "city", false, "CITY");
        /**
         * Birthday is the last column at ordinal 23, so one entity spans 24 cursor columns
         * starting at offset.
         */
        public final static Property Birthday = new Property(23, String.class, "birthday", false, "BIRTHDAY");
    };


    public RelationPanDao(DaoConfig config) {
        super(config);
    }
    
    public RelationPanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, the statement does nothing when the table already exists, so it can
        // run on every open.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so SQLite rejects a RelationPan inserted without an id;
        // every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "'RELATION_PAN' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'UID' TEXT," + // 1: uid
                "'SU' TEXT," + // 2: su
                "'REL' TEXT," + // 3: rel
                "'REL_PATH' TEXT," + // 4: rel_path
                "'REL_PATH1' TEXT," + // 5: rel_path1
                "'NICK' TEXT," + // 6: nick
                "'G' TEXT," + // 7: g
                "'G_NAME' TEXT," + // 8: g_name
                "'C' TEXT," + // 9: c
                "'Y' TEXT," + // 10: y
                "'M' TEXT," + // 11: m
                "'D' TEXT," + // 12: d
                "'HH' TEXT," + // 13: hh
                "'MM' TEXT," + // 14: mm
                "'DL' TEXT," + // 15: dl
                "'LOH' TEXT," + // 16: loh
                "'LOM' TEXT," + // 17: lom
                "'LAH' TEXT," + // 18: lah
                "'LAM' TEXT," + // 19: lam
                "'T' TEXT," + // 20: t
                "'R' TEXT," + // 21: r
                "'CITY' TEXT," + // 22: city
                "'BIRTHDAY' TEXT);"); // 23: birthday
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw an
        // SQLiteException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RELATION_PAN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RelationPan entity) {
        // Clearing comes first because the statement is reused. A field that is null now stays
        // unbound and is stored as NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Parameters are numbered from 1, so column k of createTable is parameter k + 1; for
            // example, id at ordinal 0 binds to parameter 1.
            stmt.bindString(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String su = entity.getSu();
        if (su != null) {
            stmt.bindString(3, su);
        }
 
        String rel = entity.getRel();
        if (rel != null) {
            stmt.bindString(4, rel);
        }
 
        String rel_path = entity.getRel_path();
        if (rel_path != null) {
            stmt.bindString(5, rel_path);
        }
 
        String rel_path1 = entity.getRel_path1();
        if (rel_path1 != null) {
            stmt.bindString(6, rel_path1);
        }
 
        String nick = entity.getNick();
        if (nick != null) {
            // Example: nick is ordinal 6 and binds to parameter 7; both readEntity methods read it
            // back from offset + 6.
            stmt.bindString(7, nick);
        }
 
        String g = entity.getG();
        if (g != null) {
            stmt.bindString(8, g);
        }
 
        String g_name = entity.getG_name();
        if (g_name != null) {
            stmt.bindString(9, g_name);
        }
 
        String c = entity.getC();
        if (c != null) {
            stmt.bindString(10, c);
        }
 
        String y = entity.getY();
        if (y != null) {
            // All 24 fields are Strings, so each one goes through bindString; y, at ordinal 10, is
            // parameter 11.
            stmt.bindString(11, y);
        }
 
        String m = entity.getM();
        if (m != null) {
            stmt.bindString(12, m);
        }
 
        String d = entity.getD();
        if (d != null) {
            stmt.bindString(13, d);
        }
 
        String hh = entity.getHh();
        if (hh != null) {
            stmt.bindString(14, hh);
        }
 
        String mm = entity.getMm();
        if (mm != null) {
            stmt.bindString(15, mm);
        }
 
        String dl = entity.getDl();
        if (dl != null) {
            stmt.bindString(16, dl);
        }
 
        String loh = entity.getLoh();
        if (loh != null) {
            stmt.bindString(17, loh);
        }
 
        String lom = entity.getLom();
        if (lom != null) {
            stmt.bindString(18, lom);
        }
 
        String lah = entity.getLah();
        if (lah != null) {
            stmt.bindString(19, lah);
        }
 
        String lam = entity.getLam();
        if (lam != null) {
            stmt.bindString(20, lam);
        }
 
        String t = entity.getT();
        if (t != null) {
            stmt.bindString(21, t);
        }
 
        String r = entity.getR();
        if (r != null) {
            stmt.bindString(22, r);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(23, city);
        }
 
        String birthday = entity.getBirthday();
        if (birthday != null) {
            // birthday, at ordinal 23, is parameter 24, the last one.
            stmt.bindString(24, birthday);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column offset + 0. The offset lets greenDAO read this entity from a wider
        // joined row where its columns start further right.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RelationPan readEntity(Cursor cursor, int offset) {
        // Builds a new RelationPan from 24 consecutive cursor columns starting at offset, turning
        // SQL NULL into null. The values are passed in constructor order, which must equal the
        // column order.
        RelationPan entity = new RelationPan( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // su
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // rel
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // rel_path
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // rel_path1
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // nick
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // g
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // g_name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // c
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // y
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // m
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // d
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // hh
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mm
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // dl
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // loh
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // lom
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // lah
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // lam
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // t
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // r
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // city
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // birthday
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RelationPan entity, int offset) {
        // Refills an existing instance through its setters, using the same offset + k mapping as
        // the other readEntity. Every field is overwritten, including the key, and a NULL column
        // sets its field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSu(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRel_path(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRel_path1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNick(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setG(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setG_name(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setC(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setY(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setM(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setD(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHh(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMm(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLoh(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLom(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLah(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setLam(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setT(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setR(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCity(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setBirthday(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(RelationPan entity, long rowId) {
        // rowId is ignored: the text key was set before the insert, so the entity's own id is the
        // key.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RelationPan entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true marks RelationPan as having setters, which the refilling readEntity needs.
        return true;
    }
    
}
