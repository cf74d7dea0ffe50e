/*
 * Declares the backend's profile endpoints as a Retrofit interface. Each method returns an
 * unexecuted Call whose relative path is resolved against the base URL given when the API is
 * built. Path parameters fill in the user id, and the provider or other user's id where needed.
 */
package com.sydato.android.network;

import com.sydato.android.model.Credentials;
import com.sydato.android.model.LinkAccountResponse;
import com.sydato.models.Connection;
import com.sydato.models.User;
import com.sydato.persistence.cache.ActivityFeedEvent;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The backend's calls for a user's profile: sign-in, linked accounts, alerts and connections.
 */
public interface ProfileApi {
    /** Signs in with "email" and "password"; answers with the user. */
    @POST("sessions")
    Call<User> signIn(@Body Map<String, String> emailAndPassword);

    /**
     * Retrofit fills the path from the arguments, so user 7 and provider "p" post to
     * users/7/accounts/p, with the credentials as the body.
     */
    @POST("users/{userId}/accounts/{provider}")
    Call<LinkAccountResponse> linkAccount(@Path("userId") long userId, @Path("provider") String provider, @Body Credentials credentials);

    /**
     * Same path as linking, with DELETE; there is no body either way and the response carries
     * nothing.
     */
    @DELETE("users/{userId}/accounts/{provider}")
    Call<Void> unlinkAccount(@Path("userId") long userId, @Path("provider") String provider);

    @GET("users/{userId}/alerts")
    Call<List<ActivityFeedEvent>> getAlerts(@Path("userId") long userId);

    /**
     * Posts to alerts/read with no body. The response has no content, so only success or failure
     * matters.
     */
    @POST("users/{userId}/alerts/read")
    Call<Void> markAlertsRead(@Path("userId") long userId);

    @GET("users/{userId}/connections")
    Call<List<Connection>> getConnections(@Path("userId") long userId);

    /**
     * otherId is the id of the connected user to remove from userId's connections.
     */
    @DELETE("users/{userId}/connections/{otherId}")
    Call<Void> removeConnection(@Path("userId") long userId, @Path("otherId") long otherId);
}
