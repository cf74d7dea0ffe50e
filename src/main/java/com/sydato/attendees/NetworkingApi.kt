/*
 * Retrofit declarations for reading the user's attendee record in a guide, sending a connection
 * invitation and accepting one, with the JSON bodies they post.
 */
package com.sydato.attendees

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.sydato.models.Connection
import com.sydato.models.Invitation
import com.sydato.persistence.util.GlobalsUtil
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The backend's attendee networking calls, made as the signed-in user named in the header.
 */
interface NetworkingApi {
    /** The user's attendee data in a guide, with its "qr_badge". */
    @GET("guides/{guideId}/attendees/me")
    fun getCurrentAttendee(@Path("guideId") guideId: Int, @Header("User-Id") userId: Long?): Call<JsonObject>

    /**
     * The default reads CURRENT_USER at each call; when signed out it is null and Retrofit leaves
     * the User-Id header off.
     */
    @POST("invitations")
    fun sendInvitation(@Body payload: InvitationPayload, @Header("User-Id") userId: Long? = GlobalsUtil.CURRENT_USER?.id): Call<Invitation>

    @POST("invitations/{id}/accept")
    fun acceptInvitation(@Path("id") invitationId: Long, @Body payload: AcceptInvitationPayload,
                         @Header("User-Id") userId: Long? = GlobalsUtil.CURRENT_USER?.id): Call<Connection>
}

/**
 * Gson writes it as {"target_id": ..., "guide_id": ..., "method": ...} using the SerializedName
 * keys.
 */
class InvitationPayload(
        @SerializedName("target_id") val targetId: String,
        @SerializedName("guide_id") val guideId: Int,
        @SerializedName("method") val method: String)

/**
 * It is posted as {"method": ...}.
 */
class AcceptInvitationPayload(@SerializedName("method") val method: String)
