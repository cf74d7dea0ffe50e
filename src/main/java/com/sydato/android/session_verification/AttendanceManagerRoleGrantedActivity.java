/*
 * Shows a one-time notice that the user may now verify attendees at a guide's sessions. The notice
 * is keyed by guide and user in the "roleGranted" preferences. start records the notice as shown
 * before it launches the activity, so once start has run for a pair, shouldShow returns false for
 * it.
 */
package com.sydato.android.session_verification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sydato.android.R;
import com.sydato.models.User;
import com.sydato.module_common.GuideParams;
import com.sydato.module_common.activity.GuideActivity;
import com.sydato.persistence.guideset.guide.Guide;

/**
 * Tells the user, once per guide, that they may now verify attendees at its sessions.
 */
public class AttendanceManagerRoleGrantedActivity extends GuideActivity {

    private static String key(Guide guide, User user) {
        // Guide 12 and user 34 give the key "12/34", so each guide and user pair has its own flag.
        return guide.getGuideId() + "/" + user.getId();
    }

    public static boolean shouldShow(Context context, Guide guide, User user) {
        // With no user it returns false and never builds a key; otherwise it is true until start
        // has stored the flag.
        return user != null && !context.getSharedPreferences("roleGranted", MODE_PRIVATE).getBoolean(key(guide, user), false);
    }

    public static void start(Context context, Guide guide, User user) {
        context.getSharedPreferences("roleGranted", MODE_PRIVATE).edit().putBoolean(key(guide, user), true).apply();
        Intent intent = new Intent(context, AttendanceManagerRoleGrantedActivity.class);
        new GuideParams(guide.getGuideId()).setAsExtras(intent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole screen is one padded TextView that names the guide, with no layout file.
        TextView message = new TextView(this);
        message.setText(getString(R.string.ATTENDANCE_MANAGER_GRANTED, getGuide().getName()));
        int padding = getResources().getDimensionPixelSize(R.dimen.base_h_padding_tight);
        message.setPadding(padding, padding, padding, padding);
        setContentView(message);
    }
}
