/*
 * Runs each queued request's blocking Retrofit call on one shared background thread, in the order
 * queued, and posts the outcome back to the main thread. queue calls onPreExecute and createCall
 * on the caller's thread first, then hands the call to the single-thread executor.
 */
package com.sydato.rest;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs backend requests one after another off the main thread.
 */
public class RequestQueue {
    private static final RequestQueue INSTANCE = new RequestQueue();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static RequestQueue getInstance() {
        return INSTANCE;
    }

    public <T> void queue(final BaseRequest<T> request) {
        request.onPreExecute();
        final Call<T> call = request.createCall();
        executor.execute(() -> {
            Runnable result;
            try {
                // A non-2xx reply becomes onError with code and message, such as "404 Not Found";
                // an IOException, such as no connection, becomes onError(null).
                Response<T> response = call.execute();
                result = response.isSuccessful() ? () -> request.onSuccess(response.body())
                        : () -> request.onError(response.code() + " " + response.message());
            } catch (IOException e) {
                result = () -> request.onError(null);
            }
            new Handler(Looper.getMainLooper()).post(result);
        });
    }
}
