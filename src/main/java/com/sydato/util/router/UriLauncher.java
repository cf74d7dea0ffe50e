package com.sydato.util.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.feature.user.profile.UserProfileActivity;
import com.sydato.android.session_verification.AttendanceRecordActivity;
import com.sydato.android.session_verification.SessionVerificationActivity;
import com.sydato.module_common.GuideParams;

/**
 * Opens the app's gb:// links at their screens; other links go to whatever app views them.
 */
public class UriLauncher {

    public static Intent getIntent(String url, Context context) {
        Uri uri = Uri.parse(url);
        if ("gb".equals(uri.getScheme()) && "profile".equals(uri.getHost())) {
            return new Intent(context, UserProfileActivity.class);
        }
        String screen = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : null;
        if ("gb".equals(uri.getScheme()) && "guide".equals(uri.getHost()) && ("attendance-verification".equals(screen) || "attendance-record".equals(screen))) {
            Intent intent = new Intent(context, "attendance-record".equals(screen) ? AttendanceRecordActivity.class : SessionVerificationActivity.class)
                    .putExtra(SessionVerificationActivity.SESSION_ID, Long.parseLong(uri.getQueryParameter("sessionId")));
            new GuideParams(Long.parseLong(uri.getPathSegments().get(0))).setAsExtras(intent);
            return intent;
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void launch(String url, Context context) {
        context.startActivity(getIntent(url, context));
    }
}
