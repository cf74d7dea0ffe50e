/*
 * Material card with a thin outline, whose stroke and background colors start from the app color
 * resources and are replaced by theme colors in applyTheme.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView
import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil

class OutlinedCardView(context: Context, attrs: AttributeSet) : MaterialCardView(context, attrs), AppThemeThemeable {

    init {
        strokeColor = AppThemeUtil.getColor(context, R.color.card_keyline)
        // Density is truncated to an Int, so a density of 2.75 gives a stroke of 2 px.
        strokeWidth = resources.displayMetrics.density.toInt()
        setCardBackgroundColor(AppThemeUtil.getColor(context, R.color.card_bgd))
    }

    override fun applyTheme(theme: AppTheme) {
        strokeColor = theme.get(ThemeColor.CARD_KEYLINE)
        setCardBackgroundColor(theme.get(ThemeColor.CARD_BGD))
    }
}
