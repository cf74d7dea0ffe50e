package com.sydato.util;

import android.content.Context;

public class SharedPreferencesUtil {

    /**
     * Reads a flag from the named preferences file; a flag never written reads as false.
     */
    public static boolean getBooleanPreference(Context context, String preferencesName, String key) {
        // MODE_PRIVATE keeps the file readable by this app alone.
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
