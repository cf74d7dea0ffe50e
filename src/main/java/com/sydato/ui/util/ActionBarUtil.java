package com.sydato.ui.util;

import android.content.Context;

public class ActionBarUtil {

    /** The url with "http://" in front when it names no scheme, as "www.example.com" does. */
    public static String addHttpToUrl(String url, Context context) {
        return url.contains("://") ? url : "http://" + url;
    }
}
