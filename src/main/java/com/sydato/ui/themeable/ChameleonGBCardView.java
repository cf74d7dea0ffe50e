/*
 * CardView subclass with no behaviour of its own, inflated from layouts just like CardView.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class ChameleonGBCardView extends CardView {
    public ChameleonGBCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
