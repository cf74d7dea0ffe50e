/*
 * Multiplies dp by the display density and rounds: 1.5dp at density 2 is 3px.
 */
package com.sydato.util;

import android.content.Context;

public class DimensionUtil {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
