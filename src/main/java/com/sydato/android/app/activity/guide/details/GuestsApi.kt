/*
 * Retrofit request for an item's guest list; the guide id and schedule item id fill the path.
 */
package com.sydato.android.app.activity.guide.details

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface GuestsApi {

    @GET("guides/{guideId}/schedule-items/{itemId}/guests")
    fun getGuests(@Path("guideId") guideId: Int, @Path("itemId") itemId: Long): Call<List<Guest>>
}
