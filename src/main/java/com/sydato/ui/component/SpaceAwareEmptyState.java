package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The empty state of a screen inside a space.
 */
public class SpaceAwareEmptyState extends ComponentEmptyState {

    public SpaceAwareEmptyState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
