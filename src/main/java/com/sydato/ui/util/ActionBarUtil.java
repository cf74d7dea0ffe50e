package com.sydato.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ActionBarUtil {

    /**
     * Shows the action bar's Up button with the icon, tinted with the theme's colour.
     */
    public static void setBackButtonIcon(AppCompatActivity activity, @DrawableRes int icon, @ColorRes int color) {
        // color is a resource id, resolved through AppThemeUtil so ThemeColor resources follow the
        // current theme.
        setBackButtonIcon(activity, DrawableUtil.tintColorInt(activity, icon, AppThemeUtil.getColor(activity, color)));
    }

    /**
     * Shows the action bar's Up button with the icon.
     */
    public static void setBackButtonIcon(AppCompatActivity activity, Drawable icon) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Requires the activity to have a support action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(icon);
    }

    /**
     * Shows the toolbar's navigation button with the icon in the colour (resource ids).
     */
    public static void setBackButtonIcon(Toolbar toolbar, int iconRes, int colorRes) {
        Context context = toolbar.getContext();
        // Same colour lookup as the activity overload, on a Toolbar instead.
        toolbar.setNavigationIcon(DrawableUtil.tintColorInt(context, iconRes, AppThemeUtil.getColor(context, colorRes)));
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
        // Does nothing when the activity has no support action bar.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setLogo(logo);
        }
    }

    public static void removeLogo(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Only the logo is turned off. The show-home display that setLogo enabled stays on.
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setLogo(null);
        }
    }
}
