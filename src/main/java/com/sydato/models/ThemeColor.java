/*
 * Lists the colour keys an app theme can set and pairs each with a colour resource through the
 * constructor. getColorRes hands that resource id back for resolving against a Context.
 */
package com.sydato.models;

import androidx.annotation.ColorRes;

import com.sydato.android.R;

/**
 * The colours an app theme sets. Each has a colour resource of the same name, which holds the
 * app's own default.
 */
public enum ThemeColor {
    /**
     * Each constant takes the R.color id whose name is its own in lower case, so adding a key
     * needs a matching colour resource or the build fails.
     */
    APP_BGD(R.color.app_bgd),
    APP_BGD_ICON_PRIMARY(R.color.app_bgd_icon_primary),
    APP_BGD_ICON_SECONDARY(R.color.app_bgd_icon_secondary),
    APP_BGD_TEXT_MAIN(R.color.app_bgd_text_main),
    APP_BGD_TEXT_SUB(R.color.app_bgd_text_sub),
    BUTTON_PRIMARY_BGD(R.color.button_primary_bgd),
    BUTTON_PRIMARY_BORDER(R.color.button_primary_border),
    BUTTON_PRIMARY_TEXT(R.color.button_primary_text),
    BUTTON_SECONDARY_BGD(R.color.button_secondary_bgd),
    BUTTON_SECONDARY_BORDER(R.color.button_secondary_border),
    BUTTON_SECONDARY_TEXT(R.color.button_secondary_text),
    CARD_BGD(R.color.card_bgd),
    CARD_KEYLINE(R.color.card_keyline),
    PICKER_BGD(R.color.picker_bgd),
    PICKER_BGD_SELECTED(R.color.picker_bgd_selected),
    PICKER_TEXT_MAIN(R.color.picker_text_main),
    PICKER_TEXT_SELECTED(R.color.picker_text_selected),
    ROW_BGD(R.color.row_bgd),
    ROW_ICON_PRIMARY(R.color.row_icon_primary),
    ROW_TEXT_MAIN(R.color.row_text_main);

    /**
     * A resource id, not a colour value; it must be resolved, for example with
     * ContextCompat.getColor, before use.
     */
    @ColorRes
    private final int colorRes;

    ThemeColor(@ColorRes int colorRes) {
        this.colorRes = colorRes;
    }

    @ColorRes
    public int getColorRes() {
        return colorRes;
    }
}
