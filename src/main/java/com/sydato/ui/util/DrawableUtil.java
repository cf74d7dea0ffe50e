package com.sydato.ui.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

public class DrawableUtil {

    /**
     * A copy of the drawable in the colour; the shared resource drawable is left as it is. A colour
     * filter, so that a view tinting its icons (a TabLayout) keeps this colour.
     */
    public static Drawable tintColorInt(Context context, @DrawableRes int id, @ColorInt int color) {
        Drawable drawable = ContextCompat.getDrawable(context, id).mutate();
        // SRC_IN keeps only the drawable's shape: each pixel takes the colour at the drawable's
        // own alpha.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
