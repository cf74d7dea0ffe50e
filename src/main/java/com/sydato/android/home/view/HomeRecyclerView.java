/*
 * A home-screen list that lays its rows out vertically and takes its background from an AppTheme.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;

/**
 * A vertical list of the home screen, on the theme's background.
 */
public class HomeRecyclerView extends RecyclerView {

    public HomeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * The constructor sets no background; it comes only from here, as the theme's APP_BGD color.
     */
    public void applyTheme(AppTheme theme) {
        setBackgroundColor(theme.get(ThemeColor.APP_BGD));
    }
}
