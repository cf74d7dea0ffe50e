/*
 * Describes the Retrofit call that asks the backend to enrich a scanned identity, with its JSON
 * request and reply shapes.
 */
package com.sydato.android.identity.util

import com.google.gson.annotations.SerializedName
import com.sydato.models.scanning.IdentityScanResult
import com.sydato.persistence.util.GlobalsUtil
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The backend's identity call: a scanned attendee as the signed-in user (the header) sees them.
 */
internal interface IdentityApi {
    /**
     * The default is read on each call made without userId, so it follows sign-in; when signed out
     * it is null and Retrofit leaves the header out.
     */
    @POST("identity/enrich")
    fun enrichScanResult(@Body body: EnrichScanResultRequestBody,
                         @Header("User-Id") userId: Long? = GlobalsUtil.CURRENT_USER?.id): Call<EnrichedScanResult>
}

class EnrichScanResultRequestBody(@SerializedName("id") val id: String?) {
    companion object {
        fun fromScanResult(scanResult: IdentityScanResult) = EnrichScanResultRequestBody(scanResult.id)
    }
}

/**
 * Gson fills it from the reply, mapping connection_state onto ConnectionCardPresenter.State.
 */
internal class EnrichedScanResult(
        @SerializedName("connection_state") val connectionState: ConnectionCardPresenter.State,
        @SerializedName("legacy_user_id") val legacyUserId: String,
        @SerializedName("invitation_id") val invitationId: Int?,
        @SerializedName("first_name") val firstName: String?,
        @SerializedName("last_name") val lastName: String?,
        @SerializedName("avatar_url") val avatarUrl: String?)
