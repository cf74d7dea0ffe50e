package com.sydato.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * What a social provider's sign-in hands back: the account's id, names and profile link, which
 * the backend links to the user.
 */
public class Credentials {
    /**
     * The JSON names are fixed by SerializedName, so renaming fields does not change what is sent.
     * The fields have no getters and are read only through serialization.
     */
    @SerializedName("uuid")
    private final String uuid;
    @SerializedName("name")
    private final String name;
    @SerializedName("screen_name")
    private final String screenName;
    @SerializedName("profile_link")
    private final String profileLink;

    public Credentials(String uuid, String name, String screenName, String profileLink) {
        this.uuid = uuid;
        this.name = name;
        this.screenName = screenName;
        this.profileLink = profileLink;
    }
}
