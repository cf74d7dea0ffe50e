package com.sydato.ui.util;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;

import java.util.EnumMap;
import java.util.Map;

public class AppThemeUtil {

    private static AppTheme defaultTheme;

    /**
     * The theme views are painted with: the app's default theme, built from the colour resources
     * of the ThemeColors.
     */
    public static AppTheme getCurrentTheme(Context context) {
        // Built once from the first caller's resources and kept in a static field. Later calls get
        // it whatever context they pass.
        if (defaultTheme == null) {
            Map<ThemeColor, String> colors = new EnumMap<>(ThemeColor.class);
            for (ThemeColor color : ThemeColor.values()) {
                // %08X keeps the alpha byte so parseColor reads it back. Example: opaque white
                // becomes "#FFFFFFFF".
                colors.put(color, String.format("#%08X", ContextCompat.getColor(context, color.getColorRes())));
            }
            defaultTheme = new AppTheme(colors);
        }
        return defaultTheme;
    }

    /**
     * A colour resource as the current theme sets it when it is a ThemeColor's, else as the
     * resource holds it.
     */
    public static int getColor(Context context, @ColorRes int id) {
        // Ids that belong to no ThemeColor bypass the theme and read the resource directly.
        for (ThemeColor color : ThemeColor.values()) {
            if (color.getColorRes() == id) {
                return getCurrentTheme(context).get(color);
            }
        }
        return ContextCompat.getColor(context, id);
    }
}
