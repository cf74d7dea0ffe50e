/*
 * Picks one of two layouts in onCreate by whether a user is signed in. After a successful sign-in
 * it swaps to the profile layout in place, without restarting the activity. The profile container
 * reports page changes through showSearchMenuItem, which redraws the options menu, and the menu
 * appears only once a user is signed in.
 */
package com.sydato.android.feature.user.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sydato.android.R;
import com.sydato.android.feature.user.profile.edit_settings.EditSettingsActivity;
import com.sydato.android.feature.user.profile.ui.UserProfileContainerView;
import com.sydato.android.network.ProfileApi;
import com.sydato.android.util.AccountUtil;
import com.sydato.models.User;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.BaseRequest;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * The signed-in user's profile: header, messages, alerts and connections. Signed out, it offers
 * the sign-in with email and password.
 */
public class UserProfileActivity extends ObservableActivity implements UserProfileContainerView.PageChangeListener {
    /** Set while a redirect opens the profile at a page, so opening alerts that way is no visit. */
    public static boolean REDIRECTED;

    /**
     * Starts true, so search shows until a profile page turns it off.
     */
    private boolean showSearch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The signed-in check runs only when the activity is created.
        if (GlobalsUtil.CURRENT_USER == null) {
            setContentView(R.layout.activity_sign_in);
            findViewById(R.id.signIn).setOnClickListener(v -> signIn());
        } else {
            showProfile();
        }
    }

    private void showProfile() {
        // Replaces the sign-in layout when reached from a successful sign-in.
        setContentView(R.layout.activity_user_profile);
        UserProfileContainerView profile = findViewById(R.id.profile);
        profile.setListener(this);
        profile.setView(GlobalsUtil.CURRENT_USER);
        // Redraws the menu, which was suppressed while signed out.
        invalidateOptionsMenu();
    }

    private void signIn() {
        Map<String, String> form = new HashMap<>();
        // The email is trimmed but the password is not, so spaces in a password are kept.
        form.put("email", ((TextView) findViewById(R.id.email)).getText().toString().trim());
        form.put("password", ((TextView) findViewById(R.id.password)).getText().toString());
        // If either field is empty, a toast appears and no request is sent.
        if (form.get("email").isEmpty() || form.get("password").isEmpty()) {
            ToastUtil.showToastCenter(this, R.string.SIGN_IN_EMPTY);
            return;
        }
        RequestQueue.getInstance().queue(new BaseRequest<User>() {
            @Override
            protected Call<User> createCall() {
                return RetrofitProvider.newBuilderApi(ProfileApi.class).signIn(form);
            }

            @Override
            public void onSuccess(User user) {
                // The user must be stored first, because showProfile reads CURRENT_USER.
                AccountUtil.setCurrentUser(UserProfileActivity.this, user);
                showProfile();
            }

            @Override
            public void onError(@Nullable String type) {
                // A null type gives the generic error; any non-null type means the sign-in itself
                // was rejected.
                ToastUtil.showToastCenter(UserProfileActivity.this, type == null ? R.string.ERROR : R.string.SIGN_IN_FAILED);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_profile, menu);
        menu.findItem(R.id.search).setVisible(showSearch);
        // The menu is still inflated, but returning false keeps it hidden while no user is signed
        // in.
        return GlobalsUtil.CURRENT_USER != null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.editSettings) {
            startActivity(new Intent(this, EditSettingsActivity.class));
            return true;
        }
        // Items other than edit settings go to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showSearchMenuItem(boolean show) {
        showSearch = show;
        invalidateOptionsMenu();
    }
}
