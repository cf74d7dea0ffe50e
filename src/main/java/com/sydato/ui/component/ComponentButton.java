/*
 * Button that draws a GradientDrawable background built from two stored colour fields. The
 * constructor sets those fields and the text colour from AppThemeUtil, then draws once. Later
 * setColor and setBorderColor calls change only the fields, so callers must follow them with
 * refreshBackground.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatButton;

import com.sydato.ui.R;
import com.sydato.ui.util.AppThemeUtil;
import com.sydato.util.DisplayUtil;

/**
 * A rounded button with a fill and a border colour, painted in the theme's primary button colours
 * until other colours are set and refreshBackground is called.
 */
public class ComponentButton extends AppCompatButton {
    @ColorInt private int color;
    @ColorInt private int borderColor;

    public ComponentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = AppThemeUtil.getColor(context, R.color.button_primary_bgd);
        borderColor = AppThemeUtil.getColor(context, R.color.button_primary_border);
        setTextColor(AppThemeUtil.getColor(context, R.color.button_primary_text));
        refreshBackground();
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    public void setBorderColor(@ColorInt int borderColor) {
        this.borderColor = borderColor;
    }

    public void refreshBackground() {
        // Builds a new drawable on each call, with a 1 dp border and the home corner radius; the
        // text colour is not changed here.
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setStroke(DisplayUtil.dpToPx(getContext(), 1), borderColor);
        background.setCornerRadius(getResources().getDimension(R.dimen.home_corner_radius));
        setBackground(background);
    }
}
