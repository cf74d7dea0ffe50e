package com.sydato.util;

import com.sydato.crashlogger.CrashLogger;

import org.greenrobot.greendao.database.Database;

public class CrashlyticsUtil {

    /**
     * Reports a failed database read for one event, naming the guide, the event and the database
     * file it came from.
     */
    public static void sendDatabaseDebugReportForEvent(Database database, Exception exception, Integer guideId, Long eventId) {
        // A null database is still reported, naming no file.
        String path = database != null ? database.getRawDatabase().toString() : "no database";
        // The original exception stays as the cause, keeping its stack trace.
        CrashLogger.logException(new RuntimeException(
                "Database error for event " + eventId + " of guide " + guideId + " in " + path, exception));
    }
}
