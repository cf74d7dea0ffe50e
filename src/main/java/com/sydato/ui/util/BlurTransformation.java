package com.sydato.ui.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs an image by shrinking it to an eighth and stretching it back with filtering.
 */
public class BlurTransformation implements Transformation {
    private static final int SCALE = 8;

    public BlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Each side is cut to an eighth but kept at least one pixel, so a 100x4 image shrinks to
        // 12x1 instead of an invalid zero height.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / SCALE), Math.max(1, source.getHeight() / SCALE), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        // Scaling to the same size hands back the same bitmap, which must stay alive.
        if (small != source && small != blurred) {
            small.recycle();
        }
        if (source != blurred) {
            source.recycle();
        }
        return blurred;
    }

    @Override
    public String key() {
        // Picasso caches results under this key, so the key names the scale.
        return "blur" + SCALE;
    }
}
