/*
 * Callbacks for the three ways a social sign-in can end: cancelled, credentials from a provider,
 * or an error type with a message that may be null.
 */
package com.sydato.android.controller;

import androidx.annotation.Nullable;

import com.sydato.android.model.Credentials;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;

/**
 * Hears how a social provider's sign-in ended.
 */
public interface ProviderListener {
    void onCancelled();

    void onCredentialsReceived(Provider provider, Credentials credentials);

    void onError(ErrorResponse.TYPE type, @Nullable String message);
}
