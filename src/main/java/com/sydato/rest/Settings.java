package com.sydato.rest;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Where the app's backend is. The address is a setting, the system property "sydato.api.host",
 * which the build points at the stand-in server on this machine.
 */
public class Settings {
    private static final String DEFAULT_API_HOST = "http://localhost:8089/";

    /**
     * The context is not read, so callers may pass null. An unset property gives the default.
     */
    public static String getAPIHost(@Nullable Context context) {
        return System.getProperty("sydato.api.host", DEFAULT_API_HOST);
    }
}
