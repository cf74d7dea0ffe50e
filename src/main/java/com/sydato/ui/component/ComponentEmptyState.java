package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;

/**
 * What a screen shows when it has nothing to show: a centred message.
 */
public class ComponentEmptyState extends LinearLayout {
    private final TextView title;

    public ComponentEmptyState(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(ContextCompat.getColor(context, R.color.app_bgd_text_sub));
        title.setTextSize(16);
        int padding = getResources().getDimensionPixelSize(R.dimen.base_h_padding_tight);
        title.setPadding(padding, padding, padding, padding);
        addView(title);
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
