/*
 * Holds a user as Gson reads it from the server's JSON, each field bound to its key by
 * @SerializedName, and is Serializable so it can travel in a Bundle or Intent. Identity rests on
 * the id alone: equals and hashCode use only mId, so two copies with different names or accounts
 * still match in sets and maps.
 */
package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A user as the server sends it. Two users are equal when they have the same id.
 */
public class User implements Serializable {
    @SerializedName("id")
    private long mId;
    @SerializedName("first_name")
    private String mFirstName;
    @SerializedName("last_name")
    private String mLastName;
    @SerializedName("avatar")
    private String mAvatar;
    @SerializedName("phone_number")
    private String mPhoneNumber;
    @SerializedName("app_profile")
    private AppProfile mAppProfile;
    /**
     * Null when the JSON has no user_accounts key; setUserAccountList swaps the list reference
     * rather than merging into it.
     */
    @SerializedName("user_accounts")
    private List<UserAccount> mUserAccountList;

    public long getId() {
        return mId;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public AppProfile getAppProfile() {
        return mAppProfile;
    }

    public List<UserAccount> getUserAccountList() {
        return mUserAccountList;
    }

    public void setUserAccountList(List<UserAccount> userAccountList) {
        mUserAccountList = userAccountList;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test lets a subclass such as Attendee equal a plain User with the same
        // id, and makes null give false.
        return obj instanceof User && ((User) obj).getId() == getId();
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int from the same field equals compares, so equal users hash
        // alike.
        return Long.valueOf(getId()).hashCode();
    }
}
