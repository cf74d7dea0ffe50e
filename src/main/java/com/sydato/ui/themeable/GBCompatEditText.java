/*
 * AppCompatEditText with the usual platform constructors plus a way to tint its text cursor.
 * Tinting does nothing when the view has no cursor drawable.
 */
package com.sydato.ui.themeable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class GBCompatEditText extends AppCompatEditText {

    public GBCompatEditText(Context context) {
        super(context);
    }

    public GBCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tints the text cursor; Android exposes the cursor drawable from API 29.
     */
    public void setCursorColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && getTextCursorDrawable() != null) {
            // mutate gives this view its own drawable state, so the tint does not change other
            // views that share the cursor drawable. Setting the tinted copy back applies it.
            Drawable cursor = getTextCursorDrawable().mutate();
            cursor.setTint(color);
            setTextCursorDrawable(cursor);
        }
    }
}
