/*
 * Wraps a description in a collapsible frame. The first time the description is laid out with a
 * non-zero height, content taller than 300dp is clipped to 300dp under a fading gradient and the
 * toggle stays visible. Otherwise the toggle is hidden. Each tap on the toggle switches between
 * the measured full height and the clipped height, and isViewTruncated tracks which one is
 * showing. Inside a GuideDetailsContext the description is never clipped and the toggle is always
 * hidden.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.sydato.android.R
import com.sydato.android.app.activity.guide.details.guide.GuideDetailsContext
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.util.DimensionUtil

class ViewMoreDescriptionView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {
    /**
     * Captured once, from the description's first non-zero height, and reused on every expand.
     */
    private var contentHeight : Int = 0
    /**
     * Starts as true, matching the clipped state that the first layout check applies to tall
     * content.
     */
    private var isViewTruncated: Boolean = true
    private val maxTruncatedHeight =  DimensionUtil.dpToPx(context, 300f)
    private val backgroundColor : Int = AppThemeUtil.getColor(context, R.color.app_bgd)

    private fun expandView() {
        findViewById<TextView>(R.id.viewToggleLabel).text = context.resources.getString(R.string.VIEW_LESS)
        layoutParams.height = contentHeight
        findViewById<View>(R.id.gradient).background = null // Removing gradient overlay during expansion
        requestLayout()
    }

    private fun generateBackgroundGradient(): Drawable {
        val gradient = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(ColorUtil.applyAlpha(backgroundColor, 0), backgroundColor)
        )

        gradient.gradientType = GradientDrawable.LINEAR_GRADIENT

        // Sized to the current width and 16dp tall.
        gradient.setSize(this.width, DimensionUtil.dpToPx(context, 16f))

        return gradient
    }

    private fun truncateView() {
        findViewById<TextView>(R.id.viewToggleLabel).text = context.resources.getString(R.string.VIEW_ALL)
        layoutParams.height = maxTruncatedHeight
        findViewById<View>(R.id.gradient).background = generateBackgroundGradient() // applying gradient overlay
        requestLayout()
    }

    private fun disableToggle() {
        findViewById<LinearLayout>(R.id.viewToggle).visibility = View.GONE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<LinearLayout>(R.id.viewToggle).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (isViewTruncated) {
                    expandView()
                } else {
                    truncateView()
                }
                // The flag is flipped after the action, so the next tap does the opposite.
                isViewTruncated = !isViewTruncated
            }
        })

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val view = findViewById<DescriptionView>(R.id.description)

                if (view.height > 0) {
                    // Removed after the first non-zero height, so later changes in the
                    // description's size are not checked again.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)

                    contentHeight = view.height

                    when {
                        // For example, at density 2 the limit is 600 px. An 900 px description is
                        // clipped to 600 px, while a 500 px one hides the toggle.
                        contentHeight > maxTruncatedHeight && context !is GuideDetailsContext -> truncateView()
                        else -> disableToggle() // If the content fits, or if shown in a GuideDetailsContext, then hide the extend section button.
                    }
                }
            }
        })
        // The solid strip uses the same colour as the gradient's opaque end.
        findViewById<LinearLayout>(R.id.solid).setBackgroundColor(backgroundColor)
    }
}
