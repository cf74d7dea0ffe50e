package com.sydato.android.util;

import android.content.Context;

import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

public class AppStateUtil {

    /**
     * Forgets the signed-in user and tells the screens that follow the user.
     */
    public static void onUserSignedOut(Context context) {
        // Cleared before posting, so listeners read the null user.
        GlobalsUtil.CURRENT_USER = null;
        new CurrentUserUpdatedEvent().post();
    }
}
