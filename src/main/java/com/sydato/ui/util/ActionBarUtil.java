package com.sydato.ui.util;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ActionBarUtil {

    /**
     * Shows the action bar's Up button with the icon.
     */
    public static void setBackButtonIcon(AppCompatActivity activity, Drawable icon) {
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(icon);
    }
}
