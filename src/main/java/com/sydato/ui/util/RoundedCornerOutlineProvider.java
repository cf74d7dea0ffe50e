package com.sydato.ui.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Outlines a view as a rectangle with rounded corners of the given radius.
 */
public class RoundedCornerOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public RoundedCornerOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Uses the view's current size each time it is asked, so the outline follows resizing.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
