package com.sydato.rest;

import androidx.annotation.Nullable;

import retrofit2.Call;

/**
 * A backend call run by the RequestQueue; the callbacks come on the main thread.
 */
public abstract class BaseRequest<T> {

    /** The call to run; made on the main thread when the request is queued. */
    protected abstract Call<T> createCall();

    /** Runs on queueing, before the call. */
    public void onPreExecute() {
    }

    /**
     * Gets the body of a 2xx reply, on the main thread; it can be null, for a reply with no
     * content.
     */
    public abstract void onSuccess(T result);

    /**
     * @param type the HTTP status and reason of a refused call, such as "409 Conflict"; null when
     *             the backend could not be reached
     */
    public abstract void onError(@Nullable String type);
}
