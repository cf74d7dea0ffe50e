/*
 * A card that shows one scanned attendee and lets the user act on or dismiss it, while a
 * ManualVerificationCardPresenter decides what it displays. The card sends taps, loading events
 * and animation progress to the presenter, and the presenter calls back through the View setters
 * to change the title, subtitle, avatar and action button. The two-argument constructor, the one
 * layout inflation uses, builds the presenter from the context's resources, and init binds this
 * view to whichever presenter it gets. Showing and hiding slide the card along translationY with a
 * spring and report a visible fraction on each frame.
 */
package com.sydato.android.session_verification.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.google.android.material.snackbar.Snackbar
import com.sydato.android.R
import com.sydato.android.session_verification.presenter.ManualVerificationCardPresenter
import com.sydato.android.session_verification.presenter.ManualVerificationCardPresenterContract
import com.sydato.common.presenter_utils.ResourceStrings
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser
import com.sydato.ui.component.ComponentActionableUserCard
import com.sydato.util.math.clamp

class ManualVerificationCard(
        context: Context,
        attrs: AttributeSet?,
        val presenter: ManualVerificationCardPresenter)
    : ComponentActionableUserCard(context, attrs),
        ManualVerificationCardPresenter.View,
        ManualVerificationCardPresenterContract {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, makePresenter(context))

    /**
     * Distance the card travels downward to leave its resting spot completely. It is read fresh on
     * each access, so it follows the current height. The cast throws if the parent's layout params
     * are not MarginLayoutParams.
     */
    val heightWithMargin: Float
        get() {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            return (height + params.bottomMargin).toFloat()
        }

    init {
        // Binding happens in init, so a presenter passed to the primary constructor is attached to
        // this view as well.
        presenter.setView(this)

        action.setOnClickListener { onAction() }
        closeButton.setOnClickListener { onClose() }
    }

    override fun setAction(action: String) {
        this.action.setText(action)
    }

    override fun setAvatar(user: ScanAttendeeUser) {
        userAvatar.setScanAttendeeUser(user)
    }

    override fun setDangerButton(danger: Boolean) {
        action.setDanger(danger)
    }

    override fun setLoading(loading: Boolean) {
        action.setLoading(loading, true)
    }

    override fun setSubtitle(subtitle: CharSequence) {
        getSubtitle().setText(subtitle)
    }

    override fun setTitle(title: CharSequence) {
        getTitle().setText(title)
    }

    override fun showError() {
        Snackbar.make(this, R.string.AN_UNKNOWN_ERROR_OCCURED_PLEASE_TRY_AGAIN, Snackbar.LENGTH_SHORT).show()
    }

    override fun onAction() {
        presenter.onAction()
    }

    override fun onClose() {
        presenter.onClose()
    }

    override fun onHidden(userInitiated: Boolean) {
        presenter.onHidden(userInitiated)
    }

    override fun onLoadingComplete() {
        presenter.onLoadingComplete()
    }

    override fun onLoadingStarted() {
        presenter.onLoadingStarted()
    }

    override fun onVisibilityChanged(fractionVisible: Float) {
        presenter.onVisibilityChanged(fractionVisible)
    }

    override fun show(scanAttendeeResponse: ScanAttendeeResponse) {
        presenter.show(scanAttendeeResponse = scanAttendeeResponse)
    }

    /**
     * Holds the running spring so the next show or hide can cancel it first. Cancelling fires the
     * end listener with canceled set to true, so an interrupted hide calls neither onComplete nor
     * onHidden.
     */
    private var springAnimation: SpringAnimation? = null
    override fun hide(userInitiated: Boolean, onComplete: () -> Unit) {
        springAnimation?.cancel()
        springAnimation = SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, heightWithMargin).apply {
            spring = SpringForce(heightWithMargin).apply {
                dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
                stiffness = 700f
            }
            addEndListener { _, canceled, _, _ ->
                if (!canceled) {
                    onComplete()
                    onHidden(userInitiated)
                }
            }
            // For example, with heightWithMargin 200 and a translation of 50, the fraction is 1 -
            // 50/200 = 0.75. A fully hidden card gives 0.
            addUpdateListener { _, value, _ ->
                onVisibilityChanged(fractionVisible = (1f - value / heightWithMargin).clamp(0f, 1f))
            }
            start()
        }
    }

    override fun show() {
        springAnimation?.cancel()
        springAnimation = SpringAnimation(this, DynamicAnimation.TRANSLATION_Y, 0f).apply {
            spring = SpringForce(0f).apply {
                // Low-bouncy damping can overshoot past 0. A translation of -5 over 200 gives
                // 1.025, which the clamp cuts to 1. Show has no end listener, so it never reports
                // completion.
                dampingRatio = SpringForce.DAMPING_RATIO_LOW_BOUNCY
                stiffness = 700f
            }

            addUpdateListener { _, value, _ ->
                onVisibilityChanged(fractionVisible = (1f - value / heightWithMargin).clamp(0f, 1f))
            }

            start()
        }
    }

    /**
     * Neither listener is stored on the view. Both read and write the presenter's fields.
     */
    var actionListener: ManualVerificationCardPresenter.ActionListener?
        get() = presenter.actionListener
        set(value) {
            presenter.actionListener = value
        }

    var visibilityListener: ScanCardVisibilityListener?
        get() = presenter.cardVisibilityListener
        set(value) {
            presenter.cardVisibilityListener = value
        }

    companion object {
        fun makePresenter(context: Context): ManualVerificationCardPresenter =
                ManualVerificationCardPresenter(ResourceStrings(context.resources))
    }
}
