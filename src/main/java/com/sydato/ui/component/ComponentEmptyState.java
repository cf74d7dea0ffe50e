package com.sydato.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydato.android.R;

/**
 * A panel telling why there is nothing to show: a title, a subtitle and a button shown once it has
 * a text. The texts come from the layout's attributes or are set in code.
 */
public class ComponentEmptyState extends LinearLayout {
    private final TextView title;
    private final ComponentButton button;

    public ComponentEmptyState(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.component_empty_state, this);
        title = findViewById(R.id.emptyStateTitle);
        button = findViewById(R.id.emptyStateButton);

        // A missing attribute reads as null, which empties the text and, for the button, hides it.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ComponentEmptyState);
        setTitle(attributes.getString(R.styleable.ComponentEmptyState_emptyStateTitle));
        ((TextView) findViewById(R.id.emptyStateSubtitle)).setText(attributes.getString(R.styleable.ComponentEmptyState_emptyStateSubtitle));
        setButtonText(attributes.getString(R.styleable.ComponentEmptyState_emptyStateButtonText));
        // TypedArrays come from a shared pool and must be recycled after reading.
        attributes.recycle();
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setButtonText(String text) {
        button.setText(text);
        // Only null hides the button. An empty text leaves an empty button showing.
        button.setVisibility(text == null ? GONE : VISIBLE);
    }

    public ComponentButton getButton() {
        return button;
    }
}
