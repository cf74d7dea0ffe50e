package com.sydato.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The contact details a user shares on their profile.
 */
public class AppProfile implements Serializable {
    /**
     * Field names map the server's JSON keys; either may be null when absent.
     */
    @SerializedName("contact_email")
    private String mContactEmail;
    @SerializedName("website")
    private String mWebsite;

    public String getContactEmail() {
        return mContactEmail;
    }

    public String getWebsite() {
        return mWebsite;
    }
}
