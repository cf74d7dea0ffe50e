/*
 * Empty state with a 48 dp icon of the current space inserted at index 0, above the inflated title
 * and subtitle; the space is read once, when the view is built.
 */
package com.sydato.ui.component;

import android.content.Context;
import android.util.AttributeSet;

import com.sydato.android.spaces.view.SpaceIconView;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.DimensionUtil;

/**
 * An empty state headed by the icon of the current space.
 */
public class SpaceAwareEmptyState extends ComponentEmptyState {

    public SpaceAwareEmptyState(Context context, AttributeSet attrs) {
        super(context, attrs);
        SpaceIconView icon = new SpaceIconView(context, null);
        int size = DimensionUtil.dpToPx(context, 48);
        addView(icon, 0, new LayoutParams(size, size));
        icon.setSpace(SpacesManager.get().getCurrentSpace());
    }
}
