/*
 * Links a provider's account to the signed-in user. createCall builds the linking call through
 * LinkedAccountsApi with the provider name and credentials. A success hands the response's user
 * account to the listener, and an error hands over its type string, which may be null.
 */
package com.sydato.android.network;

import android.content.Context;

import androidx.annotation.Nullable;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.models.UserAccount;
import com.sydato.rest.BaseRequest;

import retrofit2.Call;

/**
 * Links the account a provider's sign-in handed back to the signed-in user.
 */
public class LinkAccountRequest extends BaseRequest<LinkAccountResponse> {
    private final String provider;
    private final Credentials credentials;
    private final LinkedAccountsApi api;
    private final Listener listener;

    /**
     * Receives the outcome of one linking call: the linked account, or the error type.
     */
    public interface Listener {
        void onLinkSuccess(UserAccount data);

        void onLinkError(String message);
    }

    public LinkAccountRequest(Context context, String provider, Credentials credentials, LinkedAccountsApi api, Listener listener) {
        this.provider = provider;
        this.credentials = credentials;
        this.api = api;
        this.listener = listener;
    }

    @Override
    protected Call<LinkAccountResponse> createCall() {
        return api.link(provider, credentials);
    }

    @Override
    public void onSuccess(LinkAccountResponse result) {
        listener.onLinkSuccess(result.getData());
    }

    @Override
    public void onError(@Nullable String type) {
        // The nullable error type goes to the listener as its message, so onLinkError can receive
        // null.
        listener.onLinkError(type);
    }
}
