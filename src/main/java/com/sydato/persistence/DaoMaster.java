/*
 * Registers the DAO classes of the six app tables with greenDAO and creates their tables.
 * OpenHelper opens the database at SCHEMA_VERSION and calls createAllTables, and newSession hands
 * the registered configurations to a DaoSession. DaoSession looks up each configuration by DAO
 * class, so a new table must be added to createAllTables, to the constructor and to DaoSession
 * alike.
 */
package com.sydato.persistence;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's own database schema, in the form greenDAO generates.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this makes OpenHelper run onUpgrade on databases created with a lower version.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AdHocScheduleItemDao.createTable(db, ifNotExists);
        MyScheduleItemDao.createTable(db, ifNotExists);
        SpaceDao.createTable(db, ifNotExists);
        EventConnectionDao.createTable(db, ifNotExists);
        MeetingInvitationDao.createTable(db, ifNotExists);
        SurveyAnswerDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdHocScheduleItemDao.class);
        registerDaoClass(MyScheduleItemDao.class);
        registerDaoClass(SpaceDao.class);
        registerDaoClass(EventConnectionDao.class);
        registerDaoClass(MeetingInvitationDao.class);
        registerDaoClass(SurveyAnswerDao.class);
    }

    public DaoSession newSession() {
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
            // With IF NOT EXISTS, tables already present keep their rows and only the missing ones
            // are created, and nothing is dropped.
            createAllTables(db, true);
        }
    }
}
