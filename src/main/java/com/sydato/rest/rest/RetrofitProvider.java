package com.sydato.rest.rest;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.sydato.rest.Settings;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit interfaces of the backend, all sharing one Gson.
 */
public class RetrofitProvider {
    /**
     * Gson instances are thread-safe, so one instance serves every API and caller.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    /**
     * A host with a path must end in a slash, or Retrofit's builder throws.
     */
    public static <T> T newApi(Class<T> api, String host) {
        return new Retrofit.Builder()
                .baseUrl(host)
                // as Retrofit does on a device, also where the VM is not Dalvik (Robolectric)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .build()
                .create(api);
    }

    /**
     * Uses the configured backend host.
     */
    public static <T> T newBuilderApi(Class<T> api) {
        return newApi(api, Settings.getAPIHost(null));
    }
}
