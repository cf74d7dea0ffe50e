package com.sydato.android.schedule.util;

import android.app.Activity;
import android.content.Context;

import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.EventConnection;
import com.sydato.persistence.EventConnectionDao;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches which sessions of the guide the user's connections attend (when signed in), keeps them
 * as the EventConnection rows and tells the schedule screens.
 */
public class ScheduleConnectionsRequest implements Callback<List<EventConnection>> {
    private final Context context;
    private final Guide guide;

    public ScheduleConnectionsRequest(Activity activity, Guide guide) {
        this.context = activity.getApplicationContext();
        this.guide = guide;
    }

    public void queue() {
        String token = BaseSessionState.getInstance().getData();
        if (guide != null && token != null) {
            RetrofitProvider.newApi(ScheduleApi.class, Settings.getAPIHost(context)).connections(guide.getGuideId(), token).enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<List<EventConnection>> call, Response<List<EventConnection>> response) {
        if (response.isSuccessful()) {
            EventConnectionDao dao = new GuidebookDatabase(context).newAppSession().getEventConnectionDao();
            dao.deleteAll();
            dao.insertInTx(response.body());
            ScheduleUtil.sendMyScheduleMessage(context);
        }
    }

    @Override
    public void onFailure(Call<List<EventConnection>> call, Throwable t) {
        CrashLogger.logException(t);
    }
}
