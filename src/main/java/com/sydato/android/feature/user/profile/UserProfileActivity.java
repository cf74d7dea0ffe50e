package com.sydato.android.feature.user.profile;

import android.os.Bundle;
import android.view.Menu;

import com.sydato.android.R;
import com.sydato.android.feature.user.profile.ui.UserProfileContainerView;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * The signed-in user's profile: header, messages, alerts and connections.
 */
public class UserProfileActivity extends ObservableActivity implements UserProfileContainerView.PageChangeListener {
    /** Set while a redirect opens the profile at a page, so opening alerts that way is no visit. */
    public static boolean REDIRECTED;

    private boolean showSearch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        UserProfileContainerView profile = findViewById(R.id.profile);
        profile.setListener(this);
        profile.setView(GlobalsUtil.CURRENT_USER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_profile, menu);
        menu.findItem(R.id.search).setVisible(showSearch);
        return true;
    }

    @Override
    public void showSearchMenuItem(boolean show) {
        showSearch = show;
        invalidateOptionsMenu();
    }
}
