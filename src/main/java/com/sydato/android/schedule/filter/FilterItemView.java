/*
 * A Bindable row whose name, colour dot and check views come from its layout file and are looked
 * up again on each call.
 */
package com.sydato.android.schedule.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.bindableadapter.Bindable;
import com.sydato.persistence.guide.GuideTrack;

/**
 * A track to filter by: its colour, its name and a check when it is chosen.
 */
public class FilterItemView extends LinearLayout implements Bindable<GuideTrack> {

    /**
     * This two-argument constructor is the one layout inflation calls.
     */
    public FilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindObject(GuideTrack track) {
        ((TextView) findViewById(R.id.filterName)).setText(track.getName());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        // A null or empty hex gives a light grey dot; any other value goes to parseColor, which
        // takes forms such as #RRGGBB and throws IllegalArgumentException on text it cannot read.
        dot.setColor(TextUtils.isEmpty(track.getHexValue()) ? Color.LTGRAY : Color.parseColor(track.getHexValue()));
        findViewById(R.id.filterColor).setBackground(dot);
    }

    public void setChecked(boolean checked) {
        // INVISIBLE keeps the check's space, so the row's layout does not shift when it is
        // toggled.
        findViewById(R.id.filterCheck).setVisibility(checked ? VISIBLE : INVISIBLE);
    }
}
