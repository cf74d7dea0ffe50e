package com.sydato.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class ActionBarUtil {

    /**
     * Shows the action bar's Up button with the icon, tinted with the theme's colour.
     */
    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int icon, @ColorRes int color) {
        Drawable drawable = ContextCompat.getDrawable(activity, icon).mutate();
        drawable.setTint(AppThemeUtil.getColor(activity, color));
        setBackButtonIcon(activity, drawable);
    }

    /**
     * Shows the action bar's Up button with the icon.
     */
    public static void setBackButtonIcon(AppCompatActivity activity, Drawable icon) {
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(icon);
    }

    /** The url with "http://" in front when it names no scheme, as "www.example.com" does. */
    public static String addHttpToUrl(String url, Context context) {
        return url.contains("://") ? url : "http://" + url;
    }

    /**
     * Shows the logo before the action bar's title.
     */
    public static void setLogo(AppCompatActivity activity, Drawable logo) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setLogo(logo);
        }
    }

    public static void removeLogo(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setLogo(null);
        }
    }
}
