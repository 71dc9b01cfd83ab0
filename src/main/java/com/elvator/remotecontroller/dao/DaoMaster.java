/*
 * Central greenDAO registry for schema version 10: it creates or drops the six tables, registers
 * the six DAO classes so their configs land in daoConfigMap, and creates DaoSessions that share
 * that map and the database. OpenHelper creates every table when the database is first made.
 * DevOpenHelper handles any version change by dropping all tables and recreating them, discarding
 * stored data.
 */
package com.elvator.remotecontroller.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 10): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper; raising it causes onUpgrade to run on existing databases.
     */
    public static final int SCHEMA_VERSION = 10;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        ProductDao.createTable(db, ifNotExists);
        VendorDao.createTable(db, ifNotExists);
        ControllerDao.createTable(db, ifNotExists);
        LayoutElementDao.createTable(db, ifNotExists);
        KeyDefineDao.createTable(db, ifNotExists);
        KeyDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        ProductDao.dropTable(db, ifExists);
        VendorDao.dropTable(db, ifExists);
        ControllerDao.dropTable(db, ifExists);
        LayoutElementDao.dropTable(db, ifExists);
        KeyDefineDao.dropTable(db, ifExists);
        KeyDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Subclasses must still implement onUpgrade, which this class leaves abstract.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is correct here because a newly created database holds no tables yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps a missing table from failing the upgrade; onCreate then rebuilds the
            // tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig in daoConfigMap, which every new session receives.
        registerDaoClass(ProductDao.class);
        registerDaoClass(VendorDao.class);
        registerDaoClass(ControllerDao.class);
        registerDaoClass(LayoutElementDao.class);
        registerDaoClass(KeyDefineDao.class);
        registerDaoClass(KeyDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The Session identity scope makes entities loaded by key within one session resolve to
        // the same cached instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The caller chooses the identity scope, for example None to disable entity caching.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
