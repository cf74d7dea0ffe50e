/*
 * Stacks its children as pages, shows only the current one and turns a clearly horizontal fling
 * into a step of one page. Setting currentPage switches the visible child, then calls onPageHidden
 * and onPageVisible, which subclasses override.
 */
package com.sydato.android.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * Pages laid one over another, each filling the view, of which only the current one shows. A
 * horizontal fling moves to the next (leftwards) or the previous page.
 */
open class StackViewPager(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    var currentPage = 0
        set(value) {
            // Out-of-range values are dropped, so a fling past either end does nothing: with three
            // pages, a next-fling on page 2 asks for 3 and is ignored. The hidden view is read
            // before field changes, while it still names the old page.
            if (value == field || value < 0 || value >= childCount) return
            val hidden = getChildAt(pageIndexToViewIndex(field))
            field = value
            showCurrentPage()
            onPageHidden(hidden)
            onPageVisible(getChildAt(pageIndexToViewIndex(value)))
        }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event lets the detector see the rest of the gesture, up to the fling.
        override fun onDown(e: MotionEvent) = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (abs(velocityX) <= abs(velocityY)) return false
            currentPage += if (velocityX < 0) 1 else -1
            return true
        }
    })

    open fun onPageHidden(page: View) {}

    open fun onPageVisible(page: View) {}

    fun pageIndexToViewIndex(page: Int): Int = page

    /**
     * Children exist only once inflation ends, so visibility is first set here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        showCurrentPage()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = gestures.onTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event)

    private fun showCurrentPage() {
        for (i in 0 until childCount) {
            getChildAt(i).visibility = if (i == pageIndexToViewIndex(currentPage)) VISIBLE else INVISIBLE
        }
    }
}
