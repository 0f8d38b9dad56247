/*
 * Retrofit interface for handheld order taking: creating, listing and viewing sales, listing
 * tables by area, locking or replacing orders, paying, reconciling, merging and splitting sales,
 * logging and reprinting prints, KDS notifications, QR-pay logs, O2O orders and cash sale orders.
 * Most POSTs send a PdaSaleData body. Lock and replace instead send a PdaOrder and return a
 * LockSaleResponse.
 */
package com.norrevik.fabi.restful;

import app.net.response.SaleDetailListResponse;
import app.net.response.LockSaleResponse;
import app.net.response.PagedSaleResponse;
import app.net.response.PdaNetGResponse;
import app.net.response.DmSaleResponse;
import app.net.response.SaleDetailsListResponse;
import app.net.response.DmRevisionListResponse;
import app.net.response.StringResponse;

import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.model.pdanet.PdaSaleData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PdaOrderApi {

    @POST("v1/pda-order/sales")
    Call<StringResponse> createSale(@Body PdaSaleData pdaSaleData);

    @GET("v1/pda-order/get-sales")
    Call<PagedSaleResponse> getSales(@Query("table_id") String tableId);

    @GET("v1/pda-order/view-sale-order")
    Call<DmSaleResponse> getSaleOrder(@Query("tran_id") String tranId);

    @GET("v1/pda-order/table")
    Call<DmRevisionListResponse> getTables(@Query("area_id") String areaId);

    /**
     * lockOrder and replaceOrder share a body and response type and differ only in their path.
     */
    @POST("v1/pda-order/orders/lock")
    Call<LockSaleResponse> lockOrder(@Body PdaOrder pdaOrder);

    @POST("v1/pda-order/orders/replace")
    Call<LockSaleResponse> replaceOrder(@Body PdaOrder pdaOrder);

    @POST("v1/pda-order/pay-sale-pos")
    Call<StringResponse> payPosSale(@Body PdaSaleData pdaSaleData);

    @POST("v1/pda-order/recon-bill")
    Call<StringResponse> reconBill(@Body PdaSaleData pdaSaleData);

    @POST("v1/pda-order/sale-merge")
    Call<PdaNetGResponse> mergeSale(@Body PdaSaleData pdaSaleData);

    @POST("v1/pda-order/sale-split")
    Call<PdaNetGResponse> splitSale(@Body PdaSaleData pdaSaleData);

    /**
     * This uses the same path as the reconBill POST and reads by the tranid query.
     */
    @GET("v1/pda-order/recon-bill")
    Call<StringResponse> getReconBill(@Query("tranid") String tranid);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * segment of the base URL, unlike the relative paths above. The same holds for every
     * slash-prefixed path below.
     */
    @POST("/v1/pda-order/log-print-order-hub")
    Call<StringResponse> logPrintOrderHub(@Body PdaSaleData pdaSaleData);

    @POST("/v1/pda-order/re-print-order")
    Call<StringResponse> reprintOrder(@Body PdaSaleData pdaSaleData);

    @GET("v1/pda-order/kds-notification")
    Call<SaleDetailListResponse> getKdsNotification(@Query("device_code") String deviceCode);

    @GET("v1/pda-order/log-order-qrpay")
    Call<StringResponse> getLogOrderQrPay(@Query("tranid") String tranid, @Query("payment_id") String paymentId);

    @POST("v1/pda-order/o2o-order")
    Call<DmSaleResponse> createO2oOrder(@Body PdaSaleData pdaSaleData);

    @GET("/v1/pda-order/o2o-order")
    Call<StringResponse> getO2oOrder(@Query("table_id") String tableId);

    /**
     * getSoOrderCash and getSoOrderCashAll hit one path, and the second just leaves out order_no.
     * deleteSoOrderCash uses the same path with DELETE and a tran_id query.
     */
    @GET("/v1/pda-order/so-order-cash")
    Call<SaleDetailsListResponse> getSoOrderCash(@Query("order_no") String orderNo);

    @GET("/v1/pda-order/so-order-cash")
    Call<SaleDetailsListResponse> getSoOrderCashAll();

    @DELETE("/v1/pda-order/so-order-cash")
    Call<StringResponse> deleteSoOrderCash(@Query("tran_id") String tranId);
}
