/*
 * Builds the three page views once in the constructor and hands the same instances to the pager
 * every time, so pages are never rebuilt. Alerts are shown from the current user's
 * ActivityFeedEventCache: loadAlerts writes the server's result into that cache, and
 * refreshAlertsView copies the cache into the list. Connections are kept only in memory, in a
 * field that stays null until the first load; tab titles, content descriptions and the keyline
 * read it. Failed loads leave the pages as they were.
 */
package com.sydato.android.feature.user.profile.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.viewpager.widget.PagerAdapter;

import com.sydato.android.R;
import com.sydato.android.feature.user.profile.misc.EventNotificationUpdate;
import com.sydato.android.network.ProfileApi;
import com.sydato.attendees.AttendeeAdapterItem;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.attendees.publicprofile.PublicProfileActivity;
import com.sydato.models.Connection;
import com.sydato.models.User;
import com.sydato.persistence.cache.ActivityFeedEvent;
import com.sydato.persistence.cache.ActivityFeedEventCache;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.BaseRequest;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The profile's three pages: messages, the signed-in user's alerts (unread ones in bold) and
 * connections (a tap opens the public profile). Alerts load once and are then read from their
 * cache; connections load again on each refresh.
 */
class ProfilePagerAdapter extends PagerAdapter {
    private final Context context;
    private final ProfileApi api;
    /**
     * Index 0 is messages, 1 is alerts and 2 is connections; getCount and getPageTitle depend on
     * this order.
     */
    private final View[] pages = new View[3];
    private final ArrayAdapter<ActivityFeedEvent> alerts;
    private final ArrayAdapter<AttendeeAdapterItem> connectionsAdapter;
    /**
     * Null means never loaded, so titles show no count; an empty list means loaded with no
     * connections.
     */
    private List<AttendeeAdapterItem> connections;
    /**
     * Keeps the first-layout loads in startUpdate to a single run per adapter.
     */
    private boolean loaded;

