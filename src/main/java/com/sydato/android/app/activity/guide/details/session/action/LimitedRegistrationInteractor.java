/*
 * Talks to RegistrationApi for one session. registerOrWaitlist picks register or waitlist from the
 * stored counts and reports the answer's count and waitlist flag to the Listener. On a 409 from
 * register it moves on to the waitlist when the session keeps one. unregister is separate and
 * static: it stores the count from the answer and posts CapacityRefreshEvent, with no listener,
 * and it drops failures. sessionData travels as the Authorization header of each call.
 */
package com.sydato.android.app.activity.guide.details.session.action;

import android.content.Context;

import com.sydato.android.app.activity.guide.details.session.CapacityRefreshEvent;
import com.sydato.android.app.activity.guide.details.session.EventLimitedData;
import com.sydato.android.app.activity.guide.details.session.RegistrationApi;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.guide.GuideEvent;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes a place in a session with limited places on the server: registers while places are
 * left, else joins the waitlist.
 */
public class LimitedRegistrationInteractor {
    private final RegistrationApi api;
    private final Listener listener;
    private final GuideEvent session;
    private final String sessionData;

    public interface Listener {
        void onRegistered(GuideEvent session, int registeredAttendees, boolean waitlisted);

        void onRegistrationFailed();
    }

    public LimitedRegistrationInteractor(Context context, RegistrationApi api, Listener listener, GuideEvent session,
                                         String productId, String sessionData) {
        this.api = api;
        this.listener = listener;
        this.session = session;
        this.sessionData = sessionData;
    }

    /**
     * The session is read through EventLimitedData, which throws when the session requires
     * registration without its counts.
     */
    public void registerOrWaitlist() {
        EventLimitedData data = new EventLimitedData(session);
        // Unknown counts are -1, so a session with neither count reads as full and goes to the
        // waitlist. With capacity 50, 50 registrations pick waitlist and 49 pick register.
        boolean full = data.getRegisteredAttendees() >= data.getMaxCapacity();
        Call<RegistrationApi.Registration> call = full
                ? api.waitlist(session.getGuideId(), session.getId(), sessionData)
                : api.register(session.getGuideId(), session.getId(), sessionData);
        call.enqueue(new Callback<RegistrationApi.Registration>() {
            @Override
            public void onResponse(Call<RegistrationApi.Registration> call, Response<RegistrationApi.Registration> response) {
                // A successful answer without a body falls through to the checks below and ends as
                // a failure.
                if (response.isSuccessful() && response.body() != null) {
                    listener.onRegistered(session, response.body().registeredAttendees, response.body().waitlisted);
                } else if (response.code() == 409 && !full && data.getWaitlist()) {
                    // Full on the server, though not by the app's count: the user joins the waitlist.
                    api.waitlist(session.getGuideId(), session.getId(), sessionData).enqueue(this);
                } else {
                    // Any other error, or a 409 on a waitlist request chosen up front or for a
                    // session without a waitlist, ends in onRegistrationFailed.
                    listener.onRegistrationFailed();
                }
            }

            @Override
            public void onFailure(Call<RegistrationApi.Registration> call, Throwable t) {
                // Network or parsing failures report the same failure as an error answer.
                listener.onRegistrationFailed();
            }
        });
    }

    /**
     * Gives up the user's place, or place on the waitlist, in the session; its new count is kept.
     */
    public static void unregister(Context context, GuideEvent session) {
        // Builds its own API for the context's host and takes the token from BaseSessionState, so
        // it needs no interactor instance.
        RetrofitProvider.newApi(RegistrationApi.class, Settings.getAPIHost(context))
                .unregister(session.getGuideId(), session.getId(), BaseSessionState.getInstance().getData())
                .enqueue(new Callback<RegistrationApi.Registration>() {
                    @Override
                    public void onResponse(Call<RegistrationApi.Registration> call, Response<RegistrationApi.Registration> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            session.setRegisteredAttendees(response.body().registeredAttendees);
                            // Stores the count in the store of the session's own guide.
                            Persistence.GUIDE_SESSION.get(session.getGuideId()).getGuideEventDao().update(session);
                            new CapacityRefreshEvent(session).post();
                        }
                    }

                    @Override
                    public void onFailure(Call<RegistrationApi.Registration> call, Throwable t) {
                    }
                });
    }
}
