/*
 * Unlinks one social account from the signed-in user. It builds the call through LinkedAccountsApi
 * and reports plain success or an error type string to its listener.
 */
package com.sydato.android.network;

import androidx.annotation.Nullable;

import com.sydato.models.UserAccount;
import com.sydato.rest.BaseRequest;

import retrofit2.Call;

/**
 * Unlinks a social account from the signed-in user.
 */
public class UnlinkAccountRequest extends BaseRequest<Void> {
    private final UserAccount account;
    private final LinkedAccountsApi api;
    private final Listener listener;

    public interface Listener {
        /**
         * Called with nothing, as the unlink response has no body.
         */
        void onUnlinkSuccess();

        void onUnlinkError(String message);
    }

    public UnlinkAccountRequest(UserAccount account, LinkedAccountsApi api, Listener listener) {
        this.account = account;
        this.api = api;
        this.listener = listener;
    }

    @Override
    protected Call<Void> createCall() {
        return api.unlink(account);
    }

    @Override
    public void onSuccess(Void result) {
        listener.onUnlinkSuccess();
    }

    @Override
    public void onError(@Nullable String type) {
        // The error type may be null and is passed on as is.
        listener.onUnlinkError(type);
    }
}
