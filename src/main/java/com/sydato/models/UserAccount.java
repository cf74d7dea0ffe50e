/*
 * Holds one linked account as Gson reads it, with equality keyed on the provider and uuid pair
 * alone, so name, screen name and link may differ between equal accounts.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A social account linked to a user. Two are equal when they are the same account of the same
 * provider.
 */
public class UserAccount implements Serializable {
    @SerializedName("provider")
    private String mProvider;
    @SerializedName("uuid")
    private String mUuid;
    @SerializedName("name")
    private String mName;
    @SerializedName("screen_name")
    private String mScreenName;
    @SerializedName("profile_link")
    private String mProfileLink;

    public String getProvider() {
        return mProvider;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getName() {
        return mName;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public String getProfileLink() {
        return mProfileLink;
    }

    @Override
    public boolean equals(Object obj) {
        // Objects.equals treats two nulls as equal, so two accounts lacking both provider and uuid
        // compare equal.
        return obj instanceof UserAccount && Objects.equals(((UserAccount) obj).mProvider, mProvider)
                && Objects.equals(((UserAccount) obj).mUuid, mUuid);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, keeping the hash contract; a null field adds
        // 0.
        return Objects.hash(mProvider, mUuid);
    }
}
