package com.sydato.android.appReview.persistence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts what the user does that may earn a request to review the app, such as adding sessions
 * to My Schedule.
 */
public class AppReviewRequestManager {
    private static final AppReviewRequestManager INSTANCE = new AppReviewRequestManager();
    private static final String SESSIONS_ADDED = "sessionsAdded";

    public static AppReviewRequestManager get() {
        return INSTANCE;
    }

    public void logSessionAdded(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appReview", Context.MODE_PRIVATE);
        // A missing count reads as 0, so the first session added stores 1. apply writes in the
        // background.
        preferences.edit().putInt(SESSIONS_ADDED, preferences.getInt(SESSIONS_ADDED, 0) + 1).apply();
    }
}
