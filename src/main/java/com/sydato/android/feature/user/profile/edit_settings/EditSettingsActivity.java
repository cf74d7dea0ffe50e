/*
 * Finishes at once when no user is signed in. Otherwise it fills the linkAccounts container with
 * one inflated row per provider, in a fixed order, and gives each row the user's matching account
 * or null.
 */
package com.sydato.android.feature.user.profile.edit_settings;

import android.os.Bundle;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.view.Provider;
import com.sydato.models.UserAccount;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * The signed-in user's linked accounts: a row per social provider to link or unlink.
 */
public class EditSettingsActivity extends ObservableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GlobalsUtil.CURRENT_USER == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_edit_settings);
        ViewGroup rows = findViewById(R.id.linkAccounts);
        for (Provider provider : new Provider[] {Provider.FACEBOOK, Provider.TWITTER, Provider.LINKEDIN}) {
            // Inflated against rows without attaching, so the row gets layout params from that
            // container, then it is added explicitly.
            EditSettingsLinkAccountView row = (EditSettingsLinkAccountView) getLayoutInflater().inflate(R.layout.view_edit_settings_link_account, rows, false);
            rows.addView(row);
            row.setProvider(provider, getLinkedAccount(provider));
        }
    }

    /**
     * Returns the first account whose provider string equals the provider's, or null when the user
     * has no account list or no match.
     */
    private static UserAccount getLinkedAccount(Provider provider) {
        if (GlobalsUtil.CURRENT_USER.getUserAccountList() != null) {
            for (UserAccount account : GlobalsUtil.CURRENT_USER.getUserAccountList()) {
                if (provider.getProvider().equals(account.getProvider())) {
                    return account;
                }
            }
        }
        return null;
    }
}
