/*
 * Retrofit interface for KDS calls: a GET of item details as raw JSON, and two POSTs of a KdsOrder
 * to one update path that parse the reply either as raw JSON or as DmPdaWrapKdsResponse.
 */
package com.norrevik.fabi.restful;

import app.net.response.DmPdaWrapKdsResponse;

import com.norrevik.fabi.model.kds.KdsOrder;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface KdsApi {
    @GET("v1/kds-dine/detail-item")
    Call<com.google.gson.JsonObject> getKdsDetailItems();

    @POST("v1/kds-dine/kds-update-order")
    Call<com.google.gson.JsonObject> updateKdsOrder(@Body KdsOrder kdsOrder);

    @POST("v1/kds-dine/kds-update-order")
    Call<DmPdaWrapKdsResponse> updateKdsOrderWithResponse(@Body KdsOrder kdsOrder);
}
