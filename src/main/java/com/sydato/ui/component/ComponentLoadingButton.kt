/*
 * A rounded FrameLayout that stacks a primary and a danger button (only one shown at a time), a
 * coloured overlay and a progress bar, and refuses clicks while loading. Clicks on the frame and
 * on each child reach onClick. It forwards them to the listener given through setOnClickListener
 * only when not loading and enabled, and vibrates otherwise. setLoading(true) shows the overlay
 * and spinner at once or animated, while setLoading(false) queues a delayed hide that is always
 * animated. The loading flag is cleared by the end of that hide animation, so clicks stay blocked
 * until the spinner is gone.
 */
package com.sydato.ui.component

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Outline
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.sydato.chameleon.core.StyleUtil
import com.sydato.models.ThemeColor
import com.sydato.ui.R
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.themeable.ChameleonGBComponentButton
import com.sydato.ui.themeable.ChameleonGBProgressBar
import com.sydato.ui.util.AppThemeUtil

class ComponentLoadingButton : FrameLayout, AppThemeThemeable, View.OnClickListener {

    private val vibrateDuration: Long = 100
    private val button: ChameleonGBComponentButton
    private val dangerButton: ChameleonGBComponentButton
    private val overlay: View
    private val progressBar: ProgressBar

    /**
     * Shared by the outline clip and both buttons' corner radius so all layers round alike.
     */
    private val radius: Float = resources.getDimension(R.dimen.home_corner_radius)
    /**
     * Kept here rather than passed to super; it gates onClick and drives the primary button's
     * alpha.
     */
    private var enabled = true
    /**
     * True from setLoading(true) until a hide animation ends or is cancelled; while set, clicks
     * are refused.
     */
    private var loading = false
    /**
     * True while delayedHide is queued, so repeated setLoading(false) calls post it only once and
     * setLoading(true) knows to remove it.
     */
    private var postedHide = false
    private val delayedHide: Runnable = object : Runnable {
        override fun run() {
            postedHide = false
            setButtonVisibility(false, true)
        }
    }

    private var onClick: View.OnClickListener? = null

    private var animatorSet: AnimatorSet? = null

