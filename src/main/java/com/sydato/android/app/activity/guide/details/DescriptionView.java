package com.sydato.android.app.activity.guide.details;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The description of a session, its whole text laid out at its full height.
 */
public class DescriptionView extends AppCompatTextView {

    /**
     * The (Context, AttributeSet) constructor lets layout XML inflate this view.
     */
    public DescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
