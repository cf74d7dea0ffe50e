/*
 * AppCompatTextView subclass that adds no behaviour; it works from layouts exactly as its parent
 * does.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ChameleonGBCompatTextView extends AppCompatTextView {
    public ChameleonGBCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
