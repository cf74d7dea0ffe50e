package com.sydato.android.identity;

import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.identity.view.IdentityMyCodeView;
import com.sydato.android.identity.view.IdentityScanView;
import com.sydato.android.identity.view.IdentityStackViewPager;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * The attendee identity screen of a guide (GuideParams in its intent): the signed-in user's own
 * code, and the scanner that connects with other attendees by theirs.
 */
public class IdentityActivity extends GuideActivity {
    private IdentityStackViewPager pager;
    private IdentityScanView scanView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        pager = findViewById(R.id.identityPager);
        scanView = findViewById(R.id.identityScan);
        // The scanner always gets the guide, while the my-code view gets it only when a user is
        // signed in.
        scanView.setGuide(getGuide());
        if (GlobalsUtil.CURRENT_USER != null) {
            ((IdentityMyCodeView) findViewById(R.id.identityMyCode)).setGuide(getGuide());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, since the user may sign in on the profile screen and come back.
        scanView.setLoggedIn(GlobalsUtil.CURRENT_USER != null);
        pager.onResume();
    }

    @Override
    protected void onPause() {
        // The pager pauses before super.onPause, the reverse of the order in onResume.
        pager.onPause();
        super.onPause();
    }
}
