package com.sydato.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dimming layer over a screen's content; it takes the touches meant for what lies under it.
 */
public class Overlay extends View {

    public Overlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable makes it consume touches instead of passing them to the views beneath.
        setClickable(true);
    }
}
