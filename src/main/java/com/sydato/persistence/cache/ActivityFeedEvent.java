/*
 * Holds an alert's message and read flag, which Gson fills from the JSON keys "message" and
 * "read".
 */
package com.sydato.persistence.cache;

import com.google.gson.annotations.SerializedName;

/**
 * One alert of the user's activity feed.
 */
public class ActivityFeedEvent {
    @SerializedName("message")
    private String message;
    @SerializedName("read")
    boolean read;

    public String getMessage() {
        return message;
    }

    public boolean isRead() {
        return read;
    }
}