    private lateinit var vibrator: Vibrator

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Clipping to a rounded outline keeps the overlay and progress bar inside the rounded
        // corners.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius)
            }
        }
        clipToOutline = true

        // Goes to super because setOnClickListener is overridden to store the caller's listener
        // instead.
        super.setOnClickListener(this)

        button = createButton(attributeSet)
        dangerButton = createDangerButton(attributeSet)
        overlay = createOverlay()
        progressBar = createProgressBar()

        // Children consume their own clicks, so each is routed back to onClick for the same
        // loading and enabled check.
        button.setOnClickListener(this)
        dangerButton.setOnClickListener(this)
        overlay.setOnClickListener(this)

        // FrameLayout draws later children on top: the two buttons at the bottom, then the
        // overlay, then the progress bar.
        addView(dangerButton)
        addView(button)
        addView(overlay)
        addView(progressBar)

        setDanger(false)

        // Skipped in the layout editor, where vibrate() would then find the lateinit unset.
        if (!isInEditMode) {
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    }

    private fun createButton(attrs: AttributeSet?): ChameleonGBComponentButton {

        val styleId = R.style.Button_Primary_Large

        // The style's theme is applied through a ContextThemeWrapper, and the parent's XML
        // attributes are passed on to the inner button.
        val button = ChameleonGBComponentButton(
            ContextThemeWrapper(context, styleId),
            attrs
        )
        StyleUtil.setStyle(button, styleId)

        button.setCornerRadius(radius)
        button.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT)

        return button
    }

    private fun createDangerButton(attrs: AttributeSet?): ChameleonGBComponentButton {

        val styleId = R.style.Button_Danger_Large

        val button = ChameleonGBComponentButton(
            ContextThemeWrapper(context, styleId),
            attrs
        )
        StyleUtil.setStyle(button, styleId)

        button.setCornerRadius(radius)

        button.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT)

        return button
    }

    private fun createOverlay(): View {
        val overlay = View(context)
        // Same colour as the non-danger case of setDanger; the overlay stays GONE until loading is
        // shown.
        overlay.setBackgroundColor(AppThemeUtil.getColor(context, R.color.app_bgd_icon_primary))
        overlay.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT)
        overlay.visibility = View.GONE
        return overlay
    }

    private fun createProgressBar(): ChameleonGBProgressBar {

        val styleId = R.style.Progress_Small_AppBgd

        val progressBar = ChameleonGBProgressBar(
            ContextThemeWrapper(context, styleId)
        )
        StyleUtil.setStyle(progressBar, styleId)

        val margin = resources.getDimensionPixelSize(R.dimen.base_h_padding_tight)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT)
        lp.setMargins(margin, margin, margin, margin)
        progressBar.layoutParams = lp
        progressBar.visibility = View.GONE
        return progressBar
    }

    /**
     * Here loading is the target state, not the field. Both modes drive the progress bar's scale
     * and the overlay's alpha to 1 when showing or to 0 when hiding.
     */
    private fun setButtonVisibility(loading: Boolean, animated: Boolean) {
        if (animated) {
            if (animatorSet != null) {
                animatorSet!!.cancel()
            }

            val targetScale = if (loading) 1.0f else 0.0f

            animatorSet = AnimatorSet()

            animatorSet!!.duration = 150
            animatorSet!!.startDelay = 150
            // Animated runs wait 150 ms and then take 150 ms; showing decelerates and hiding
            // accelerates.
            animatorSet!!.interpolator = if (loading) DecelerateInterpolator() else AccelerateInterpolator()

            // Starting from the current values lets a reversed transition continue from where the
            // cancelled one stopped.
            val progressScaleX = ObjectAnimator.ofFloat(progressBar, "scaleX",
                progressBar.scaleX, targetScale)
            val progressScaleY = ObjectAnimator.ofFloat(progressBar, "scaleY",
                progressBar.scaleY, targetScale)
            val overlayAlpha = ObjectAnimator.ofFloat(overlay, "alpha",
                overlay.alpha, targetScale)

            animatorSet!!.playTogether(progressScaleX, progressScaleY, overlayAlpha)
            animatorSet!!.addListener(object : AnimatorListenerAdapter() {
                // The views are made visible when the set starts, so their scale and alpha changes
                // can be seen.
                override fun onAnimationStart(animation: Animator) {
                    progressBar.visibility = View.VISIBLE
                    overlay.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Only a hide clears the field and removes the views; this also runs on
                    // cancel, since cancel() notifies end listeners.
                    if (!loading) {
                        this@ComponentLoadingButton.loading = false
                        progressBar.visibility = View.GONE
                        overlay.visibility = View.GONE
                    }
                }
            })

            animatorSet!!.start()
        } else {
            if (animatorSet != null) {
                animatorSet!!.cancel()
            }
            animatorSet = null

            val scale = if (loading) 1.0f else 0.0f
            val visibility = if (loading) View.VISIBLE else View.GONE

            progressBar.visibility = visibility
            progressBar.scaleX = scale
            progressBar.scaleY = scale

            overlay.visibility = visibility
            overlay.alpha = scale
        }
    }

    private fun vibrate() {
        // API 26 and up uses a one-shot VibrationEffect at default amplitude; older versions use
        // the deprecated duration overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(vibrateDuration, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(vibrateDuration)
        }
    }

    // AppThemeThemeable

    override fun applyTheme(theme: AppTheme) {
        // Only the overlay colour is themed; a later setDanger call replaces it with a resource
        // colour.
        overlay.setBackgroundColor(theme[ThemeColor.APP_BGD_ICON_PRIMARY])
    }

    // View.OnClickListener

    override fun onClick(view: View?) {
        // Passes the clicked child on as view, or buzzes when loading or disabled.
        if (!loading && enabled) {
            if (onClick != null) {
                onClick!!.onClick(view)
            }
        } else {
            vibrate()
        }
    }

    fun setDanger(danger: Boolean) {
        // Only one of the two stacked buttons is visible, and the overlay takes the matching
        // colour.
        button.visibility = if (danger) View.GONE else View.VISIBLE
        dangerButton.visibility = if (danger) View.VISIBLE else View.GONE
        overlay.setBackgroundColor(AppThemeUtil.getColor(context,
            if (danger) R.color.danger_primary else R.color.app_bgd_icon_primary))
    }

    // View

    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        this.onClick = onClickListener
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        // Only the primary button is dimmed to 70% alpha; the danger button keeps full alpha.
        button.alpha = if (enabled) 1.0f else 0.7f
    }

    // public

    @JvmOverloads fun setLoading(loading: Boolean, animated: Boolean = false) {
        // Hiding is deferred: delayedHide runs after 300 ms and then animates with a 150 ms delay
        // and 150 ms duration, so the flag clears about 600 ms after setLoading(false). A second
        // false call while one is queued does nothing, and animated is not used.
        if (!loading && !postedHide) {
            postedHide = true
            postDelayed(delayedHide, 300)
        } else if (loading) { // while maintaining loading, continue on
            // A show within the 300 ms window removes the queued hide, so a quick false then true
            // keeps the spinner up.
            if (postedHide) {
                removeCallbacks(delayedHide)
                postedHide = false
            }

            // True is applied at once; false goes through delayedHide, which always animates
            // whatever animated was passed. The flag is set last: cancelling a running hide ends it,
            // and the hide's end clears the flag.
            setButtonVisibility(loading, animated)
            this.loading = loading
        }
    }

    fun setText(text: String) {
        // Skips the update when the primary button already shows this text; otherwise both buttons
        // are updated together, so setDanger shows the same label.
        if (button.text == text) {
            return
        }
        button.text = text
        dangerButton.text = text
    }

}
