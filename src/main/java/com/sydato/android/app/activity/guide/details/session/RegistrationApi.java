package com.sydato.android.app.activity.guide.details.session;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The user's place in a session with limited places: registering, joining its waitlist and giving
 * the place up. Each answers with the session's registrations and whether the user waits.
 */
public interface RegistrationApi {

    /**
     * The token goes out as the Authorization header exactly as passed; callers pass the session
     * data string.
     */
    @POST("guides/{guideId}/sessions/{sessionId}/register")
    Call<Registration> register(@Path("guideId") int guideId, @Path("sessionId") long sessionId, @Header("Authorization") String token);

    @POST("guides/{guideId}/sessions/{sessionId}/waitlist")
    Call<Registration> waitlist(@Path("guideId") int guideId, @Path("sessionId") long sessionId, @Header("Authorization") String token);

    @DELETE("guides/{guideId}/sessions/{sessionId}/registration")
    Call<Registration> unregister(@Path("guideId") int guideId, @Path("sessionId") long sessionId, @Header("Authorization") String token);

    /**
     * Both fields are primitives, so an answer lacking one reads as 0 or false.
     */
    class Registration {
        public int registeredAttendees;
        public boolean waitlisted;
    }
}
