/*
 * Builds and opens the guide database for greenDAO: createAllTables runs each DAO's CREATE
 * statements, and the constructor registers the seven DAO classes so their configs land in
 * daoConfigMap. newSession hands that map to a DaoSession, which builds the live DAOs. OpenHelper
 * drives table creation from the Android open and upgrade callbacks.
 */
package com.sydato.persistence.guide;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of a guide's database schema, in the form greenDAO generates.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true each table and index statement gets IF NOT EXISTS, so a second
        // call leaves existing tables untouched.
        GuideEventDao.createTable(db, ifNotExists);
        GuideMenuItemDao.createTable(db, ifNotExists);
        GuideTrackDao.createTable(db, ifNotExists);
        GuideLocationDao.createTable(db, ifNotExists);
        GuideEventLocationDao.createTable(db, ifNotExists);
        GuideTourDao.createTable(db, ifNotExists);
        GuideTourStopDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GuideEventDao.class);
        registerDaoClass(GuideMenuItemDao.class);
        registerDaoClass(GuideTrackDao.class);
        registerDaoClass(GuideLocationDao.class);
        registerDaoClass(GuideEventLocationDao.class);
        registerDaoClass(GuideTourDao.class);
        registerDaoClass(GuideTourStopDao.class);
    }

    public DaoSession newSession() {
        // The no-argument form uses a Session identity scope, so an entity loaded twice by key
        // within one session comes back as the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables with the database, and on a schema upgrade adds the tables that are new.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Upgrades only add missing tables: an existing table keeps its old columns, since
            // nothing is altered or dropped.
            createAllTables(db, true);
        }
    }
}
