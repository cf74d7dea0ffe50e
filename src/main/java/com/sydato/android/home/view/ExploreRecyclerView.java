/*
 * Hosts the home explore feed in a list view whose adapter is built in onFinishInflate for the
 * current space. While the view is attached to a window it listens on the default EventBus, and
 * the events it receives on the main thread either scroll the list back to the top or refresh the
 * adapter. A space change replaces the adapter with one built for the new current space, so the
 * adapter field always points at the adapter currently shown.
 */
package com.sydato.android.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.sydato.android.home.event.HomeLoadingCompleteEvent;
import com.sydato.android.home.event.ScanSelectedEvent;
import com.sydato.android.home.feed.HomeFeedAdapter;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.persistence.spaces.events.SpaceChangedEvent;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.HomeRefreshEvent;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExploreRecyclerView
    extends HomeRecyclerView
    implements AppThemeThemeable {

    HomeFeedAdapter adapter;

    public ExploreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here rather than at inflation keeps the listener tied to the window, and
        // because every handler is sticky, the last posted event of each type is delivered
        // immediately on registration, so the feed catches up on anything that happened while it
        // was detached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before the superclass detaches stops handlers from running against a view
        // that is leaving the window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CurrentUserUpdatedEvent event) {
        // Both refresh flags are true here, while a home refresh passes false for the first and
        // lets the event decide whether to force.
        adapter.refresh(true, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs before the view is attached, so the adapter exists before any event handler can use
        // it.
        adapter = new HomeFeedAdapter(getContext(), SpacesManager.get().getCurrentSpace());
        setAdapter(adapter);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ScanSelectedEvent event) {
        smoothScrollToPosition(0);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HomeRefreshEvent event) {
        adapter.refresh(false, event.shouldForce());
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(HomeLoadingCompleteEvent event) {
        smoothScrollToPosition(0);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceChangedEvent event) {
        // A new adapter is needed because the adapter is bound to one space when it is built; it
        // is then refreshed with both flags set.
        adapter = new HomeFeedAdapter(getContext(), SpacesManager.get().getCurrentSpace());
        setAdapter(adapter);
        adapter.refresh(true, true);
    }
}
