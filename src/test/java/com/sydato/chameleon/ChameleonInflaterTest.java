/*
 * Checks, under Robolectric, that inflating a layout in an ObservableActivity turns its chip and
 * edit text into the themed ChameleonGB views and colours them from the activity's current
 * AppTheme. The theme is read once, and each view's colours are compared with the ThemeColor slot
 * the test expects for it.
 */
package com.sydato.chameleon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.chip.Chip;
import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.themeable.ChameleonGBChip;
import com.sydato.ui.themeable.ChameleonGBCompatEditText;
import com.sydato.ui.util.AppThemeUtil;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChameleonInflaterTest {

    @Test
    public void chipAndEditTextComeOutAsChameleonViewsInTheThemeColours() {
        ObservableActivity activity = Robolectric.buildActivity(ObservableActivity.class).setup().get();
        activity.setContentView(R.layout.ui_components);
        AppTheme theme = AppThemeUtil.getCurrentTheme(activity);

        View chipView = activity.findViewById(R.id.chip);
        assertTrue(chipView instanceof ChameleonGBChip);
        Chip chip = (Chip) chipView;
        // The chip's text colour comes from ROW_BGD and its background from ROW_ICON_PRIMARY;
        // getDefaultColor reads the colour list's value for the default state.
        assertEquals(theme.get(ThemeColor.ROW_BGD), chip.getCurrentTextColor());
        assertEquals(theme.get(ThemeColor.ROW_ICON_PRIMARY), chip.getChipBackgroundColor().getDefaultColor());

        View editView = activity.findViewById(R.id.editText);
        assertTrue(editView instanceof ChameleonGBCompatEditText);
        ChameleonGBCompatEditText editText = (ChameleonGBCompatEditText) editView;
        // The edit text takes its text colour from the main app-background text colour and its
        // hint colour from the sub one.
        assertEquals(theme.get(ThemeColor.APP_BGD_TEXT_MAIN), editText.getCurrentTextColor());
        assertEquals(theme.get(ThemeColor.APP_BGD_TEXT_SUB), editText.getCurrentHintTextColor());
        // The background is tinted through the support tint list, so the check reads that list's
        // default colour rather than a drawable.
        assertEquals(theme.get(ThemeColor.APP_BGD_ICON_PRIMARY), editText.getSupportBackgroundTintList().getDefaultColor());
    }
}
