/*
 * Retrofit interface that POSTs to a script path, puts the given id into the URL and converts the
 * reply into Mbledost.
 */
package com.privinia.duit.FarmingSimulator.service;

import com.privinia.duit.FarmingSimulator.data.Mbledost;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface WebApi {

    @POST("macros/s/{id}/exec")
    Call<Mbledost> getMbledost(@Path("id") String id);

}
