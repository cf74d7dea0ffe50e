/*
 * Shows a user's public profile from the User passed to start. The title is their name, and the
 * contact view gets the user plus whether it is the signed-in one. The remove button queues a
 * backend request deleting the connection between the signed-in user and this user. On success
 * ConnectionChangedEvent is posted and the screen closes; on error a toast shows and the screen
 * stays.
 */
package com.sydato.attendees.publicprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sydato.android.R;
import com.sydato.android.network.ProfileApi;
import com.sydato.attendees.ConnectionChangedEvent;
import com.sydato.models.User;
import com.sydato.models.util.UserUtil;
import com.sydato.module_common.activity.ObservableActivity;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.BaseRequest;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.ToastUtil;

import retrofit2.Call;

/**
 * A user's public profile: their name and the contact details they share with connections.
 */
public class PublicProfileActivity extends ObservableActivity {
    private static final String EXTRA_USER = "user";

    public static void start(Context context, User user) {
        // The User goes in as a Serializable extra, which onCreate reads back, so the screen
        // expects it to be set.
        context.startActivity(new Intent(context, PublicProfileActivity.class).putExtra(EXTRA_USER, user));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_profile);
        User user = (User) getIntent().getSerializableExtra(EXTRA_USER);
        setTitle(UserUtil.getName(this, user.getFirstName(), user.getLastName()));
        PublicProfileContactInfoView contactInfo = findViewById(R.id.contactInfo);
        contactInfo.setContent(user, user.equals(GlobalsUtil.CURRENT_USER));
        findViewById(R.id.removeConnection).setOnClickListener(v -> removeConnection(user));
    }

    private void removeConnection(User user) {
        RequestQueue.getInstance().queue(new BaseRequest<Void>() {
            @Override
            protected Call<Void> createCall() {
                // The call is built when the queue runs it, reading the host and the signed-in
                // user's id at that point, so a user must be signed in.
                return RetrofitProvider.newApi(ProfileApi.class, Settings.getAPIHost(PublicProfileActivity.this))
                        .removeConnection(GlobalsUtil.CURRENT_USER.getId(), user.getId());
            }

            @Override
            public void onSuccess(Void result) {
                new ConnectionChangedEvent().post();
                finish();
            }

            @Override
            public void onError(String type) {
                ToastUtil.showToastCenter(PublicProfileActivity.this, R.string.ERROR);
            }
        });
    }
}
