/*
 * Builds a track's circle icon from the track_icon layer drawable, sizing its track layer to size
 * pixels and tinting it from one base color. Each call mutates a freshly fetched drawable, so the
 * tint does not spread to other users of that resource.
 */
package com.sydato.android.schedule.details.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import androidx.core.content.ContextCompat
import com.sydato.android.R
import com.sydato.ui.util.ColorUtil
import com.sydato.util.DimensionUtil

class TrackCircleBuilder(private val context: Context, private val color: Int, private val size: Int) {

    fun build(): LayerDrawable {
        // The cast throws if the resource is missing or is not a LayerDrawable.
        val layerDrawable = ContextCompat.getDrawable(context, R.drawable.track_icon)?.mutate() as LayerDrawable
        val shape = layerDrawable.findDrawableByLayerId(R.id.track) as GradientDrawable

        shape.setSize(size, size)

        val fillColor = ColorUtil.lightenOrDarkenColorByAmount(color, 0.01f, true)
        val strokeColor = ColorUtil.lightenOrDarkenColorByAmount(color, 0.20f, true)
        // MULTIPLY tints the shape's own fill by fillColor, while the 0.5dp stroke takes the more
        // strongly adjusted strokeColor.
        shape.setColorFilter(fillColor, PorterDuff.Mode.MULTIPLY)
        shape.setStroke(DimensionUtil.dpToPx(this.context, 0.5f), strokeColor)

        return layerDrawable
    }
}
