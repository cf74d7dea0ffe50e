package com.sydato.android.home;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.sydato.android.R;
import com.sydato.android.spaces.SpaceDownloadGroup;
import com.sydato.android.spaces.SpaceDrawerCloseEvent;
import com.sydato.android.spaces.view.OuterSpaceItemView;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.Space;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.util.HomeRefreshEvent;
import com.sydato.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.IOException;

/**
 * The home screen: the current space's explore feed, and a drawer listing the spaces on the
 * device. A space's link (gb://space/(uid)) handed to it adds that space.
 */
public class HomeActivity extends ObservableActivity {
    private DrawerLayout drawerLayout;
    private LinearLayout spacesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sticky: the feed takes it once it is attached
        EventBus.getDefault().postSticky(new HomeRefreshEvent(false));
        setContentView(R.layout.activity_home);
        drawerLayout = findViewById(R.id.drawerLayout);
        spacesList = findViewById(R.id.spacesList);
        if (getIntent().getData() != null) {
            download(getIntent().getData().getLastPathSegment());
        }
    }

    /**
     * Downloads the space of a gb://space/(uid) link in the background, then lists it and makes it
     * the current space; an unknown space only says so.
     */
    private void download(String uid) {
        // The download runs off the main thread. The current space is set and the drawer rebuilt
        // only back on the UI thread, as views may be touched only there.
        new Thread(() -> {
            try {
                new SpaceDownloadGroup(uid).download();
                runOnUiThread(() -> {
                    SpacesManager.get().setCurrentSpace(SpacesManager.get().getSpace(uid));
                    listSpaces();
                });
            } catch (IOException | RuntimeException e) {
                // Any IO or runtime failure of the download, not only an unknown space, ends in
                // the same "not found" toast.
                runOnUiThread(() -> ToastUtil.showToastCenter(this, R.string.SPACE_NOT_FOUND));
            }
        }).start();
    }

    /**
     * Lists the spaces again each time, as one may have been removed from its settings screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Registered only from onStart to onStop, so a drawer-close event posted while the screen
        // is stopped is not received.
        EventBus.getDefault().register(this);
        listSpaces();
    }

    private void listSpaces() {
        // The rows are cleared first, so calling this again from onStart or after a download never
        // lists a space twice.
        spacesList.removeAllViews();
        for (Space space : SpacesManager.get().getSpaces()) {
            // attachToRoot is false: the row takes the list's layout params but is added by hand
            // below.
            OuterSpaceItemView row = (OuterSpaceItemView) getLayoutInflater().inflate(R.layout.view_outer_space_item, spacesList, false);
            row.bindObject(space);
            spacesList.addView(row);
        }
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, the reverse of the order in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpaceDrawerCloseEvent event) {
        drawerLayout.closeDrawers();
    }
}
