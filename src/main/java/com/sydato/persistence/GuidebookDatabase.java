/*
 * Keeps one open app database per process, shared by every instance and tied to the application
 * context. DaoMaster.OpenHelper creates or upgrades it on first open.
 */
package com.sydato.persistence;

import android.content.Context;

import org.greenrobot.greendao.database.Database;

/**
 * The app's own database (My Schedule, ad hoc items), opened once for the running application.
 */
public class GuidebookDatabase {
    private static final String NAME = "app.db";

    private static Context openedFor;
    private static Database database;

    private final Database db;

    public GuidebookDatabase(Context context) {
        Context application = context.getApplicationContext();
        synchronized (GuidebookDatabase.class) {
            // A different application context closes the old database and opens app.db again, and
            // the lock keeps two threads from opening it at once.
            if (database == null || openedFor != application) {
                if (database != null) {
                    database.close();
                }
                database = new DaoMaster.OpenHelper(application, NAME).getWritableDb();
                openedFor = application;
            }
            db = database;
        }
    }

    public DaoSession newAppSession() {
        return new DaoMaster(db).newSession();
    }
}
