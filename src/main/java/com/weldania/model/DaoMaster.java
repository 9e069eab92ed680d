/*
 * Entry point of the app database. It fixes schema version 3 and creates or drops all nineteen
 * tables through each DAO's static methods. It also registers every DAO class so the base class
 * can build one DaoConfig per table, which newSession hands to a DaoSession. A new table needs a
 * line in createAllTables, dropAllTables and the constructor here, plus matching entries in
 * DaoSession.
 */
package com.weldania.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app database (schema version 3): creates and drops every table and opens sessions.
 * OpenHelper creates all tables on a new database; subclasses handle upgrades.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Used by both the master and OpenHelper. Raising it makes Android's open helper run its
     * upgrade step on databases created with a lower version.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS to each CREATE TABLE. With true, the call succeeds even
        // where some tables already exist; with false, it throws on the first table that does.
        GroupUserDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        MsgStatusDao.createTable(db, ifNotExists);
        RosterDao.createTable(db, ifNotExists);
        VcardDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        RecentDao.createTable(db, ifNotExists);
        StatusDao.createTable(db, ifNotExists);
        OfflineReceiptDao.createTable(db, ifNotExists);
        CallLogsDao.createTable(db, ifNotExists);
        CountryDao.createTable(db, ifNotExists);
        CustomStickerDao.createTable(db, ifNotExists);
        SelfieStickerDao.createTable(db, ifNotExists);
        StickerDao.createTable(db, ifNotExists);
        StickerPackageDao.createTable(db, ifNotExists);
        TempMessageDao.createTable(db, ifNotExists);
        WebLoginDao.createTable(db, ifNotExists);
        CoreApiDao.createTable(db, ifNotExists);
        CoreApiTokenDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, a missing table throws, and the tables after it in this list are
        // not dropped.
        GroupUserDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        MsgStatusDao.dropTable(db, ifExists);
        RosterDao.dropTable(db, ifExists);
        VcardDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        RecentDao.dropTable(db, ifExists);
        StatusDao.dropTable(db, ifExists);
        OfflineReceiptDao.dropTable(db, ifExists);
        CallLogsDao.dropTable(db, ifExists);
        CountryDao.dropTable(db, ifExists);
        CustomStickerDao.dropTable(db, ifExists);
        SelfieStickerDao.dropTable(db, ifExists);
        StickerDao.dropTable(db, ifExists);
        StickerPackageDao.dropTable(db, ifExists);
        TempMessageDao.dropTable(db, ifExists);
        WebLoginDao.dropTable(db, ifExists);
        CoreApiDao.dropTable(db, ifExists);
        CoreApiTokenDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig for that DAO in daoConfigMap. A DAO left out here
        // makes DaoSession's constructor fail when it looks that class up.
        registerDaoClass(GroupUserDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(MsgStatusDao.class);
        registerDaoClass(RosterDao.class);
        registerDaoClass(VcardDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(RecentDao.class);
        registerDaoClass(StatusDao.class);
        registerDaoClass(OfflineReceiptDao.class);
        registerDaoClass(CallLogsDao.class);
        registerDaoClass(CountryDao.class);
        registerDaoClass(CustomStickerDao.class);
        registerDaoClass(SelfieStickerDao.class);
        registerDaoClass(StickerDao.class);
        registerDaoClass(StickerPackageDao.class);
        registerDaoClass(TempMessageDao.class);
        registerDaoClass(WebLoginDao.class);
        registerDaoClass(CoreApiDao.class);
        registerDaoClass(CoreApiTokenDao.class);
    }

    public DaoSession newSession() {
        // The default Session scope caches loaded entities, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Passing IdentityScopeType.None, for example, gives a session that keeps no entity cache.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false suits this call because onCreate runs only for a database that has no tables
            // yet.
            createAllTables(db, false);
        }
    }

}
