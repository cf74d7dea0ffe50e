package com.sydato.ui.util

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.sydato.util.math.clamp

object ColorUtil {

    /**
     * Moves the colour's lightness by amount (0..1). With contrast, a dark colour gets lighter and
     * a light one darker; without, each moves further to its own side.
     */
    @JvmStatic
    fun lightenOrDarkenColorByAmount(color: Int, amount: Float, contrast: Boolean): Int {
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(color, hsl)
        // Lightness below one half counts as dark; exactly 0.5 counts as light.
        val dark = hsl[2] < 0.5f
        // With contrast a dark colour rises, e.g. lightness 0.3 and amount 0.2 give 0.5; the
        // result stays within 0..1.
        hsl[2] = clamp(if (dark == contrast) hsl[2] + amount else hsl[2] - amount, 0f, 1f)
        // HSLToColor gives an opaque colour, so the original alpha is put back.
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), Color.alpha(color))
    }

    /** The colour with its alpha set to alpha (0..255). */
    @JvmStatic
    fun applyAlpha(color: Int, alpha: Int): Int = ColorUtils.setAlphaComponent(color, alpha)

    /** The colour with its alpha scaled by factor. */
    @JvmStatic
    fun adjustAlpha(color: Int, factor: Float): Int = applyAlpha(color, Math.round(Color.alpha(color) * factor))

    /**
     * For example, 50 percent gives round(127.5) = 128.
     */
    @JvmStatic
    fun percentTo255Scale(percent: Int): Int = Math.round(percent * 255 / 100f)
}

/** The colour with its alpha set to alpha (0..1). */
fun Int.withAlpha(alpha: Float): Int = ColorUtil.applyAlpha(this, Math.round(alpha * 255))

fun Int.lightenOrDarkenBy(amount: Float): Int = ColorUtil.lightenOrDarkenColorByAmount(this, amount, true)
