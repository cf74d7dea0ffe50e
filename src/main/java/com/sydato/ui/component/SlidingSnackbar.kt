package com.sydato.ui.component

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.sydato.ui.util.LayoutUtil

/**
 * The {@link SlidingSnackbar} is simply a TextView that slides onto a ViewGroup.
 * It can be called to slide up and display a piece of text and then later
 * slides down and hides itself.
 */
class SlidingSnackbar(context: Context, attributeSet: AttributeSet) : TextView(context, attributeSet) {

    /**
     * Controls the internals of the sliding.
     */
    private var currentState = CurrentState.HIDDEN

    /**
     * Time shown after sliding in, then how long the slide in takes, both in milliseconds.
     */
    var waitDuration = 2000L
    var animationDuration = 250L

    private val delayedOut = Runnable { animateOut() }

    /**
     * The listener that listens to animations.
     */
    private val animatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
            // no-op
        }

        override fun onAnimationEnd(animation: Animator) {
            // The shared listener tells in from out by the current state, so the state must be set
            // before each animation starts.
            if (currentState == CurrentState.SLIDING_IN) {
                waitDuration()
            } else if (currentState == CurrentState.SLIDING_OUT) {
                setAnimationComplete()
            }
        }

        override fun onAnimationCancel(animation: Animator) {
            // no-op
        }

        override fun onAnimationStart(animation: Animator) {
            // no-op
        }
    }

    /**
     * Controls the sliding in.
     */
    private fun animateIn() {
        currentState = CurrentState.SLIDING_IN
        animate()
                .translationY(0F)
                .setDuration(animationDuration)
                .setInterpolator(FastOutSlowInInterpolator())
                .setListener(animatorListener)
                .start()
    }

    /**
     * Controls the sliding out.
     */
    private fun animateOut() {
        currentState = CurrentState.SLIDING_OUT
        // No duration is set, so sliding out uses the animator's existing duration.
        animate()
                .translationY(height.toFloat())
                .setInterpolator(FastOutSlowInInterpolator())
                .setListener(animatorListener)
                .start()
    }

    /**
     * Resets the TextView by cancelling its animations and
     * putting it out of view.
     */
    private fun reset() {
        // A View Animation and a posted animateOut are cancelled; a running property animation
        // is not.
        if (animation != null) {
            animation.cancel()
        }
        removeCallbacks(delayedOut)
        // Moves the view down by its own height, just out of view at the bottom.
        translationY = height.toFloat()
        currentState = CurrentState.HIDDEN
    }

    /**
     * Used by {@link animatorListener}, is called when the animation is finished.
     */
    private fun setAnimationComplete() {
        currentState = CurrentState.HIDDEN
    }

    /**
     * Although we say the text is visible, it is actually not visible until
     * the animation is finished. The wait duration lets us wait until that
     * visible state. Once hit, it will post a delayed runnable that will call
     * animateOut after the duration specified in {@link waitDuration}
     */
    private fun waitDuration() {
        currentState = CurrentState.VISIBLE
        postDelayed(delayedOut, waitDuration)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        LayoutUtil.afterLayout(this, object : LayoutUtil.LayoutListener {
            override fun onLayout() {
                // Waits for layout so height is known; before that it would be zero and the view
                // would stay shown.
                translationY = height.toFloat()
            }
        })
    }

    /**
     * Shows the text inside the TextView.
     * @param text - The desired text.
     */
    fun showText(text: String) {
        when(currentState) {
            CurrentState.HIDDEN -> {
                setText(text)
                animateIn()
            }
            // Anything shown or moving is reset to hidden, then the call repeats once through the
            // HIDDEN branch.
            CurrentState.SLIDING_IN, CurrentState.SLIDING_OUT, CurrentState.VISIBLE -> {
                reset()
                showText(text)
            }
        }
    }

    /**
     * @see showText(String)
     */
    fun showText(resourceId: Int) {
        showText(context.resources.getString(resourceId))
    }

    /**
     * Internal states used to control the animations.
     */
    private enum class CurrentState {
        HIDDEN, SLIDING_IN, VISIBLE, SLIDING_OUT
    }
}
