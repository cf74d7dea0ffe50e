/*
 * Once onCreate is called with an item id, fetches that ad hoc item's guests from the backend and
 * shows them through a BindableAdapter of GuestItemView rows; without an id nothing is fetched.
 */
package com.sydato.android.app.activity.guide.details

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.android.R
import com.sydato.bindableadapter.BindableAdapter
import com.sydato.crashlogger.CrashLogger
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.rest.rest.RetrofitProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the guests of an ad hoc item with their answers, as the backend has them.
 */
class AllGuestView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    fun onCreate(scheduleItemId: Long?, guide: Guide) {
        // The layout manager is set before the null check, so the list still lays out, empty, when
        // there is no item.
        layoutManager = LinearLayoutManager(context)
        if (scheduleItemId == null) return

        RetrofitProvider.newBuilderApi(GuestsApi::class.java).getGuests(guide.guideId, scheduleItemId).enqueue(object : Callback<List<Guest>> {
            override fun onResponse(call: Call<List<Guest>>, response: Response<List<Guest>>) {
                // Retrofit calls back on the main thread. An error response has no body, so it
                // shows as an empty list.
                adapter = BindableAdapter<Guest, GuestItemView>(R.layout.guest_item_view).apply { addItems(response.body() ?: emptyList()) }
            }

            override fun onFailure(call: Call<List<Guest>>, t: Throwable) {
                CrashLogger.logException(t)
            }
        })
    }
}
