package com.sydato.android.identity.util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A Retrofit callback that can be told to drop its reply, as when a newer request replaces it.
 */
abstract class IgnorableCallback<T> : Callback<T> {
    /**
     * Once set, both replies and failures are dropped; setting it back to false lets a later one
     * through.
     */
    private var ignored = false

    fun setIgnored(ignored: Boolean) {
        this.ignored = ignored
    }

    /**
     * Subclasses implement these shorter forms, which are not passed the Call.
     */
    abstract fun onResponse(response: Response<T>)

    abstract fun onFailure(t: Throwable)

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (!ignored) onResponse(response)
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (!ignored) onFailure(t)
    }
}
