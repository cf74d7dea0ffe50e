/*
 * Shows one stored session. makeIntent packs the guide's params and the session id, and onCreate
 * loads the session from the guide's local store and fills the video header, quick info and
 * description. getSession hands the session to the views inside through SessionDetailsContext. The
 * session tools fragment is added only for users who have the attendee verifying permission on the
 * guide's product.
 */
package com.sydato.android.app.activity.guide.details.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sydato.android.R;
import com.sydato.android.app.activity.guide.details.Link;
import com.sydato.android.app.activity.guide.details.QuickInfoView;
import com.sydato.android.model.QuickInfoItem;
import com.sydato.android.schedule.details.fragment.SessionToolsFragment;
import com.sydato.android.schedule.details.view.EventVideoHeaderView;
import com.sydato.models.GBPermission;
import com.sydato.module_common.GuideParams;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.permissions.PermissionManager;

/**
 * The details of a session: its tracks, video, quick info and description, and the session tools
 * for the guide's attendance managers.
 */
public class SessionDetailsActivity extends SessionDetailsContext {
    private static final String SESSION_ID = "sessionId";

    private GuideEvent session;

    public static Intent makeIntent(Context context, long guideId, long sessionId) {
        Intent intent = new Intent(context, SessionDetailsActivity.class).putExtra(SESSION_ID, sessionId);
        new GuideParams(guideId).setAsExtras(intent);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing session id reads as 0.
        session = Persistence.GUIDE_SESSION.get(getGuide().getId()).getGuideEventDao().load(getIntent().getLongExtra(SESSION_ID, 0));
        setTitle(session.getName());
        setContentView(R.layout.activity_session_details);

        Gson gson = new Gson();
        // A session without a link string gets a Link with no video URL rather than null;
        // otherwise the JSON is read into a Link.
        String links = session.getLinkString();
        ((EventVideoHeaderView) findViewById(R.id.videoHeader)).initialize(links == null ? new Link(null) : gson.fromJson(links, Link.class));

        QuickInfoView quickInfo = findViewById(R.id.quickInfo);
        // With no quick info JSON the view is hidden; otherwise the JSON array becomes
        // QuickInfoItem entries.
        if (session.getQuickInfo() == null) {
            quickInfo.setVisibility(View.GONE);
        } else {
            quickInfo.setAdapter(gson.fromJson(session.getQuickInfo(), QuickInfoItem[].class));
        }
        ((TextView) findViewById(R.id.description)).setText(session.getDescription());

        // On recreation savedInstanceState is set and the fragment manager restores the earlier
        // fragment, so adding it again would show the tools twice.
        if (savedInstanceState == null && PermissionManager.getInstance().hasPermission(getGuide().getProductIdentifier(), GBPermission.GUIDE_VERIFY_ATTENDEE)) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sessionTools, SessionToolsFragment.newInstance(getGuide().getId(), session.getId()))
                    .commit();
        }
    }

    @Override
    public GuideEvent getSession() {
        return session;
    }
}
