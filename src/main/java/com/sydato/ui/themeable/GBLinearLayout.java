/*
 * LinearLayout subclass that adds no behaviour, with the constructor layouts use to inflate it.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class GBLinearLayout extends LinearLayout {
    public GBLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
