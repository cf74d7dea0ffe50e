package com.sydato.chameleon.core;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.core.widget.TextViewCompat;

import com.sydato.chameleon.R;

public class StyleUtil {

    /**
     * Applies a style to a view built in code: tags the view with it, as the Chameleon inflater
     * does for inflated views, and sets a text view's text appearance from it.
     */
    public static void setStyle(View view, @StyleRes int style) {
        view.setTag(R.id.chameleon_style, style);
        if (view instanceof TextView) {
            // Only the style's text attributes reach the view. Others, such as background, stay as
            // they are.
            TextViewCompat.setTextAppearance((TextView) view, style);
        }
    }
}
