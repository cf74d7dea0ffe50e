/*
 * The static factories fix a rectangle or an oval Shape at construction, and build hands back that
 * one instance, so repeated build calls return the same object.
 */
package com.sydato.ui.util;

import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

public class ShapeBuilder {

    private final Shape shape;

    private ShapeBuilder(Shape shape) {
        this.shape = shape;
    }

    public static ShapeBuilder rect() {
        return new ShapeBuilder(new RectShape());
    }

    public static ShapeBuilder oval() {
        return new ShapeBuilder(new OvalShape());
    }

    public Shape build() {
        return shape;
    }
}
