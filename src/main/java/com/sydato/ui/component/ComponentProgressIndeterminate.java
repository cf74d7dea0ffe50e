/*
 * ProgressBar subclass that adds no behaviour; layout attributes and styles decide how it looks.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinning progress wheel.
 */
public class ComponentProgressIndeterminate extends ProgressBar {

    public ComponentProgressIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
