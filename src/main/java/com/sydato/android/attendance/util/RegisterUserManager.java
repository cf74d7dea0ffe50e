package com.sydato.android.attendance.util;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sydato.attendees.NetworkingApi;
import com.sydato.attendees.event.AttendeeDataUpdatedEvent;
import com.sydato.models.GBPermission;
import com.sydato.models.User;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's attendee data as last loaded from the backend: their QR badge, and their
 * permissions in the guide, handed to the PermissionManager.
 */
public class RegisterUserManager {
    private static final RegisterUserManager INSTANCE = new RegisterUserManager();

    /** QR badges by user id. */
    private final Map<Long, String> qrBadges = new HashMap<>();

    public static RegisterUserManager get() {
        return INSTANCE;
    }

    /** The badge, or null while none has been loaded for the signed-in user. */
    public String getQrBadge() {
        User user = GlobalsUtil.CURRENT_USER;
        // Keyed by user id, so after a change of user the earlier user's badge is not returned.
        return user == null ? null : qrBadges.get(user.getId());
    }

    /** Loads the signed-in user's attendee data in the guide, then posts AttendeeDataUpdatedEvent. */
    public void refreshAttendeeCache(final Guide guide) {
        // Needs a signed-in user. The id is taken now, so the answer is filed under the user who
        // asked.
        final long userId = GlobalsUtil.CURRENT_USER.getId();
        RetrofitProvider.newBuilderApi(NetworkingApi.class).getCurrentAttendee(guide.getGuideId(), userId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null && response.body().has("permissions")) {
                    JsonArray permissions = response.body().getAsJsonArray("permissions");
                    // Every permission is set each time: true when its enum name is in the array,
                    // otherwise false. Permissions missing from the answer are therefore turned
                    // off.
                    for (GBPermission permission : GBPermission.values()) {
                        PermissionManager.getInstance().setPermission(guide.getProductIdentifier(), permission, permissions.contains(new JsonPrimitive(permission.name())));
                    }
                }
                // The event is posted only when a badge came back. An answer holding permissions
                // alone posts nothing.
                if (response.isSuccessful() && response.body() != null && response.body().has("qr_badge")) {
                    qrBadges.put(userId, response.body().get("qr_badge").getAsString());
                    new AttendeeDataUpdatedEvent().post();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed call leaves the earlier badge and permissions as they were.
                Log.w("RegisterUserManager", "attendee data not loaded", t);
            }
        });
    }
}
