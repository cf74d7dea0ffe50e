package com.sydato.android.session_verification

import com.sydato.models.scanning.IdentityScanResult
import com.sydato.models.scanning.ScanAttendeeResponse
import com.sydato.models.scanning.ScanAttendeeUser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The backend's session check-in calls: a scanned code, and the session's attendance records.
 */
interface CheckInApi {
    /**
     * Paths are relative to the base URL of the builder API.
     */
    @POST("sessions/{sessionId}/scans")
    fun scan(@Path("sessionId") sessionId: Long, @Body scan: IdentityScanResult): Call<ScanAttendeeResponse>

    @GET("sessions/{sessionId}/attendance")
    fun records(@Path("sessionId") sessionId: Long): Call<List<ScanAttendeeUser>>

    /**
     * PUT checks the user in and DELETE on the same path checks them out.
     */
    @PUT("sessions/{sessionId}/attendance/{userId}")
    fun verify(@Path("sessionId") sessionId: Long, @Path("userId") userId: Long): Call<Void>

    @DELETE("sessions/{sessionId}/attendance/{userId}")
    fun unverify(@Path("sessionId") sessionId: Long, @Path("userId") userId: Long): Call<Void>
}

/**
 * Enqueues the call and hands its response to done, or null when no response came.
 */
fun <T> Call<T>.onDone(done: (Response<T>?) -> Unit) = enqueue(object : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) = done(response)

    override fun onFailure(call: Call<T>, t: Throwable) = done(null)
})
