/*
 * MaterialButton subclass that adds a float corner radius setter. It rounds the value to whole
 * pixels, so 7.5f becomes 8.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

public class ChameleonGBComponentButton extends MaterialButton {

    public ChameleonGBComponentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        setCornerRadius(Math.round(radius));
    }
}
