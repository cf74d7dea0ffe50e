/*
 * Draws a text view on an oval filled with the theme's icon colour, with the text in the
 * background colour, for use as a numbered bullet.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.sydato.android.R
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ShapeBuilder

class NumberedBulletTextView : AppCompatTextView, AppThemeThemeable {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        setup()
    }

    /**
     * Runs at construction and again on every applyTheme, reading both colours from the context
     * each time.
     */
    private fun setup() {
        val background = ShapeDrawable(ShapeBuilder.oval().build())

        background.paint.color = AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary)

        this.background = background
        setTextColor(AppThemeUtil.getColor(context, R.color.app_bgd))
    }

    override fun applyTheme(theme: AppTheme?) {
        setup()
    }
}
