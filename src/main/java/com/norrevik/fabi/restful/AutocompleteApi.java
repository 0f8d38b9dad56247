/*
 * Retrofit call that sends text and a focus value to the autocomplete path and parses the reply as
 * ServiceFeatures.
 */
package com.norrevik.fabi.restful;

import com.norrevik.fabi.model.ahamove.ServiceFeatures;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AutocompleteApi {
    @GET("autocomplete")
    Call<ServiceFeatures> searchAutocomplete(@Query("text") String text, @Query("focus") String focus);
}
