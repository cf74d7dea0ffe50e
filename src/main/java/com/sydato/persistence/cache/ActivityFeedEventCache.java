/*
 * Keeps each user's alerts as one Gson JSON string in the activity_feed preferences, keyed by user
 * id. getEvents parses that string, setEvents replaces it, and getUnreadCount counts from a fresh
 * read. markAllAsRead asks the backend first and changes the local copy only when the call
 * succeeds.
 */
package com.sydato.persistence.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.sydato.android.network.ProfileApi;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's alerts as last loaded from the backend, kept on the device with their read state.
 */
public class ActivityFeedEventCache {
    private static final Type EVENTS = new TypeToken<List<ActivityFeedEvent>>() {}.getType();

    private final Context context;
    private final long userId;
    private final SharedPreferences preferences;

    public ActivityFeedEventCache(Context context, long userId) {
        this.context = context;
        this.userId = userId;
        preferences = context.getSharedPreferences("activity_feed", Context.MODE_PRIVATE);
    }

    public List<ActivityFeedEvent> getEvents() {
        String json = preferences.getString(String.valueOf(userId), null);
        // With no stored entry this returns a new empty list, so callers can iterate without a
        // null check.
        return json == null ? new ArrayList<>() : RetrofitProvider.getGson().fromJson(json, EVENTS);
    }

    public void setEvents(List<ActivityFeedEvent> events) {
        preferences.edit().putString(String.valueOf(userId), RetrofitProvider.getGson().toJson(events)).apply();
    }

    public int getUnreadCount() {
        int unread = 0;
        for (ActivityFeedEvent event : getEvents()) {
            unread += event.isRead() ? 0 : 1;
        }
        return unread;
    }

    /** Marks every alert read on the backend and then here; blocks, so run it off the main thread. */
    public void markAllAsRead() {
        try {
            ProfileApi api = RetrofitProvider.newApi(ProfileApi.class, Settings.getAPIHost(context));
            // On a failed response nothing local changes, so the unread count stays as it was. An
            // IOException is logged and not rethrown.
            if (api.markAlertsRead(userId).execute().isSuccessful()) {
                List<ActivityFeedEvent> events = getEvents();
                for (ActivityFeedEvent event : events) {
                    // The read field is package-private, so this class can set it without a
                    // setter; the changed list is then written back whole.
                    event.read = true;
                }
                setEvents(events);
            }
        } catch (IOException e) {
            CrashLogger.logException(e);
        }
    }
}
