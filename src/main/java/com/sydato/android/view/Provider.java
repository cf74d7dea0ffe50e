/*
 * Stand-in for the social providers' sign-in (their SDKs are outside services, not part of this
 * build): getCredentials hands back the credentials of the account signed in to the provider on
 * this device, which a run sets with signIn, or reports a cancel when none is.
 */
package com.sydato.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.sydato.android.R;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.model.Credentials;
import com.sydato.persistence.buildType.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * A social provider whose accounts can be linked to the user.
 */
public class Provider {
    public static final Provider FACEBOOK = new Provider("facebook", R.string.FACEBOOK, R.drawable.ic_facebook_24);
    public static final Provider TWITTER = new Provider("twitter", R.string.TWITTER, R.drawable.ic_twitter_24);
    public static final Provider LINKEDIN = new Provider("linkedin", R.string.LINKEDIN, R.drawable.ic_linkedin_24);

    private static final Map<String, Credentials> SIGNED_IN = new HashMap<>();

    private final String provider;
    @StringRes private final int title;
    @DrawableRes private final int icon;

    private Provider(String provider, @StringRes int title, @DrawableRes int icon) {
        this.provider = provider;
        this.title = title;
        this.icon = icon;
    }

    /** Signs the device in to a provider's account; null signs it out. */
    public static void signIn(String provider, Credentials credentials) {
        SIGNED_IN.put(provider, credentials);
    }

    public String getProvider() {
        return provider;
    }

    @StringRes
    public int getTitle() {
        return title;
    }

    public void setIcon(ImageView view) {
        view.setImageResource(icon);
    }

    public boolean isEnabled(Context context) {
        switch (provider) {
            case "facebook":
                return Build.isFacebookProviderEnabled(context);
            case "twitter":
                return Build.isTwitterProviderEnabled(context);
            default:
                return Build.isLinkedInProviderEnabled(context);
        }
    }

    /** Signs in to the provider; the listener hears the outcome on the main thread. */
    public void getCredentials(ProviderListener listener) {
        final Credentials credentials = SIGNED_IN.get(provider);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (credentials == null) {
                listener.onCancelled();
            } else {
                listener.onCredentialsReceived(this, credentials);
            }
        });
    }
}
