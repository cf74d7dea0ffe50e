/*
 * Inverts a snackbar against the screen: its background takes the app's main text colour and its
 * message text takes the app background colour, both read through AppThemeUtil.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.sydato.android.R;
import com.sydato.ui.util.AppThemeUtil;

/**
 * Paints a snackbar in the app theme's colours.
 */
public class SnackbarThemeUtil {

    public static void themeSnackbar(Context context, Snackbar snackbar) {
        snackbar.getView().setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd_text_main));
        TextView text = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        text.setTextColor(AppThemeUtil.getColor(context, R.color.app_bgd));
    }
}
