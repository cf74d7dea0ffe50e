package com.sydato.module_common.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches a layout for the soft keyboard: while the visible part of the window is short of the
 * screen by more than a quarter, the keyboard is taken as shown.
 */
public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Listener {
        void onKeyboardDeployed();

        void onKeyboardDismissed();
    }

    private final View root;
    private final Listener listener;
    private boolean deployed;

    public SoftKeyboardHelper(View root, Listener listener) {
        this.root = root;
        this.listener = listener;
        // Registered at once; deployed starts false, so the first layout reports only a shown
        // keyboard.
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getRootView().getHeight();
        // On a 2000 px screen the gap must exceed 500 px: a 600 px keyboard counts, a 100 px
        // status bar does not.
        boolean keyboardShown = screenHeight - visible.height() > screenHeight / 4;
        // Only changes reach the listener, so repeated layouts with the keyboard up stay silent.
        if (keyboardShown != deployed) {
            deployed = keyboardShown;
            if (deployed) {
                listener.onKeyboardDeployed();
            } else {
                listener.onKeyboardDismissed();
            }
        }
    }
}
