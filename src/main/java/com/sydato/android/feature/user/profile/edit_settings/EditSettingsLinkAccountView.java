/*
 * A settings row that links or unlinks one third-party provider account for the current user. The
 * row counts as linked exactly when userAccount is non-null. Tapping the button either asks the
 * Provider for credentials and queues an AccountLinkRequest, or confirms in a dialog and queues an
 * UnlinkAccountRequest. Each path hides the button behind a progress bar until a success, error or
 * cancel callback calls showDone. onLinkSuccess and onUnlinkSuccess also edit the account list of
 * GlobalsUtil.CURRENT_USER and persist it through AccountUtil.setCurrentUser.
 */
package com.sydato.android.feature.user.profile.edit_settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.analytics.TrackerEventBuilder;
import com.sydato.android.R;
import com.sydato.android.controller.ProviderListener;
import com.sydato.android.model.Credentials;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.android.network.LinkAccountRequest;
import com.sydato.android.network.LinkedAccountsApi;
import com.sydato.android.network.UnlinkAccountRequest;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.view.Provider;
import com.sydato.models.ErrorResponse;
import com.sydato.models.ThemeColor;
import com.sydato.models.UserAccount;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.RequestQueue;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.util.ToastUtil;

import java.util.ArrayList;

public class EditSettingsLinkAccountView extends LinearLayout implements ProviderListener, LinkAccountRequest.Listener, UnlinkAccountRequest.Listener, AppThemeThemeable {

    private ComponentButton linkButton;
    private ImageView providerIcon;
    private ProgressBar loading;
    private TextView providerName;
    private Provider provider;
    private Dialog unlinkDialog;
    private UserAccount userAccount;
    private LinkedAccountsApi api;
    private View keyline;

