/*
 * ProgressBar subclass with only the context constructor, so it is created in code.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.widget.ProgressBar;

public class ChameleonGBProgressBar extends ProgressBar {
    public ChameleonGBProgressBar(Context context) {
        super(context);
    }
}
