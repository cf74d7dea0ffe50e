/*
 * A card view shows the result of an attendee scan and can be dragged or flung down out of sight.
 * Its public calls, such as show(response), hide and the visibility events, go straight to the
 * presenter. The presenter then drives the card back through the View methods: the setters,
 * setGesturesEnabled, show() and hide(userInitiated, ...). Both show and hide move translationY
 * with a spring and report the visible fraction to the presenter on each frame. Each new spring
 * cancels the one held in springAnimation, so only one moves the card at a time.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

import com.sydato.android.R
import com.sydato.android.session_verification.presenter.AutomaticVerificationCardPresenter
import com.sydato.android.session_verification.presenter.AutomaticVerificationCardPresenterContract
import com.sydato.common.presenter_utils.AndroidHandler
import com.sydato.common.presenter_utils.ResourceStrings
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.ui.component.CircularUserImageView
import com.sydato.ui.themeable.ChameleonGBCardView
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.math.clamp

class AutomaticVerificationCard(context: Context, attrs: AttributeSet?, val presenter: AutomaticVerificationCardPresenter) : ChameleonGBCardView(context, attrs), AutomaticVerificationCardPresenter.View, AutomaticVerificationCardPresenterContract {

    private val gestureListener = object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // This is the drag distance from the press point, clamped between resting and fully
            // hidden. For example, a 150 px drag on a card whose height plus margin is 300 gives
            // translationY 150 and a visible fraction of 0.5.
            translationY = clamp(e2.rawY - e1.rawY, 0f, heightWithMargin)

            onVisibilityChanged(1 - (translationY / heightWithMargin))

            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
            // A fling in any direction hides the card, with the spring starting at the fling's
            // vertical speed. When that spring ends it still reports onHidden(false).
            onUserFling()
            hide(velocityY)

            return true
        }

        // Returning true on down makes onTouchEvent return true, so the view keeps getting the
        // later move and up events of the gesture.
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }
    }

    private val gestureDetector = GestureDetector(context, gestureListener)

    private var springAnimation: SpringAnimation? = null

    /**
     * This is the distance that takes the card fully out of its resting place: its height plus its
     * bottom margin. It needs layoutParams that are MarginLayoutParams.
     */
    val heightWithMargin: Float
        get() = (height + (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin).toFloat()

    /**
     * Gestures stay off until the presenter calls setGesturesEnabled. While they are off,
     * onTouchEvent consumes no touches.
     */
    private var enableGestures: Boolean = false

    /**
     * This is the constructor used for inflation, which builds its own presenter through
     * makePresenter.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, makePresenter(context))

    init {
        // This links the presenter back to this card, so its calls to the View methods reach it.
        presenter.view = this
    }

    /**
     * The listener is stored on the presenter, not on this view.
     */
    var visibilityListener: ScanCardVisibilityListener?
        get() = presenter.cardVisibilityListener
        set(value) {
            presenter.cardVisibilityListener = value
        }

    override fun hide(onComplete: () -> Unit) {
        presenter.hide(onComplete)
    }

    override fun onEnterComplete() {
        presenter.onEnterComplete()
    }

    override fun onHidden(swipedAway: Boolean) {
        presenter.onHidden(swipedAway)
    }

    override fun onUserFling() {
        presenter.onUserFling()
    }

    override fun onVisibilityChanged(fractionVisible: Float) {
        presenter.onVisibilityChanged(fractionVisible)
    }

    override fun show(response: ScanAttendeeResponse) {
        presenter.show(response)
    }

    /**
     * The boolean userInitiated is ignored; a presenter-driven hide always starts at rest.
     */
    override fun hide(userInitiated: Boolean, onComplete: () -> Unit) {
        hide(initialVelocity = 0f, onComplete = onComplete)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (enableGestures) {
            val result = gestureDetector.onTouchEvent(event)

            // A drag let go without a fling counts as swiped away when it reached the full
            // height, with no spring needed; otherwise the card springs back.
            if (!result && (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL)) {
                if (translationY == heightWithMargin) onHidden(true) else show()
            }

            return result
        }

        return false
    }

    override fun setAttendanceIcon(success: Boolean) {
        findViewById<ImageView>(R.id.attendanceIndicator).setImageResource(if (success) R.drawable.ic_check_encircled_filled_24 else R.drawable.ic_cancel_encircled_filled_24)
        // The tint follows the same flag: green for success, red otherwise.
        findViewById<ImageView>(R.id.attendanceIndicator).imageTintList = ColorStateList.valueOf(AppThemeUtil.getColor(context, if (success) R.color.scan_success_green else R.color.scan_error_red))
    }

    override fun setAvatar(user: ScanAttendeeUser) {
        findViewById<CircularUserImageView>(R.id.scannedUserAvatar).setScanAttendeeUser(user)
    }

    override fun setGesturesEnabled(enabled: Boolean) {
        enableGestures = enabled
    }

    override fun setName(name: CharSequence) {
        findViewById<TextView>(R.id.scannedUserName).text = name
    }

    override fun setSubtitle(subtitle: CharSequence) {
        findViewById<TextView>(R.id.scanCardSubtitle).text = subtitle
    }

    override fun show() {
        springAnimation?.cancel()
        // The spring brings translationY back to 0 with a low bounce. onEnterComplete is called
        // only when the spring ends without being cancelled, so a hide started during entry
        // suppresses it.
        springAnimation = SpringAnimation(this, SpringAnimation.TRANSLATION_Y, 0f)
                .apply {
                    spring = SpringForce().apply {
                        finalPosition = 0f
                        dampingRatio = SpringForce.DAMPING_RATIO_LOW_BOUNCY
                        stiffness = 700f
                    }
                    addUpdateListener { _, value, _ ->
                        onVisibilityChanged(clamp(1 - (value / heightWithMargin), 0f, 1f))
                    }
                    addEndListener { _, canceled, _, _ ->
                        if (!canceled) {
                            onEnterComplete()
                        }
                    }
                }.apply { start() }
    }

    private fun hide(initialVelocity: Float, onComplete: () -> Unit = {}) {
        // As in show, a running spring is cancelled first so only this one moves the card.
        springAnimation?.cancel()
        // The card moves to fully hidden with no bounce, so it does not swing back into view.
        springAnimation = SpringAnimation(this, SpringAnimation.TRANSLATION_Y, heightWithMargin).apply {
                    spring = SpringForce().apply {
                        finalPosition = heightWithMargin
                        dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
                        stiffness = 700f
                    }
                    setStartVelocity(initialVelocity)
                    addUpdateListener { _, value, _ ->
                        onVisibilityChanged(1 - clamp(value / heightWithMargin, 0f, 1f))
                    }
                    addEndListener { _, canceled, _, _ ->
                        if (!canceled) {
                            // The caller's callback runs first; after it, the presenter is told
                            // the card is hidden and was not swiped away.
                            onComplete()

                            onHidden(false)
                        }
                    }
                }.apply { start() }
    }

    companion object {

        /**
         * The presenter is built with strings read from the context's resources and an
         * AndroidHandler.
         */
        fun makePresenter(context: Context): AutomaticVerificationCardPresenter {
            return AutomaticVerificationCardPresenter(
                    strings = ResourceStrings(context.resources),
                    handler = AndroidHandler())
        }
    }
}
