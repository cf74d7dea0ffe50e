/*
 * queue() puts the request on the shared RequestQueue only when there is both a guide and a
 * session token. createCall builds the call to the guide's schedule-connections endpoint.
 * onSuccess replaces the stored EventConnection rows with the reply and sends the My Schedule
 * message so screens can reload.
 */
package com.sydato.android.schedule.util;

import android.app.Activity;
import android.content.Context;

import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.EventConnection;
import com.sydato.persistence.EventConnectionDao;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.BaseRequest;
import com.sydato.rest.RequestQueue;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.List;

import retrofit2.Call;

/**
 * Fetches which sessions of the guide the user's connections are on (when signed in), keeps them
 * as the EventConnection rows and tells the schedule screens.
 */
public class ScheduleConnectionsRequest extends BaseRequest<List<EventConnection>> {
    private final Context context;
    private final Guide guide;
    /**
     * Read once, when the request is built; a later sign-in or sign-out does not change this
     * instance. It is sent as the Authorization header.
     */
    private final String token = BaseSessionState.getInstance().getData();

    public ScheduleConnectionsRequest(Activity activity, Guide guide) {
        // Only the application context is kept, so the request holds no reference to the activity.
        this.context = activity.getApplicationContext();
        this.guide = guide;
    }

    public void queue() {
        // With no guide or token, nothing is sent and neither callback runs.
        if (guide != null && token != null) {
            RequestQueue.getInstance().queue(this);
        }
    }

    @Override
    protected Call<List<EventConnection>> createCall() {
        // The host comes from Settings for this context, and a new API instance is made for each
        // call.
        return RetrofitProvider.newApi(ScheduleApi.class, Settings.getAPIHost(context)).connections(guide.getGuideId(), token);
    }

    @Override
    public void onSuccess(List<EventConnection> connections) {
        EventConnectionDao dao = new GuidebookDatabase(context).newAppSession().getEventConnectionDao();
        // deleteAll has no guide filter, so rows of every guide are removed before this guide's
        // list is inserted in one transaction.
        dao.deleteAll();
        dao.insertInTx(connections);
        // Sent only after the rows are stored, so listeners read the new connections.
        ScheduleUtil.sendMyScheduleMessage(context);
    }

    @Override
    public void onError(String type) {
    }
}
