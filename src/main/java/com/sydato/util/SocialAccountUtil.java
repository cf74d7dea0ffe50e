package com.sydato.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Intents that open a social account: in the provider's app when one is installed to take it,
 * else on the provider's website.
 */
public class SocialAccountUtil {

    public static Intent getOpenFacebookIntent(Context context, String uuid, String profileLink) {
        // The web fallback is the given profile link, not built from the uuid.
        return appOrWeb(context, "fb://profile/" + uuid, profileLink);
    }

    public static Intent getOpenTwitterIntent(Context context, String screenName) {
        // The screen name goes into both links as it is, without encoding.
        return appOrWeb(context, "twitter://user?screen_name=" + screenName, "https://twitter.com/" + screenName);
    }

    public static Intent getOpenLinkedinIntent(Context context, String screenName, String profileLink) {
        return appOrWeb(context, "linkedin://profile/" + screenName, profileLink);
    }

    private static Intent appOrWeb(Context context, String appUri, String webUrl) {
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse(appUri));
        // resolveActivity is null when no installed app takes the app link; the web address opens
        // instead.
        return app.resolveActivity(context.getPackageManager()) != null ? app : new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
    }
}