    ProfilePagerAdapter(Context context) {
        this.context = context;
        api = RetrofitProvider.newApi(ProfileApi.class, Settings.getAPIHost(context));
        // Each row reuses the stock one-line TextView, with the item's message as text and bold
        // for unread alerts.
        alerts = new ArrayAdapter<ActivityFeedEvent>(context, android.R.layout.simple_list_item_1) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).getMessage());
                row.setTypeface(null, getItem(position).isRead() ? Typeface.NORMAL : Typeface.BOLD);
                return row;
            }
        };
        connectionsAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        // The messages page has no adapter, so only its empty text shows.
        pages[0] = createPage(null, R.string.NO_MESSAGES);
        pages[1] = createPage(alerts, R.string.NO_ALERTS);
        pages[2] = createPage(connectionsAdapter, R.string.NO_CONNECTIONS);
        ((ListView) pages[2].findViewById(android.R.id.list)).setOnItemClickListener((parent, view, position, id) ->
                PublicProfileActivity.start(context, connectionsAdapter.getItem(position).getAttendee()));
        // Fills alerts from the cache straight away, so alerts loaded before appear before the
        // network answers.
        refreshAlertsView();
    }

    /**
     * The pages load when the pager first lays them out: the profile is attached by then and
     * hears the events that bring the loaded counts to the tabs.
     */
    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        if (!loaded) {
            loaded = true;
            loadAlerts();
            loadConnections();
        }
    }

    private View createPage(ListAdapter adapter, @StringRes int empty) {
        // Inflated without a parent; the pager attaches it in instantiateItem.
        View page = LayoutInflater.from(context).inflate(R.layout.view_profile_page, null);
        ListView list = page.findViewById(android.R.id.list);
        TextView emptyView = page.findViewById(android.R.id.empty);
        emptyView.setText(empty);
        // The empty text shows whenever the list has no items.
        list.setEmptyView(emptyView);
        list.setAdapter(adapter);
        return page;
    }

    private ActivityFeedEventCache getCache() {
        // A new cache object for the current user on each call, or null when signed out.
        return GlobalsUtil.CURRENT_USER == null ? null : new ActivityFeedEventCache(context, GlobalsUtil.CURRENT_USER.getId());
    }

    private void loadAlerts() {
        // The user is captured once, so both the request and the cache it writes use the same id.
        final User user = GlobalsUtil.CURRENT_USER;
        if (user == null) {
            return;
        }
        RequestQueue.getInstance().queue(new BaseRequest<List<ActivityFeedEvent>>() {
            @Override
            protected Call<List<ActivityFeedEvent>> createCall() {
                return api.getAlerts(user.getId());
            }

            @Override
            public void onSuccess(List<ActivityFeedEvent> result) {
                // The cache is written before refreshAlertsView reads it back.
                new ActivityFeedEventCache(context, user.getId()).setEvents(result);
                refreshAlertsView();
                // Posted after the list is refreshed, so listeners read the new unread count.
                new EventNotificationUpdate().post();
            }

            @Override
            public void onError(String type) {
            }
        });
    }

    private void loadConnections() {
        final User user = GlobalsUtil.CURRENT_USER;
        if (user == null) {
            return;
        }
        RequestQueue.getInstance().queue(new BaseRequest<List<Connection>>() {
            @Override
            protected Call<List<Connection>> createCall() {
                return api.getConnections(user.getId());
            }

            @Override
            public void onSuccess(List<Connection> result) {
                // A fresh list replaces the old one, so repeated refreshes don't duplicate rows.
                connections = new ArrayList<>();
                for (Connection connection : result) {
                    // Each connection holds two users, and the one shown is the other user: user1
                    // = me, user2 = B shows B. The match relies on User.equals.
                    connections.add(new AttendeeAdapterItem(user.equals(connection.getUser1()) ? connection.getUser2() : connection.getUser1()));
                }
                connectionsAdapter.clear();
                connectionsAdapter.addAll(connections);
                // Posted after the field and adapter are updated, so titles read the new size.
                new ConnectionChangedEvent().post();
            }

            @Override
            public void onError(String type) {
            }
        });
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page view is its own key object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Adds the prebuilt view; destroyItem only detaches it, and the array keeps it for reuse.
        container.addView(pages[position]);
        return pages[position];
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private int getUnreadAlerts() {
        ActivityFeedEventCache cache = getCache();
        return cache == null ? 0 : cache.getUnreadCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return context.getString(R.string.PROFILE_MESSAGES);
        } else if (position == 1) {
            int unread = getUnreadAlerts();
            // With 3 unread the title carries the count; with 0 it is the plain alerts title.
            return unread > 0 ? context.getString(R.string.PROFILE_ALERTS_COUNT, unread) : context.getString(R.string.PROFILE_ALERTS);
        }
        // Reached only for position 2, the connections page.
        return connections == null ? context.getString(R.string.PROFILE_CONNECTIONS) : context.getString(R.string.PROFILE_CONNECTIONS_COUNT, connections.size());
    }

    CharSequence getPageContentDescription(int position) {
        if (position == 1) {
            // The alerts description always states the unread count, even when it is 0.
            return context.getString(R.string.PROFILE_ALERTS_DESCRIPTION, getUnreadAlerts());
        } else if (position == 2 && connections != null) {
            return context.getString(R.string.PROFILE_CONNECTIONS_DESCRIPTION, connections.size());
        }
        // Messages, and connections before they load, fall back to the title.
        return getPageTitle(position);
    }

    /** The keyline under the tabs is left out above an empty connections page. */
    boolean shouldShowTabGroupKeyline() {
        // False while connections are null or empty.
        return connections != null && !connections.isEmpty();
    }

    /**
     * Returns the live list, which is null before the first load.
     */
    List<AttendeeAdapterItem> getAllConnections() {
        return connections;
    }

    /** Brings the pages up to date without rebuilding the tabs. */
    void refresh() {
        // Alerts are only re-read from the cache here, while connections are fetched again.
        refreshAlertsView();
        loadConnections();
    }

    void refreshAlertsView() {
        ActivityFeedEventCache cache = getCache();
        // Cleared first, so signing out leaves the alerts page empty.
        alerts.clear();
        if (cache != null) {
            alerts.addAll(cache.getEvents());
        }
    }
}
