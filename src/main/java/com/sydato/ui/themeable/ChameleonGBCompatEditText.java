/*
 * Replaces AppCompatEditText with a view whose text, cursor and hint colours come from the app
 * theme. Its background is tinted with the primary icon colour only when its style resolves to the
 * base GuidebookWidget_EditText style.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.sydato.chameleon.ChameleonStyleGraph;
import com.sydato.chameleon.R;
import com.sydato.chameleon.ReplacesView;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;

@ReplacesView(viewClass = AppCompatEditText.class)
public class ChameleonGBCompatEditText extends GBCompatEditText implements AppThemeThemeable {

    public ChameleonGBCompatEditText(Context context) {
        super(context);
    }

    public ChameleonGBCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChameleonGBCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyTheme(AppTheme appTheme) {
        // The chameleon_style tag must already hold an Integer, or this unboxing cast throws
        // before any colour is set.
        int baseStyle = (int) getTag(R.id.chameleon_style);

        setTextColor(appTheme.get(ThemeColor.APP_BGD_TEXT_MAIN));
        setCursorColor(appTheme.get(ThemeColor.APP_BGD_ICON_PRIMARY));

        setHintTextColor(appTheme.get(ThemeColor.APP_BGD_TEXT_SUB));

        // Looks up the chameleon style graph, starting at the view's base style, against the base
        // Guidebook EditText style.
        int closestGuidebookParentStyle = ChameleonStyleGraph.INSTANCE.findClosestParent(baseStyle, com.sydato.ui.R.style.GuidebookWidget_EditText);
        boolean hasNoStronglyTintedParent = closestGuidebookParentStyle == com.sydato.ui.R.style.GuidebookWidget_EditText;

        // The background tint is set only when the lookup returned that base style itself. Any
        // other result leaves the existing background tint as it was.
        if (hasNoStronglyTintedParent) {
            setSupportBackgroundTintList(ColorStateList.valueOf(appTheme.get(ThemeColor.APP_BGD_ICON_PRIMARY)));
        }
    }
}
