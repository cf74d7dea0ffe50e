package com.sydato.util.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.android.feature.user.profile.UserProfileActivity;

/**
 * Opens the app's gb:// links at their screens; other links go to whatever app views them.
 */
public class UriLauncher {

    public static Intent getIntent(String url, Context context) {
        Uri uri = Uri.parse(url);
        if ("gb".equals(uri.getScheme()) && "profile".equals(uri.getHost())) {
            return new Intent(context, UserProfileActivity.class);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void launch(String url, Context context) {
        context.startActivity(getIntent(url, context));
    }
}
