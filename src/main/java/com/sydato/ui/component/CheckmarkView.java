/*
 * Image view that sets the check drawable when it is built from a layout; callers can still
 * replace the image.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.sydato.android.R;

/**
 * A check mark.
 */
public class CheckmarkView extends AppCompatImageView {

    public CheckmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_check_24);
    }
}
