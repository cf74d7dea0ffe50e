package com.sydato.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sydato.models.User;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.eventbus.CurrentUserUpdatedEvent;

/**
 * The signed-in user: GlobalsUtil.CURRENT_USER, kept in the preferences so it outlives the
 * process. The profile screen's sign-in hands its user to setCurrentUser.
 */
public class AccountUtil {
    private static final String PREFERENCES = "account";
    private static final String KEY_USER = "current_user";

    /** Sets and keeps the signed-in user (null: signed out) and tells the screens. */
    public static void setCurrentUser(Context context, User user) {
        // Memory, session state and preferences are all set before the event, so listeners see the
        // new user.
        GlobalsUtil.CURRENT_USER = user;
        BaseSessionState.getInstance().setData(user == null ? null : String.valueOf(user.getId()));
        // A null value removes the key, so restoreCurrentUser then yields no user.
        preferences(context).edit().putString(KEY_USER, user == null ? null : RetrofitProvider.getGson().toJson(user)).apply();
        new CurrentUserUpdatedEvent().post();
    }

    /** Called when the app starts: the user kept last becomes the signed-in user again. */
    public static void restoreCurrentUser(Context context) {
        // Unlike setCurrentUser, this posts no CurrentUserUpdatedEvent.
        String json = preferences(context).getString(KEY_USER, null);
        GlobalsUtil.CURRENT_USER = json == null ? null : RetrofitProvider.getGson().fromJson(json, User.class);
        // Session data is the user id as text, for example "42", or null when no user was kept.
        BaseSessionState.getInstance().setData(json == null ? null : String.valueOf(GlobalsUtil.CURRENT_USER.getId()));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
