package com.sydato.crashlogger;

import android.util.Log;

/**
 * Records exceptions that were caught and handled, so they can be looked into later.
 */
public class CrashLogger {
    private static final String TAG = "CrashLogger";

    public static void logException(Throwable throwable) {
        // Only writes to logcat at error level, with the stack trace.
        Log.e(TAG, "Handled exception", throwable);
    }
}
