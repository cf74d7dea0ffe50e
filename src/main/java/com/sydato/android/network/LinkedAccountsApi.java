/*
 * Wraps the profile endpoints for linking and unlinking social accounts, using a Retrofit
 * ProfileApi built against the configured API host. Both calls take the user id from the current
 * signed-in user each time they run.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.models.UserAccount;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;

/**
 * Links and unlinks social accounts of the signed-in user.
 */
public class LinkedAccountsApi {
    private final ProfileApi api;

    public LinkedAccountsApi(Context context) {
        // The API is built once per instance, with the host read from settings at construction
        // time.
        api = RetrofitProvider.newApi(ProfileApi.class, Settings.getAPIHost(context));
    }

    Call<LinkAccountResponse> link(String provider, Credentials credentials) {
        // Reads the current user's id when the call is built, so a user must be signed in by then.
        return api.linkAccount(GlobalsUtil.CURRENT_USER.getId(), provider, credentials);
    }

    Call<Void> unlink(UserAccount account) {
        // The provider stored on the account names the path segment to delete.
        return api.unlinkAccount(GlobalsUtil.CURRENT_USER.getId(), account.getProvider());
    }
}
