/*
 * Item decoration that sets each item's offsets from its adapter position. It puts space only
 * before items and after the last one, on the axis the orientation picks.
 */
package com.sydato.ui.ui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces a list's items along its orientation: a margin between items and one before the first
 * and after the last.
 */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    private final int margin;
    private final int edgeMargin;
    private final Orientation orientation;

    public MarginItemDecoration(int margin, int edgeMargin, Orientation orientation) {
        this.margin = margin;
        this.edgeMargin = edgeMargin;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With margin 8, edge 16 and three items, the first gets 16 before, the middle one 8
        // before, and the last 8 before and 16 after. A single item gets 16 on both sides.
        int before = position == 0 ? edgeMargin : margin;
        int after = position == state.getItemCount() - 1 ? edgeMargin : 0;
        if (orientation == Orientation.VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }
}
