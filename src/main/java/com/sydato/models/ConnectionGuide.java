package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The guide a connection was made in. Two are equal when they have the same id.
 */
public class ConnectionGuide implements Serializable {
    @SerializedName("id")
    private long mId;

    public long getId() {
        return mId;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared, in step with hashCode, so copies of one guide collapse in sets.
        return obj instanceof ConnectionGuide && ((ConnectionGuide) obj).getId() == getId();
    }

    @Override
    public int hashCode() {
        return Long.valueOf(getId()).hashCode();
    }
}
