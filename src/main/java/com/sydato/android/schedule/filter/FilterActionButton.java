/*
 * Lays out its two children in code: a 48 dp icon centred in the frame and a 16 dp accent-coloured
 * circle pinned to the top end corner. The badge stays hidden until setFilterCount gets a positive
 * count.
 */
package com.sydato.android.schedule.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.util.DimensionUtil;

/**
 * The action bar's filter button, with the number of tracks filtered by in a badge.
 */
public class FilterActionButton extends FrameLayout {
    private final TextView badge;

    public FilterActionButton(Context context) {
        super(context);
        // dpToPx turns density-independent sizes into pixels for this screen.
        int size = DimensionUtil.dpToPx(context, 48);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.ic_filter_24);
        // CENTER draws the glyph at its own size in the middle of the 48 dp box, without scaling
        // it.
        icon.setScaleType(ImageView.ScaleType.CENTER);
        // The icon has no text, so this string is what accessibility services read out.
        icon.setContentDescription(context.getString(R.string.FILTER));
        addView(icon, new LayoutParams(size, size, Gravity.CENTER));

        GradientDrawable circle = new GradientDrawable();
        // An oval on a square 16 dp view gives a round badge.
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(context, R.color.accent));
        badge = new TextView(context);
        badge.setBackground(circle);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(Color.WHITE);
        // This overload takes sp units, so the digit follows the user's font scale.
        badge.setTextSize(10);
        badge.setVisibility(GONE);
        int badgeSize = DimensionUtil.dpToPx(context, 16);
        addView(badge, new LayoutParams(badgeSize, badgeSize, Gravity.TOP | Gravity.END));
    }

    public void setFilterCount(int count, boolean animate) {
        // The text is set even for zero, but then the badge is hidden.
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
        // The pop from scale 0 to 1 runs only when asked and the badge is showing; it runs again
        // on each such call, even if the count has not changed.
        if (animate && count > 0) {
            badge.setScaleX(0);
            badge.setScaleY(0);
            badge.animate().scaleX(1).scaleY(1).start();
        }
    }
}
