package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sydato.android.R;

/**
 * A dimmed cover with a spinning progress wheel in its middle; it takes the touches meant for what
 * lies under it.
 */
public class ComponentProgressIndeterminateOverlay extends FrameLayout {

    public ComponentProgressIndeterminateOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.progress_overlay_bgd);
        // Clickable so touches stop here instead of reaching the views underneath.
        setClickable(true);
        // The wheel is centred at its natural size.
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
