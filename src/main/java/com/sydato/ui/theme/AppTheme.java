package com.sydato.ui.theme;

import android.graphics.Color;

import com.sydato.models.ThemeColor;

import java.util.EnumMap;
import java.util.Map;

/**
 * The colours of an app theme. Gson reads it from a theme JSON of the form
 * {"colors": {"APP_BGD": "#FFFFFF", "ROW_BGD": "#F5F5F5", ...}}.
 */
public class AppTheme {

    private Map<ThemeColor, String> colors = new EnumMap<>(ThemeColor.class);

    public AppTheme() {
    }

    public AppTheme(Map<ThemeColor, String> colors) {
        this.colors = colors;
    }

    public int get(ThemeColor color) {
        // Throws for a colour the map lacks, or for a string parseColor cannot read.
        return Color.parseColor(colors.get(color));
    }
}
