package com.sydato.android.schedule

import android.content.Context
import android.util.AttributeSet

import androidx.viewpager.widget.ViewPager

/**
 * The pager of the schedule's days.
 */
class UserAwareViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
