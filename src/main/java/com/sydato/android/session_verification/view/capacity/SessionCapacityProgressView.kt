/*
 * Draws a capacity gauge: a filled disc, a ring swept clockwise from the top by progress, and the
 * count centred and shrunk to fit. The setters store a value and redraw, while the public size and
 * colour fields are read afresh at each draw. Progress over 1 turns all three parts to the danger
 * colours and keeps the ring full.
 */
package com.sydato.android.session_verification.view.capacity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

/**
 * A disc with the verified count in its middle and a ring filled by the fraction of capacity used;
 * past full capacity it takes the danger colours. The defaults suit the dark scanner overlay.
 */
open class SessionCapacityProgressView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * These are pixels: at density 2 the ring is 6 px wide and the disc gap 4 px.
     */
    var strokeWidth = resources.displayMetrics.density * 3
    var discInset = resources.displayMetrics.density * 2
    var maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)

    var progressColor = Color.WHITE
    var discColor = Color.argb(51, 255, 255, 255)
    var textColor = Color.WHITE
    var dangerProgressColor = Color.rgb(255, 82, 82)
    var dangerDiscColor = Color.argb(51, 255, 82, 82)
    var dangerTextColor = Color.rgb(255, 82, 82)

    private var count = 0
    private var progress = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    fun setCount(count: Int) {
        this.count = count
        contentDescription = count.toString()
        invalidate()
    }

    fun setProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val danger = progress > 1
        bounds.set(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2)

        paint.style = Paint.Style.FILL
        paint.color = if (danger) dangerDiscColor else discColor
        // Inset again by strokeWidth / 2 plus discInset, the disc stays inside the ring's inner
        // edge.
        canvas.drawOval(bounds.left + strokeWidth / 2 + discInset, bounds.top + strokeWidth / 2 + discInset,
                bounds.right - strokeWidth / 2 - discInset, bounds.bottom - strokeWidth / 2 - discInset, paint)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = if (danger) dangerProgressColor else progressColor
        canvas.drawArc(bounds, -90f, 360f * minOf(progress, 1f), false, paint)

        // The number is fitted to the disc, up to maxTextSize.
        val text = count.toString()
        val room = width - 2 * (strokeWidth + discInset) * 2
        paint.style = Paint.Style.FILL
        paint.color = if (danger) dangerTextColor else textColor
        paint.textAlign = Paint.Align.CENTER
        // Measuring at maxTextSize makes the scale linear: width 100 at density 2 gives room 60,
        // so text 80 px wide at size 32 drops to 24.
        paint.textSize = maxTextSize
        paint.textSize = minOf(maxTextSize, maxTextSize * room / maxOf(paint.measureText(text), 1f))
        // Shifting the baseline by half of ascent plus descent centres the glyphs vertically.
        canvas.drawText(text, width / 2f, height / 2f - (paint.ascent() + paint.descent()) / 2, paint)
    }
}
