/*
 * Draws one calendar day as a date number, a circle behind it and a small dot that marks days with
 * events, and moves all three between the visual states listed in Mode. setDate and
 * setSelectedState pick a mode. setModeNoAnimation then writes every target value at once, while
 * setModeWithAnimation builds one ValueAnimator per property whose current value differs from the
 * target and plays them together. Each property reaches its child view through a delegate, so the
 * animators, the mode setters and the touch handling all work on the same values. Touches move an
 * enabled, unselected day into PRESSED and back, and a completed tap posts a DaySelectedEvent for
 * localDate.
 */
package com.sydato.android.schedule.picker.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.Px

import com.sydato.android.R
import com.sydato.android.schedule.event.DaySelectedEvent
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.ui.BackedViewProperty
import com.sydato.ui.ui.ViewProperty
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.util.DimensionUtil

import org.joda.time.LocalDate

class DayView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), AppThemeThemeable {
    /**
     * The mode decides every target value through the get...ForMode functions below: text size and
     * color, circle scale, color and alpha, and the dot's color and bottom offset.
     */
    enum class Mode {
        DISABLED,
        SELECTED,
        NOT_SELECTED,
        NOT_SELECTED_CURRENT_DATE,
        NOT_SELECTED_OUT_OF_RANGE,
        PRESSED
    }

    /**
     * Length in milliseconds of each AnimatorSet built by setModeWithAnimation.
     */
    val animationDuration = 150L

    /**
     * Distance in pixels a finger may drift from the ACTION_DOWN point before onTouchEvent drops
     * the press.
     */
    private val touchSlop: Int
    /**
     * Position of the last accepted ACTION_DOWN; -1 until the first press.
     */
    private var touchX = -1f
    private var touchY = -1f
    /**
     * True from an accepted ACTION_DOWN until ACTION_UP, ACTION_CANCEL or a move past touchSlop;
     * ACTION_UP posts the selection event only while it holds.
     */
    private var dayPressed = false
    /**
     * mode is the value last passed to setSelectedState; lastMode is the mode to restore when a
     * press is abandoned, saved before switching to PRESSED.
     */
    private var mode = Mode.NOT_SELECTED
    private var lastMode = Mode.NOT_SELECTED

    // animator set used to animate the different states
    private var animatorSet: AnimatorSet? = null

    // normal offset of hasEvents badge from bottom of day
    @Px
    private val hasEventsOffsetNormal: Int

    // offset of hasEvents badge when the date number is at selected size
    @Px
    private val hasEventsOffsetSelected: Int

    // percentage in [0.0,1.0] to lighten selected bg to get color for hasEvents dot
    // on a selected date
    private val hasEventFactorSelected = 0.6f

    // percentage in [0.0,1.0] to adjust the text or bg color to get color for hasEvents dot
    // on a non-selected date
    private val hasEventFactorNotSelected = 0.2f

    private val textSizeNormal = 16f
    private val textSizeSelected = 18f

    lateinit var localDate: LocalDate
        private set

    /**
     * Unlike the other colors, this one is assigned only in applyTheme and stays 0 until then.
     */
    private var pickerTextDisabled: Int = 0
    @ColorInt private var pickerTextMain: Int
    @ColorInt private var pickerTextSelected: Int
    @ColorInt private var pickerBgdSelected: Int
    @ColorInt private var pickerBgd: Int
    @ColorInt private var pickerBgdToday: Int
    @ColorInt private var pickerBgdDisabled: Int
    @ColorInt private var hasEventsSelectedColor: Int
    @ColorInt private var hasEventsNotSelectedColor: Int
    @ColorInt private var hasEventsOutOfRangeColor: Int

    /**
     * This block runs before the delegated properties further down are created, which matters
     * because textColor takes pickerTextMain as its starting value.
     */
    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop

        hasEventsOffsetNormal = DimensionUtil.dpToPx(context, 5f)
        hasEventsOffsetSelected = DimensionUtil.dpToPx(context, 4f)

