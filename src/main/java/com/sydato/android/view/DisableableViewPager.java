/*
 * Wraps ViewPager so that, with scrolling turned off, touches neither start a swipe nor are
 * consumed by the pager, while nextPage still animates to the following page.
 */
package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off, so that only the code moves between pages.
 */
public class DisableableViewPager extends ViewPager {
    private boolean scrollEnabled = true;

    public DisableableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void nextPage() {
        setCurrentItem(getCurrentItem() + 1, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits before the parent sees the event, so a disabled pager leaves touches to
        // its children.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
