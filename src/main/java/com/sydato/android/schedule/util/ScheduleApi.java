package com.sydato.android.schedule.util;

import com.sydato.persistence.AdHocScheduleItem;
import com.sydato.persistence.EventConnection;
import com.sydato.persistence.MyScheduleItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The user's schedule of a guide on the server: the sessions on it, their ad hoc items, and the
 * sessions the user's connections attend.
 */
public interface ScheduleApi {

    /**
     * Every call sends the token as the Authorization header exactly as given. Paths are relative
     * to the API host the caller builds the client with.
     */
    @GET("guides/{guideId}/my-schedule")
    Call<List<MyScheduleItem>> mySchedule(@Path("guideId") int guideId, @Header("Authorization") String token);

    @GET("guides/{guideId}/adhoc-items")
    Call<List<AdHocScheduleItem>> adHocItems(@Path("guideId") int guideId, @Header("Authorization") String token);

    /**
     * The server answers with a single item.
     */
    @POST("guides/{guideId}/adhoc-items")
    Call<AdHocScheduleItem> addAdHocItem(@Path("guideId") int guideId, @Header("Authorization") String token, @Body AdHocScheduleItem item);

    @GET("guides/{guideId}/schedule-connections")
    Call<List<EventConnection>> connections(@Path("guideId") int guideId, @Header("Authorization") String token);
}
