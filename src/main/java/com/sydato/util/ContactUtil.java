/*
 * Each method wraps its argument in a URI and returns an intent without starting it; only the
 * website passes through ActionBarUtil.addHttpToUrl, while the email and phone get mailto: and
 * tel: prefixes.
 */
package com.sydato.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sydato.ui.util.ActionBarUtil;

/**
 * Intents that open a website, a new email or the dialer.
 */
public class ContactUtil {

    public static Intent getOpenWebsiteIntent(Context context, String website) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(ActionBarUtil.addHttpToUrl(website, context)));
    }

    public static Intent getOpenEmailClientIntent(Context context, String email) {
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
    }

    public static Intent getOpenPhoneIntent(Context context, String phoneNumber) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    }
}
