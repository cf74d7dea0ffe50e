package com.sydato.util.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's gb:// links.
 */
public class UriLauncher {

    /**
     * The intent that opens the screen a gb:// link names.
     */
    public static Intent getIntent(String uri, Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }
}
