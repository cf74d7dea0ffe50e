package com.sydato.ui.ui.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that lists its items vertically unless given another layout manager.
 */
public class GuidebookRecyclerView extends RecyclerView {

    public GuidebookRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, so a layout manager set later replaces this one.
        setLayoutManager(new LinearLayoutManager(context));
    }
}
