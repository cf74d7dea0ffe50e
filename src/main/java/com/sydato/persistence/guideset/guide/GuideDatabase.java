package com.sydato.persistence.guideset.guide;

import android.content.Context;

import com.sydato.persistence.guide.DaoMaster;
import com.sydato.persistence.guide.DaoSession;

/**
 * One guide's database, file guide-(guide id).db, with the session that reads and writes it.
 */
public class GuideDatabase {
    private final DaoSession session;

    GuideDatabase(Context context, int guideId) {
        // The application context keeps the helper from holding a shorter-lived context. Guide 42
        // gives the file "guide-42.db".
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context.getApplicationContext(), "guide-" + guideId + ".db");
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getSession() {
        return session;
    }
}
