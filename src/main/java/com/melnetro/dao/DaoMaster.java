/*
 * Ties the seven DAO classes to schema version 36. Static helpers create or drop all seven tables.
 * The constructor registers each DAO class, and newSession passes the resulting daoConfigMap to a
 * DaoSession. OpenHelper builds the tables when the database is first created. DevOpenHelper
 * handles upgrades by dropping and recreating every table, so stored rows are lost.
 */
package com.melnetro.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 36): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; when an existing database has a lower version, Android calls
     * onUpgrade.
     */
    public static final int SCHEMA_VERSION = 36;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        RelationPanDao.createTable(db, ifNotExists);
        UserPanDao.createTable(db, ifNotExists);
        AppDao.createTable(db, ifNotExists);
        ZanDao.createTable(db, ifNotExists);
        SecretDao.createTable(db, ifNotExists);
        SecretFindDao.createTable(db, ifNotExists);
        SecretCardDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        RelationPanDao.dropTable(db, ifExists);
        UserPanDao.dropTable(db, ifExists);
        AppDao.dropTable(db, ifExists);
        ZanDao.dropTable(db, ifExists);
        SecretDao.dropTable(db, ifExists);
        SecretFindDao.dropTable(db, ifExists);
        SecretCardDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it does not implement SQLiteOpenHelper's onUpgrade; subclasses such as
     * DevOpenHelper supply it.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because on first creation no table exists yet, so a plain CREATE TABLE
            // is used.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all tables on upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true because an older schema may lack some of these tables; every row in
            // all seven tables is discarded.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(RelationPanDao.class);
        registerDaoClass(UserPanDao.class);
        registerDaoClass(AppDao.class);
        registerDaoClass(ZanDao.class);
        registerDaoClass(SecretDao.class);
        registerDaoClass(SecretFindDao.class);
        registerDaoClass(SecretCardDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // A session created with no argument uses session-scoped identity caches.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
