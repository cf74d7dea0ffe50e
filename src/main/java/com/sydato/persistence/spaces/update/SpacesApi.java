/*
 * Retrofit declarations for reading a space by its uid and the product identifiers of its guides;
 * each returns an unexecuted Call.
 */
package com.sydato.persistence.spaces.update;

import com.sydato.persistence.Space;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface SpacesApi {

    @GET("spaces/{uid}")
    Call<Space> getSpace(@Path("uid") String uid);

    /** The product identifiers of the space's guides. */
    @GET("spaces/{uid}/guides")
    Call<List<String>> getGuides(@Path("uid") String uid);
}