    /**
     * When linked, a tap only opens the confirmation dialog. Otherwise the spinner is shown before
     * credentials are requested, and the provider answers through onCredentialsReceived or
     * onCancelled.
     */
    View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isLinked()) {
                showUnlinkDialog();
            } else {
                showLoading();
                provider.getCredentials(EditSettingsLinkAccountView.this);
            }
        }
    };

    /**
     * These colours start from resources in the constructor and are replaced by applyTheme.
     * refreshLinkText uses the primary set for the linked state and the secondary set for the
     * unlinked state.
     */
    @ColorInt
    private int buttonPrimaryText;
    @ColorInt
    private int buttonSecondaryText;
    @ColorInt
    private int buttonPrimaryBgd;
    @ColorInt
    private int buttonSecondaryBgd;
    @ColorInt
    private int buttonPrimaryBorder;
    @ColorInt
    private int buttonSecondaryBorder;
    @ColorInt
    private int rowIconPrimary;

    public EditSettingsLinkAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        buttonPrimaryText = ContextCompat.getColor(context, R.color.button_primary_text);
        buttonSecondaryText = ContextCompat.getColor(context, R.color.button_secondary_text);
        buttonPrimaryBgd = ContextCompat.getColor(context, R.color.button_primary_bgd);
        buttonSecondaryBgd = ContextCompat.getColor(context, R.color.button_secondary_bgd);
        buttonPrimaryBorder = ContextCompat.getColor(context, R.color.button_primary_border);
        buttonSecondaryBorder = ContextCompat.getColor(context, R.color.button_secondary_border);
        rowIconPrimary = ContextCompat.getColor(context, R.color.row_icon_primary);
    }

    /**
     * Only the stored colours change here; nothing is repainted. The button picks them up on its
     * next refreshLinkText, and the icon tint set in onFinishInflate is not reapplied.
     */
    @Override
    public void applyTheme(AppTheme theme) {
        buttonPrimaryText = theme.get(ThemeColor.BUTTON_PRIMARY_TEXT);
        buttonSecondaryText = theme.get(ThemeColor.BUTTON_SECONDARY_TEXT);
        buttonPrimaryBgd = theme.get(ThemeColor.BUTTON_PRIMARY_BGD);
        buttonSecondaryBgd = theme.get(ThemeColor.BUTTON_SECONDARY_BGD);
        buttonPrimaryBorder = theme.get(ThemeColor.BUTTON_PRIMARY_BORDER);
        buttonSecondaryBorder = theme.get(ThemeColor.BUTTON_SECONDARY_BORDER);
        rowIconPrimary = theme.get(ThemeColor.ROW_ICON_PRIMARY);
    }

    @Override
    public void onCancelled() {
        showDone();
    }

    @Override
    public void onCredentialsReceived(Provider provider, Credentials credentials) {
        // The provider's key and the credentials go into a request that reuses this view's api
        // instance. The spinner stays up until that request reports success or an error.
        RequestQueue.getInstance().queue(new AccountLinkRequest(getContext(), provider.getProvider(), credentials, this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout preview stops here, so no views are looked up and no api is created.
        if (isInEditMode()) {
            return;
        }

        providerIcon = findViewById(R.id.providerIcon);
        providerName = findViewById(R.id.providerName);
        linkButton = findViewById(R.id.linkButton);
        loading = findViewById(R.id.loadingEditSettingsLinkAccount);
        keyline = findViewById(R.id.keyline);

        api = new LinkedAccountsApi(getContext().getApplicationContext());
        linkButton.setOnClickListener(linkClickListener);

        // The icon is tinted with whatever rowIconPrimary holds at inflation time.
        providerIcon.setColorFilter(rowIconPrimary);
    }

    @Override
    public void onError(ErrorResponse.TYPE type, @Nullable String message) {
        showDone();
    }

    @Override
    public void onLinkError(String message) {
        showDone();
    }

    @Override
    public void onLinkSuccess(UserAccount data) {
        // A null result leaves the stored list untouched but still switches the row to unlinked.
        // An existing equal entry is removed before adding, so relinking replaces rather than
        // duplicates: list [A] plus a returned A' equal to A gives [A'].
        if (data != null) {
            if (GlobalsUtil.CURRENT_USER != null) {
                if (GlobalsUtil.CURRENT_USER.getUserAccountList() == null) {
                    GlobalsUtil.CURRENT_USER.setUserAccountList(new ArrayList<>());
                }

                if (GlobalsUtil.CURRENT_USER.getUserAccountList().contains(data)) {
                    GlobalsUtil.CURRENT_USER.getUserAccountList().remove(data);
                }

                GlobalsUtil.CURRENT_USER.getUserAccountList().add(data);
                AccountUtil.setCurrentUser(getContext(), GlobalsUtil.CURRENT_USER);
            }
        }
        userAccount = data;
        refreshLinkText();
        showDone();
    }

    @Override
    public void onUnlinkError(String message) {
        showDone();
    }

    private class AccountLinkRequest extends LinkAccountRequest {

        /**
         * This inner class can reach api, userAccount and the view's helpers, and it handles the
         * request's own error and success outcomes.
         */
        private AccountLinkRequest(Context context, String provider, Credentials credentials, Listener listener) {
            super(context, provider, credentials, api, listener);
        }

        @Override
        public void onError(@Nullable String type) {
            int errorMessage = R.string.ERROR;
            // Only "409 CONFLICT", in any letter case, selects the conflict message. Null or any
            // other type keeps the generic error, since equalsIgnoreCase returns false for a null
            // argument.
            if ("409 CONFLICT".equalsIgnoreCase(type)) {
                errorMessage = R.string.ACCOUNT_LINK_CONFLICT;
            }
            ToastUtil.showToastCenter(getContext(), errorMessage);
            showDone();
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onSuccess(LinkAccountResponse result) {
            // The superclass handling runs first. trackLinking then reads the provider from the
            // same data, so the data must be non-null here, unlike in onLinkSuccess.
            super.onSuccess(result);
            userAccount = result.getData();
            refreshLinkText();
            showDone();
            trackLinking(result.getData().getProvider());
        }
    }

    private boolean isLinked() {
        return userAccount != null;
    }

    private void refreshLinkText() {
        // Example: when linked, the button reads ACCOUNT_LINKED in primary text, background and
        // border colours. When unlinked, it reads ACCOUNT_LINK in the secondary ones.
        linkButton.setText(getResources().getString(isLinked() ? R.string.ACCOUNT_LINKED : R.string.ACCOUNT_LINK));
        linkButton.setTextColor(isLinked() ? buttonPrimaryText : buttonSecondaryText);
        linkButton.setColor(isLinked() ? buttonPrimaryBgd : buttonSecondaryBgd);
        linkButton.setBorderColor(isLinked() ? buttonPrimaryBorder : buttonSecondaryBorder);
        linkButton.refreshBackground();
    }

    @Override
    public void onDetachedFromWindow() {
        // An open confirmation dialog is dismissed before detaching so it does not outlive the
        // view's window.
        if (unlinkDialog != null && unlinkDialog.isShowing()) {
            unlinkDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    private void showDone() {
        // showDone and showLoading swap the two views, so exactly one of button and spinner is
        // visible.
        loading.setVisibility(GONE);
        linkButton.setVisibility(VISIBLE);
    }

    private void showLoading() {
        linkButton.setVisibility(GONE);
        loading.setVisibility(VISIBLE);
    }

    private void showUnlinkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Only reached from the click listener when linked, so userAccount is non-null. The dialog
        // shows the linked account's name.
        builder.setMessage(userAccount.getName());
        builder.setTitle(R.string.UNLINK_ACCOUNT);
        // A null listener means Cancel just closes the dialog; only OK starts the unlink.
        builder.setNegativeButton(R.string.CANCEL, null);
        builder.setPositiveButton(R.string.OK, new UnlinkDialogListener());

        // The shown dialog is kept so onDetachedFromWindow can dismiss it.
        unlinkDialog = builder.show();
    }

    private void trackLinking(String providerName) {
        AnalyticsTrackerUtil.trackEvent(new TrackerEventBuilder()
                .setEvent("ThirdPartyAccountLinked")
                .addProperty("context", "account_management")
                .addProperty("service_provider", providerName)
                .build());
    }

    private void unlinkAccount() {
        showLoading();
        // The request carries the current userAccount, the same object onUnlinkSuccess later
        // removes from the user's list.
        RequestQueue.getInstance().queue(new UnlinkAccountRequest(userAccount, api, this));
    }

    @Override
    public void onUnlinkSuccess() {
        // With no current user, or a null or empty list, nothing is removed or persisted. The row
        // is still cleared to unlinked below.
        if (GlobalsUtil.CURRENT_USER != null && GlobalsUtil.CURRENT_USER.getUserAccountList() != null && !GlobalsUtil.CURRENT_USER.getUserAccountList().isEmpty()) {
            GlobalsUtil.CURRENT_USER.getUserAccountList().remove(userAccount);
            AccountUtil.setCurrentUser(getContext(), GlobalsUtil.CURRENT_USER);
        }

        userAccount = null;
        refreshLinkText();
        showDone();
    }

    /**
     * Must run after onFinishInflate, because it writes to providerName and providerIcon. A null
     * userAccount shows the unlinked state.
     */
    public void setProvider(Provider provider, UserAccount userAccount) {
        this.provider = provider;
        providerName.setText(provider.getTitle());
        this.userAccount = userAccount;
        provider.setIcon(providerIcon);
        refreshLinkText();

        // A disabled provider hides the whole row, but its state is still bound above.
        if (!provider.isEnabled(getContext())) {
            setVisibility(GONE);
        }
    }

    /**
     * Attached only to the positive button, so which is not checked.
     */
    private class UnlinkDialogListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            unlinkAccount();
        }
    }
}
