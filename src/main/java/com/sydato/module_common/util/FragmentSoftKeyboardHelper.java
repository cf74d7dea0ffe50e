package com.sydato.module_common.util;

import android.widget.FrameLayout;

/**
 * Watches a fragment's root layout for the soft keyboard.
 */
public class FragmentSoftKeyboardHelper extends SoftKeyboardHelper {

    public FragmentSoftKeyboardHelper(FrameLayout root, Listener listener) {
        // Narrows the root to a FrameLayout; detection is the base class's.
        super(root, listener);
    }
}
