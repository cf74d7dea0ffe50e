/*
 * RelativeLayout subclass that adds no behaviour, with one constructor for code and one for layout
 * inflation.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class GBRelativeLayout extends RelativeLayout {

    public GBRelativeLayout(Context context) {
        super(context);
    }

    public GBRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
