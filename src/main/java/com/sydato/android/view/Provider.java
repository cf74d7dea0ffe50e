/*
 * Stand-in for the social providers' sign-in (their SDKs are outside services, not part of this
 * build): getCredentials shows the provider's sign-in page as a plain dialog asking for the
 * account name, and hands back that account's credentials, or reports a cancel.
 */
package com.sydato.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.sydato.android.R;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.model.Credentials;
import com.sydato.persistence.buildType.Build;

/**
 * A social provider whose accounts can be linked to the user.
 */
public class Provider {
    /**
     * These are the only instances, since the constructor is private. The key string is what
     * isEnabled switches on.
     */
    public static final Provider FACEBOOK = new Provider("facebook", R.string.FACEBOOK, R.drawable.ic_facebook_24);
    public static final Provider TWITTER = new Provider("twitter", R.string.TWITTER, R.drawable.ic_twitter_24);
    public static final Provider LINKEDIN = new Provider("linkedin", R.string.LINKEDIN, R.drawable.ic_linkedin_24);

    private final String provider;
    @StringRes private final int title;
    @DrawableRes private final int icon;

    private Provider(String provider, @StringRes int title, @DrawableRes int icon) {
        this.provider = provider;
        this.title = title;
        this.icon = icon;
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
            // Any other key, here only LINKEDIN's, reads the LinkedIn setting.
            default:
                return Build.isLinkedInProviderEnabled(context);
        }
    }

    /** Signs in to the provider over the view asking (the listener), which hears the outcome. */
    public void getCredentials(ProviderListener listener) {
        // The listener must be a View: its context hosts the dialog, and any other type throws
        // ClassCastException.
        EditText account = new EditText(((View) listener).getContext());
        account.setHint(R.string.ACCOUNT_NAME);
        new AlertDialog.Builder(account.getContext())
                .setTitle(title)
                .setView(account)
                .setPositiveButton(R.string.OK, (dialog, which) -> {
                    // The typed name, even when empty, fills the first three Credentials fields.
                    // The fourth is null.
                    String name = account.getText().toString();
                    listener.onCredentialsReceived(this, new Credentials(name, name, name, null));
                })
                .setNegativeButton(R.string.CANCEL, (dialog, which) -> listener.onCancelled())
                .setOnCancelListener(dialog -> listener.onCancelled())
                .show();
    }
}
