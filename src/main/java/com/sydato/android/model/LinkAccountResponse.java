package com.sydato.android.model;

import com.google.gson.annotations.SerializedName;
import com.sydato.models.UserAccount;

/**
 * The backend's answer to linking: the linked account.
 */
public class LinkAccountResponse {
    @SerializedName("data")
    private UserAccount data;

    /**
     * Null when the reply has no "data" field.
     */
    public UserAccount getData() {
        return data;
    }
}
