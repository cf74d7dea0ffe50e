/*
 * Sends the user's ad hoc schedule items to the backend and fetches them back, using the session
 * token from BaseSessionState. Both methods return quietly when no one is signed in. Neither
 * blocks: each enqueues a Retrofit call and logs a network failure. A successful download is
 * written into the local ad hoc item table, and the schedule screens are then told through
 * ScheduleUtil.
 */
package com.sydato.android.schedule.adhoc.util;

import android.content.Context;

import com.sydato.android.schedule.util.ScheduleApi;
import com.sydato.android.schedule.util.ScheduleUtil;
import com.sydato.crashlogger.CrashLogger;
import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.AdHocScheduleItemDao;
import com.sydato.persistence.BaseSessionState;
import com.sydato.persistence.GuidebookDatabase;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the user's ad hoc items of the open guide on the server, when signed in.
 */
public class AdHocScheduleUtil {

    private static ScheduleApi api(Context context) {
        // A new API instance is built for every call, with the host read from settings at that
        // time.
        return RetrofitProvider.newApi(ScheduleApi.class, Settings.getAPIHost(context));
    }

    /**
     * Brings the user's ad hoc items from the server and tells the schedule screens.
     */
    public static void syncDown(Context context) {
        Guide guide = GlobalsUtil.GUIDE;
        String token = BaseSessionState.getInstance().getData();
        // Needs an open guide and a session token; without either there is nothing to fetch.
        if (guide == null || token == null) {
            return;
        }
        // The callback keeps only the application context, so a pending call does not hold the
        // caller's activity.
        Context app = context.getApplicationContext();
        api(app).adHocItems(guide.getGuideId(), token).enqueue(new Callback<List<AdHocScheduleItem>>() {
            @Override
            public void onResponse(Call<List<AdHocScheduleItem>> call, Response<List<AdHocScheduleItem>> response) {
                if (response.isSuccessful()) {
                    AdHocScheduleItemDao dao = new GuidebookDatabase(app).newAppSession().getAdHocScheduleItemDao();
                    // Server items replace local rows with the same key, all in one transaction.
                    // Local items the server did not return are kept.
                    dao.insertOrReplaceInTx(response.body());
                    // Sent only after a successful write, so screens reload once the new items are
                    // stored.
                    ScheduleUtil.sendMyScheduleMessage(app);
                }
            }

            @Override
            public void onFailure(Call<List<AdHocScheduleItem>> call, Throwable t) {
                CrashLogger.logException(t);
            }
        });
    }

    /**
     * Keeps a new ad hoc item on the server too.
     */
    public static void syncUp(Context context, AdHocScheduleItem item) {
        String token = BaseSessionState.getInstance().getData();
        // Without a session the item stays on the device only.
        if (token == null) {
            return;
        }
        api(context).addAdHocItem(item.getGuideId(), token, item).enqueue(new Callback<AdHocScheduleItem>() {
            // The server's reply is not used; the locally stored item is left as it was.
            @Override
            public void onResponse(Call<AdHocScheduleItem> call, Response<AdHocScheduleItem> response) {
            }

            @Override
            public void onFailure(Call<AdHocScheduleItem> call, Throwable t) {
                CrashLogger.logException(t);
            }
        });
    }
}
