/*
 * Runs a callback once, after the next global layout of a view's tree, through a ViewTreeObserver
 * listener that removes itself.
 */
package com.sydato.ui.util;

import android.view.View;
import android.view.ViewTreeObserver;

public class LayoutUtil {

    public interface LayoutListener {
        void onLayout();
    }

    /**
     * Calls the listener once, after the view's next layout.
     */
    public static void afterLayout(final View view, final LayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before the callback runs, so any layout the callback
                // triggers does not call it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onLayout();
            }
        });
    }
}
