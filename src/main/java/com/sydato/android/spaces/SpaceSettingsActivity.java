/*
 * Shows one stored space's icon and name and lets the user remove that space from the device.
 * start passes only the uid, and onCreate looks the space up again through SpacesManager. The
 * remove button is hidden for the space whose uid equals the app's own space_uid resource. After
 * the user confirms in RemoveSpaceDialogBuilder, removal signs the user out for gated SSO spaces
 * and drops the space from SpacesManager. It then unlinks guides shared with other spaces, queues
 * deletion of guides linked to only one space, logs an analytics event and closes the screen.
 */
package com.sydato.android.spaces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sydato.analytics.AnalyticsTrackerUtil;
import com.sydato.android.R;
import com.sydato.android.network.DeleteGuide;
import com.sydato.android.spaces.view.SpaceIconView;
import com.sydato.android.util.AppStateUtil;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.GuideToSpaceRelation;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.Space;
import com.sydato.persistence.SpaceDao;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper;
import com.sydato.persistence.spaces.SpacesManager;
import com.sydato.ui.component.ComponentProgressIndeterminateOverlay;
import com.sydato.ui.util.ActionBarUtil;
import com.sydato.ui.util.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

public class SpaceSettingsActivity extends ObservableActivity {
    private static final String SPACE_UID_KEY = "space_uid";

    private SpaceIconView spaceIcon;
    private TextView spaceName;
    private Button removeSpaceButton;
    private ComponentProgressIndeterminateOverlay progress;

    private Space space;
    private SpaceDao dao;

    /**
     * Only the uid travels in the intent, so onCreate must be able to find the space in
     * SpacesManager.
     */
    public static void start(Context context, Space space) {
        Intent intent = new Intent(context, SpaceSettingsActivity.class);
        intent.putExtra(SPACE_UID_KEY, space.getUid());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String spaceUid = getIntent().getStringExtra(SPACE_UID_KEY);

        this.dao = new GuidebookDatabase(this).newAppSession().getSpaceDao();
        this.space = SpacesManager.get().getSpace(spaceUid);
        setContentView(R.layout.activity_space_settings);
        getSupportActionBar().setTitle(R.string.SPACE_SETTINGS);
        ActionBarUtil.setBackButtonIcon(
                this,
                DrawableUtil.tintColorInt(
                        this,
                        R.drawable.ic_arrowback_24,
                        ContextCompat.getColor(this, R.color.navbar_icon_primary)
                )
        );

        spaceIcon = findViewById(com.sydato.kcr.android.R.id.spaceIcon);
        spaceName = findViewById(com.sydato.kcr.android.R.id.spaceName);
        removeSpaceButton = findViewById(R.id.removeSpaceButton);
        progress = findViewById(com.sydato.chat.R.id.progress);

        spaceIcon.setSpace(space);
        spaceName.setText(space.getName());

        // Removal runs only through the confirmation dialog's callback, never directly on the
        // button tap.
        removeSpaceButton.setOnClickListener(view -> RemoveSpaceDialogBuilder.show(
                view.getContext(),
                () -> onRemoveSpace()
        ));

        // The app's built-in space cannot be removed, so its button is hidden; every other space
        // shows it.
        boolean isDefaultSpace = space.getUid().equals(getResources().getString(R.string.space_uid));
        removeSpaceButton.setVisibility(isDefaultSpace ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the screen but still falls through to the superclass handler.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void onRemoveSpace() {
        progress.setVisibility(View.VISIBLE);

        // A gated SSO space requires sign-in, so the session is ended before the space itself is
        // removed.
        if (this.space.isGatedSsoSpace())
            AppStateUtil.onUserSignedOut(this);
        SpacesManager.get().remove(this.space);

        // The guides are looked up by the uid string, so they can still be found after the space
        // object has left SpacesManager.
        final GuideSet guides = GuideSet.forSpace(space.getUid());
        final GuideToSpaceRelationWrapper relations = new GuideToSpaceRelationWrapper(this);
        List<Guide> guidesToDelete = new ArrayList<>();
        for (final Guide g : guides) {
            GuideToSpaceRelation relation = relations.getRelation(g.getProductIdentifier());
            // A guide with no relation record is left on the device untouched.
            if (relation == null) {
                continue;
            } else if (relation.getSpaces().size() == 1) {
                guidesToDelete.add(g);
            } else {
                // A guide shared with other spaces stays on the device; only this space's link is
                // removed and the relation is saved.
                relation.removeSpace(this.space);
                relations.update(relation);
            }
        }

        // Deletions are gathered first and queued after the loop, so each guide's relation has
        // been handled before any deletion is queued.
        for (final Guide g : guidesToDelete) {
            DeleteGuide deleteGuide = new DeleteGuide(g.getProductIdentifier(), g.getGuideId(), space.getUid(), this);
            deleteGuide.queueSerial();
        }

        createTrackerEvent();
        // The screen closes as soon as the deletions are queued, without waiting for them to
        // finish, so the progress overlay shows only briefly.
        finish();
    }

    @Override
    public boolean usesChameleon() {
        return false;
    }

    private void createTrackerEvent() {
        AnalyticsTrackerUtil.trackEvent(new SpaceTrackerEventBuilder(space, "SpaceDeletedFromDevice")
                .build());
    }
}
