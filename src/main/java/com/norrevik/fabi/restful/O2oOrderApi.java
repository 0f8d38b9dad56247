/*
 * Retrofit interface for O2O table ordering. GETs keyed by store and brand, some also by table,
 * read device orders, waiter calls and pending requests. POSTs sync state, list device orders or
 * requests, and submit a final bill for a Sale. Three methods post to the same device-order-list
 * path with different request and response types.
 */
package com.norrevik.fabi.restful;

import app.net.response.InboxListResponse;
import app.net.response.ObjectListResponse;
import app.net.response.DmRevisionObjectsResponse;
import app.net.response.SaleSessionResponse;
import app.net.response.StringResponse;

import com.norrevik.fabi.model.sale.Sale;

import sync.O2oSyncRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface O2oOrderApi {
    @GET("v3/forward/o2o/pos-client/device-order")
    Call<DmRevisionObjectsResponse> getDeviceOrder(@Query("store_id") String storeId, @Query("brand_id") String brandId,
                                                   @Query("table_name") String tableName, @Query("table_id") String tableId);

    @GET("v3/forward/o2o/pos-client/device-call-waiter")
    Call<ObjectListResponse> callWaiter(@Query("store_id") String storeId, @Query("brand_id") String brandId,
                                                @Query("table_name") String tableName, @Query("table_id") String tableId);

    @GET("v3/forward/o2o/pos-client/request")
    Call<InboxListResponse> getRequest(@Query("store_id") String storeId, @Query("brand_id") String brandId);

    @POST("v3/forward/o2o/pos-client/sync")
    Call<StringResponse> syncO2o(@Body O2oSyncRequest request);

    @POST("v3/forward/o2o/pos-client/device-order-list")
    Call<DmRevisionObjectsResponse> queryDeviceOrderList(@Body DmRevisionObjectsResponse request);


    /**
     * This has the same path and types as queryDeviceOrderList, and the two differ only by name.
     * getDeviceOrderList below parses the same endpoint as ObjectListResponse.
     */
    @POST("v3/forward/o2o/pos-client/device-order-list")
    Call<DmRevisionObjectsResponse> fetchDeviceOrderList(@Body DmRevisionObjectsResponse request);

    @POST("v3/forward/o2o/pos-client/device-order-list")
    Call<ObjectListResponse> getDeviceOrderList(@Body ObjectListResponse request);

    @POST("v3/forward/o2o/pos-client/device-request-list")
    Call<ObjectListResponse> getDeviceRequestList(@Body ObjectListResponse request);

    /**
     * This is the only path here outside the v3/forward/o2o prefix. Being relative, it still
     * resolves against the same base URL.
     */
    @POST("table-orders/o2o/api/v1/pos_android/sale_session/final_bill")
    Call<SaleSessionResponse> submitFinalBill(@Body Sale sale);
}
