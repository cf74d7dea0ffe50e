package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/**
 * A user attending a guide, with the state of the current user's connection to them.
 */
public class Attendee extends User {
    public enum ConnectionStatus {
        NONE,
        ACTIVE
    }

    /**
     * Null when the key is missing or its value names no constant.
     */
    @SerializedName("connection_status")
    private ConnectionStatus mConnectionStatus;

    public ConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }
}
