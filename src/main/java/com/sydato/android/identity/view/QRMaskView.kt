/*
 * Square, rounded background view whose fill is the card background color adjusted by ColorUtil at
 * 0.04. The color is set at construction and again whenever a theme is applied, and clipToOutline
 * limits drawing to the rounded rectangle.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.ColorInt
import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil

class QRMaskView(
        context: Context,
        attrs: AttributeSet
) : View(context, attrs), AppThemeThemeable {

    /**
     * The radius is in pixels: 4 dp scaled by density, so 12 px at a density of 3.0.
     */
    private val cornerRadius = 4 * resources.displayMetrics.density

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        clipToOutline = true
        setBackgroundColor(processColor(AppThemeUtil.getColor(context, R.color.card_bgd)))
    }

    @ColorInt private fun processColor(color: Int): Int {
        return ColorUtil.lightenOrDarkenColorByAmount(color, 0.04f, true)
    }

    /**
     * The width spec is passed for the height as well, so an exact width of 200 px produces a 200
     * by 200 view.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun applyTheme(theme: AppTheme) {
        setBackgroundColor(processColor(theme.get(ThemeColor.CARD_BGD)))
    }
}
