/*
 * Replaces Material Chip with a view that recolours itself from the app theme. Its text and close
 * icon take the row background colour, and its fill takes the row's primary icon colour.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.chip.Chip;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = Chip.class)
public class ChameleonGBChip extends GBChip implements AppThemeThemeable {
    public ChameleonGBChip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // The chameleon_style tag must already hold an Integer, or this unboxing cast throws.
        int baseStyle = (int) getTag(R.id.chameleon_style);

        setTextColor(appTheme.get(ThemeColor.ROW_BGD));
        setCloseIconTint(ColorStateList.valueOf(appTheme.get(ThemeColor.ROW_BGD)));
        setChipBackgroundColor(ColorStateList.valueOf(appTheme.get(ThemeColor.ROW_ICON_PRIMARY)));
    }
}
