package com.sydato.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtil {

    /**
     * A copy of the drawable tinted with the colour.
     */
    public static Drawable tintColorInt(Context context, @DrawableRes int drawable, @ColorInt int color) {
        Drawable tinted = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawable).mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }
}
