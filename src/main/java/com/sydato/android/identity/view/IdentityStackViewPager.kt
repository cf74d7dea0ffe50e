/*
 * Forwards the stack pager's visibility changes to pages that implement IdentityPage, and replays
 * visibility to the current page on activity resume and pause. The resumed flag stops repeated
 * onResume calls from notifying the page twice, while onPause always clears it and hides the page.
 */
package com.sydato.android.identity.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.sydato.android.home.view.StackViewPager

class IdentityStackViewPager(context: Context, attrs: AttributeSet) : StackViewPager(context, attrs) {

    private var resumed: Boolean = false

    override fun onPageHidden(page: View) {
        if (page is IdentityPage) {
            page.onPageHidden()
        }
    }

    override fun onPageVisible(page: View) {
        if (page is IdentityPage) {
            page.onPageVisible()
        }
    }

    fun onResume() {
        if (resumed) { return }
        resumed = true
        // The current page index is mapped to its child view index before the notification is
        // sent.
        onPageVisible(getChildAt(
                pageIndexToViewIndex(
                        currentPage
                )
        ))
    }

    fun onPause() {
        resumed = false
        onPageHidden(getChildAt(
                pageIndexToViewIndex(
                        currentPage
                )
        ))
    }

    interface IdentityPage {
        fun onPageHidden()
        fun onPageVisible()
    }
}