        pickerTextMain = AppThemeUtil.getColor(context, R.color.picker_text_main)
        pickerTextSelected = AppThemeUtil.getColor(context, R.color.picker_text_selected)
        pickerBgdSelected = AppThemeUtil.getColor(context, R.color.picker_bgd_selected)
        pickerBgd = AppThemeUtil.getColor(context, R.color.picker_bgd)
        // The colors for today and for disabled days are both derived from the plain background,
        // by amounts of 0.1 and 0.05.
        pickerBgdToday = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(context, R.color.picker_bgd), 0.1f, true)
        pickerBgdDisabled = ColorUtil.lightenOrDarkenColorByAmount(AppThemeUtil.getColor(context, R.color.picker_bgd), 0.05f, true)

        // Each dot color is derived from a neighbouring color: the selected circle for SELECTED,
        // the main text color for most other modes, and the plain background for out-of-range
        // days.
        hasEventsSelectedColor = ColorUtil.lightenOrDarkenColorByAmount(pickerBgdSelected, hasEventFactorSelected, true)
        hasEventsNotSelectedColor = ColorUtil.lightenOrDarkenColorByAmount(pickerTextMain, hasEventFactorNotSelected, true)
        hasEventsOutOfRangeColor = ColorUtil.lightenOrDarkenColorByAmount(pickerBgd, hasEventFactorNotSelected, true)
    }

    /**
     * Each delegate finds its child view through the given lambda, so these properties work only
     * after inflation. BackedViewProperty instances take a setter and a starting value, while
     * ViewProperty instances take a getter and a setter and read the value back from the view.
     */
    private var hasEventsBadgeColor by BackedViewProperty({ findViewById<ImageView>(R.id.hasEventsBadge) }, { view, color -> view.setColorFilter(color) }, Color.BLACK)
    private var hasEventsBadgeOffset by ViewProperty({ findViewById<ImageView>(R.id.hasEventsBadge) }, this::getBottomMargin, this::setBottomMargin)
    /**
     * badgeScale reads scaleX only; setScale keeps scaleY equal to it.
     */
    private var badgeScale by ViewProperty({ findViewById<ImageView>(R.id.selectedCircle) }, View::getScaleX, this::setScale)
    private var badgeColor by BackedViewProperty({ findViewById<ImageView>(R.id.selectedCircle) }, { view, color -> view.setColorFilter(color) }, Color.BLACK)
    private var badgeAlpha by ViewProperty({ findViewById<ImageView>(R.id.selectedCircle) }, View::getAlpha, View::setAlpha)
    private var textSize by BackedViewProperty({ findViewById<TextView>(R.id.dateNumberView) }, { view, size -> view.textSize = size }, textSizeNormal)
    private var textColor by BackedViewProperty({ findViewById<TextView>(R.id.dateNumberView) }, { view, color -> view.setTextColor(color) }, pickerTextMain)

    /**
     * Set by setSelectedState and passed back unchanged by onTouchEvent, so a press never changes
     * the dot's visibility.
     */
    var dateHasEvents = false
        private set

    /**
     * False only while the mode is DISABLED; onTouchEvent ignores touches while it is false.
     */
    var isEnabledDate = false
        private set

    /**
     * Assumes the badge's layoutParams are MarginLayoutParams; any other type makes the cast
     * throw.
     */
    private fun getBottomMargin(view: View) = (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin

    /**
     * SELECTED and PRESSED use the 4dp offset and every other mode uses 5dp, so the dot sits 1dp
     * lower when the number grows from 16 to 18.
     */
    @Px
    private fun getHasEventsOffsetForMode(mode: Mode) = when (mode) {
        Mode.SELECTED -> hasEventsOffsetSelected
        Mode.PRESSED -> hasEventsOffsetSelected
        else -> hasEventsOffsetNormal
    }

    /**
     * DISABLED makes the dot transparent, because setSelectedState can still leave it VISIBLE.
     */
    @ColorInt
    private fun getHasEventsColorForMode(mode: Mode) = when (mode) {
        Mode.DISABLED -> Color.TRANSPARENT
        Mode.SELECTED -> hasEventsSelectedColor
        Mode.NOT_SELECTED_CURRENT_DATE -> hasEventsNotSelectedColor
        Mode.NOT_SELECTED_OUT_OF_RANGE -> hasEventsOutOfRangeColor
        else -> hasEventsNotSelectedColor
    }

    /**
     * The sizes go to TextView.textSize, which takes sp. DISABLED uses 0 so the number disappears.
     */
    private fun getTextSizeForMode(mode: Mode) = when (mode) {
        Mode.SELECTED -> textSizeSelected
        Mode.PRESSED -> textSizeSelected
        Mode.DISABLED -> 0f
        else -> textSizeNormal
    }

    /**
     * Out-of-range days use pickerTextDisabled, which only applyTheme fills in.
     */
    @ColorInt
    private fun getTextColorForMode(mode: Mode) = when (mode) {
        Mode.DISABLED -> Color.TRANSPARENT
        Mode.SELECTED -> pickerTextSelected
        Mode.NOT_SELECTED_OUT_OF_RANGE -> pickerTextDisabled
        else -> pickerTextMain
    }

    /**
     * PRESSED borrows the selected color; together with its 0.3 alpha it shows a faint preview of
     * the selection.
     */
    @ColorInt
    private fun getCircleColorForMode(mode: Mode) = when (mode) {
        Mode.DISABLED -> pickerBgdDisabled
        Mode.SELECTED -> pickerBgdSelected
        Mode.NOT_SELECTED -> pickerBgd
        Mode.NOT_SELECTED_CURRENT_DATE -> pickerBgdToday
        Mode.NOT_SELECTED_OUT_OF_RANGE -> pickerBgd
        Mode.PRESSED -> pickerBgdSelected
        else -> pickerBgd
    }

    /**
     * NOT_SELECTED and NOT_SELECTED_OUT_OF_RANGE fall to alpha 0, which hides the circle even
     * though its color is still set.
     */
    private fun getCircleAlphaForMode(mode: Mode) = when (mode) {
        Mode.DISABLED -> 1.0f
        Mode.SELECTED -> 1.0f
        Mode.NOT_SELECTED_CURRENT_DATE -> 1.0f
        Mode.PRESSED -> 0.3f
        else -> 0.0f
    }

    /**
     * Scale 0 collapses the circle entirely, while DISABLED shows it at 0.44 of its full size.
     */
    private fun getScaleForMode(mode: Mode) = when (mode) {
        Mode.DISABLED -> 0.44f
        Mode.SELECTED -> 1.0f
        Mode.NOT_SELECTED_CURRENT_DATE -> 1.0f
        Mode.PRESSED -> 1.0f
        else -> 0.0f
    }

    /**
     * Scales both axes by the same factor so the circle stays round.
     */
    private fun setScale(view: View, scale: Float) {
        view.scaleX = scale
        view.scaleY = scale
    }

    /**
     * Lets setDate avoid reading localDate before it has ever been assigned. Setting it back to
     * true makes the next setDate apply without animation.
     */
    var firstDate = true

    /**
     * Create the animators needed to move the hasEvents badge to the given mode
     */
    private fun makeHasEventsBadgeAnimators(mode: Mode): List<ValueAnimator> {
        // Each animator runs from the current delegate value to the target and writes every frame
        // back through the delegate, so a later call starts from wherever the previous animation
        // stopped. A property already at its target gets no animator, and if none differ the list
        // is empty.
        val colorForMode = getHasEventsColorForMode(mode)
        val marginForMode = getHasEventsOffsetForMode(mode)
        val animators = arrayListOf<ValueAnimator>()

        if (hasEventsBadgeColor != colorForMode) {
            val colorAnimator = ValueAnimator.ofArgb(hasEventsBadgeColor, colorForMode).apply {
                addUpdateListener { hasEventsBadgeColor = it.animatedValue as Int }
            }
            animators.add(colorAnimator)
        }

        if (hasEventsBadgeOffset != marginForMode) {
            val offsetAnimator = ValueAnimator.ofInt(hasEventsBadgeOffset, marginForMode).apply {
                addUpdateListener { hasEventsBadgeOffset = it.animatedValue as Int }
            }
            animators.add(offsetAnimator)
        }

        return animators
    }

    /**
     * Create the animators needed to move the date text to the given mode
     */
    private fun makeTextAnimators(mode: Mode): List<ValueAnimator> {
        val colorForMode = getTextColorForMode(mode)
        val textSizeForMode = getTextSizeForMode(mode)
        val animators = arrayListOf<ValueAnimator>()

        if (textColor != colorForMode) {
            val colorAnimator = ValueAnimator.ofArgb(textColor, colorForMode).apply {
                addUpdateListener { textColor = it.animatedValue as Int }
            }
            animators.add(colorAnimator)
        }

        // For example, NOT_SELECTED to PRESSED changes only the size, from 16f to 18f, so this
        // function returns a single float animator.
        if (textSize != textSizeForMode) {
            val sizeAnimator = ValueAnimator.ofFloat(textSize, textSizeForMode).apply {
                addUpdateListener { textSize = it.animatedValue as Float }
            }
            animators.add(sizeAnimator)
        }

        return animators
    }

    /**
     * Create the animators needed to move the selection circle to the given mode
     */
    private fun makeBadgeAnimators(mode: Mode): List<ValueAnimator> {
        val scaleForMode = getScaleForMode(mode)
        val colorForMode = getCircleColorForMode(mode)
        val alphaForMode = getCircleAlphaForMode(mode)
        val animators = arrayListOf<ValueAnimator>()

        // For example, NOT_SELECTED to PRESSED needs all three animators: scale from 0 to 1, color
        // from pickerBgd to pickerBgdSelected, and alpha from 0 to 0.3.
        if (badgeScale != scaleForMode) {
            val scaleAnimator = ValueAnimator.ofFloat(badgeScale, scaleForMode).apply {
                addUpdateListener { badgeScale = it.animatedValue as Float }
            }
            animators.add(scaleAnimator)
        }

        if (badgeColor != colorForMode) {
            val colorAnimator = ValueAnimator.ofArgb(badgeColor, colorForMode).apply {
                addUpdateListener { badgeColor = it.animatedValue as Int }
            }
            animators.add(colorAnimator)
        }

        if (badgeAlpha != alphaForMode) {
            val alphaAnimator = ValueAnimator.ofFloat(badgeAlpha, alphaForMode).apply {
                addUpdateListener { badgeAlpha = it.animatedValue as Float }
            }
            animators.add(alphaAnimator)
        }

        return animators
    }

    /**
     * We need to store setBottomMargin/getBottomMargin because there's no existing api for
     * this and we need a property
     */
    private fun setBottomMargin(view: View, margin: Int) {
        (view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = margin
        // A changed margin takes effect only after a new layout pass, which this requests on every
        // animation frame.
        view.requestLayout()
    }

    /**
     * Apply the given mode immediately, without animating
     * @param mode A constant from DayView indicating mode
     */
    private fun setModeNoAnimation(mode: Mode) {
        // Writes every property straight to its target; setDate uses this path when it shows a
        // different date, and onFinishInflate uses it for the start state.
        badgeColor = getCircleColorForMode(mode)
        badgeScale = getScaleForMode(mode)
        badgeAlpha = getCircleAlphaForMode(mode)
        textColor = getTextColorForMode(mode)
        textSize = getTextSizeForMode(mode)
        hasEventsBadgeColor = getHasEventsColorForMode(mode)
        hasEventsBadgeOffset = getHasEventsOffsetForMode(mode)
    }

    /**
     * Set the correct mode and create an animator for that animation
     * @param mode A constant from DayView indicating mode
     */
    private fun setModeWithAnimation(mode: Mode) {
        // Cancel any still ongoing animations
        animatorSet?.cancel()
        // Cancelling first leaves the properties at their mid-animation values, which the new
        // animators then start from; without the cancel, two sets would write the same properties.
        val allAnimators = arrayListOf<Animator>()
        allAnimators.addAll(makeTextAnimators(mode))
        allAnimators.addAll(makeBadgeAnimators(mode))
        allAnimators.addAll(makeHasEventsBadgeAnimators(mode))

        // If nothing differs, no set is started and animatorSet stays null after the cancel above.
        if (allAnimators.isNotEmpty()) {
            animatorSet = AnimatorSet().apply {
                playTogether(allAnimators)
                duration = animationDuration
                interpolator = AccelerateInterpolator()
                // Clearing the field on end or cancel means a later cancel call can only reach a
                // set that is still running.
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        animatorSet = null
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        animatorSet = null
                    }
                })
                start()
            }
        }
    }

    /**
     * Only recomputes the stored colors; the views keep their current colors until the next mode
     * change applies the new ones.
     */
    override fun applyTheme(theme: AppTheme) {
        pickerTextMain = theme[ThemeColor.PICKER_TEXT_MAIN]
        pickerTextSelected = theme[ThemeColor.PICKER_TEXT_SELECTED]
        pickerTextDisabled = ColorUtil.applyAlpha(pickerTextMain, ColorUtil.percentTo255Scale(30))
        pickerBgdSelected = theme[ThemeColor.PICKER_BGD_SELECTED]
        pickerBgdToday = ColorUtil.lightenOrDarkenColorByAmount(theme[ThemeColor.PICKER_BGD], 0.1f, true)
        pickerBgdDisabled = ColorUtil.lightenOrDarkenColorByAmount(theme[ThemeColor.PICKER_BGD], 0.05f, true)
        pickerBgd = theme[ThemeColor.PICKER_BGD]
        hasEventsSelectedColor = ColorUtil.lightenOrDarkenColorByAmount(pickerBgdSelected, hasEventFactorSelected, true)
        hasEventsNotSelectedColor = ColorUtil.lightenOrDarkenColorByAmount(pickerTextMain, hasEventFactorNotSelected, true)
        hasEventsOutOfRangeColor = ColorUtil.lightenOrDarkenColorByAmount(pickerBgd, hasEventFactorNotSelected, true)
    }

    /**
     * The child views exist only once inflation finishes, so this is the first point where the
     * delegates can reach them. The start state is NOT_SELECTED: a hidden circle and 16sp text in
     * the main color.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setModeNoAnimation(Mode.NOT_SELECTED)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Selected and disabled days ignore touches. After ACTION_DOWN the mode is PRESSED, which
        // still passes this check, so the rest of the gesture is handled.
        if (isEnabledDate && mode != Mode.SELECTED) {
            if (event?.action == MotionEvent.ACTION_DOWN) {
                dayPressed = true
                // Saved before setSelectedState overwrites mode with PRESSED.
                lastMode = mode
                setSelectedState(Mode.PRESSED, dateHasEvents, true)
                touchX = event.x
                touchY = event.y
            } else if (event?.action == MotionEvent.ACTION_CANCEL) {
                if (dayPressed) {
                    dayPressed = false
                    setSelectedState(lastMode, dateHasEvents, true)
                }
            } else if (event?.action == MotionEvent.ACTION_UP) {
                if (dayPressed) {
                    dayPressed = false
                    // ACTION_UP only posts the event; the view stays in PRESSED until
                    // setSelectedState or setDate is called again.
                    DaySelectedEvent(localDate).post()
                }
            } else if (event?.action == MotionEvent.ACTION_MOVE) {
                // Each axis is compared separately, in pixels. With a slop of 16, for example,
                // moving 20 horizontally and 0 vertically drops the press, while moving 10 and 10
                // does not.
                if ((Math.abs(event.x - touchX) > touchSlop || Math.abs(event.y - touchY) > touchSlop)
                        && dayPressed) { //finger has moved; not a press
                    dayPressed = false
                    setSelectedState(lastMode, dateHasEvents, true)
                }
            }
        }

        // Returning true for every event, ignored ones included, keeps the gesture delivered to
        // this view instead of its parent.
        return true
    }

    /**
     * Configure this view to show the specified date, possibly without animating the
     * date change
     * @param date The date to show
     * @param initiallySelected A constant from DayView indicating mode
     * @param hasEvents indicates whether the date has events or not
     */
    fun setDate(date: LocalDate, initiallySelected: Mode, hasEvents: Boolean) {
        // a new date is shown without animation, a re-set of the same date animates
        val newDate = if (!firstDate) date != localDate else true
        // For example, the first setDate(d1) snaps into place, a second setDate(d1, SELECTED)
        // animates, and a following setDate(d2) snaps again.
        firstDate = false // firstDate is true only when called for the first time
        localDate = date

        findViewById<TextView>(R.id.dateNumberView).text = date.dayOfMonth.toString()

        // animate is the inverse of newDate, so only a repeated date animates.
        setSelectedState(initiallySelected, hasEvents, !newDate)

        // DISABLED days are hidden from accessibility services and keep whatever
        // contentDescription they had before.
        if (initiallySelected == Mode.DISABLED) {
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        } else {
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_AUTO
            // Must come after setSelectedState, which sets dateHasEvents from hasEvents. Joda's
            // LocalDate.toString gives the ISO year-month-day form.
            contentDescription = localDate.toString() + " " + context.getString(if (dateHasEvents) R.string.HAS_SESSIONS else R.string.HAS_NO_SESSIONS)
        }
    }

    /**
     * Writes to the TextView directly rather than through textSize, so the next setModeNoAnimation
     * replaces it with the size for the current mode.
     */
    fun setDateTextSize(size: Float) {
        findViewById<TextView>(R.id.dateNumberView).textSize = size
    }

    /**
     * Configure this view to show selected or not
     * @param mode A constant from DayView indicating the nonPressedMode
     * @param hasEvents indicates whether the date has events or not
     * @param animate indicates whether to animate to the new colors or set them directly
     */
    fun setSelectedState(mode: Mode, hasEvents: Boolean, animate: Boolean) {
        // Stored so that onTouchEvent can pass the same value back when it changes modes.
        dateHasEvents = hasEvents
        // update whether this day has events or not and proceed appropriately
        if (hasEvents) {
            // Visibility changes at once, even when animate is true; only the dot's color and
            // offset are animated.
            findViewById<ImageView>(R.id.hasEventsBadge).visibility = VISIBLE
        } else {
            findViewById<ImageView>(R.id.hasEventsBadge).visibility = GONE
        }

        // PRESSED counts as enabled, so touch handling stays active during a press.
        isEnabledDate = mode != Mode.DISABLED

        if (animate) {
            setModeWithAnimation(mode)
        } else {
            setModeNoAnimation(mode)
        }

        // Stored last; onTouchEvent reads it to decide whether touches are handled and which mode
        // to restore.
        this.mode = mode
    }
}
