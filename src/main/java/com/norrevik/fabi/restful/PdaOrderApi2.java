package com.norrevik.fabi.restful;

import app.net.response.DmConfigPdaNetResponse;
import app.net.response.DmRemoveSaleResponse;
import app.net.response.DmSaleResponse;
import app.net.response.LockSaleListResponse;
import app.net.response.LockSaleResponse;
import app.net.response.PagedSaleResponse;
import app.net.response.PdaNetGResponse;
import app.net.response.PdaSaleListResponse;

import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.model.pdanet.PdaSyncRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * API cho luồng PDA Order ({@code v1/pda-order/...}).
 */

public interface PdaOrderApi2 {

    // ----- Đơn hàng -----

    @POST("v1/pda-order/orders/replace")
    Call<LockSaleResponse> replaceOrders(@Body PdaOrder body);

    // ----- Khóa đơn -----

    @POST("v1/pda-order/orders/lock")
    Call<LockSaleResponse> lockOrders(@Body PdaOrder body);

    // ----- Đơn bán -----

    /** POST v1/pda-order/sales — gửi dữ liệu đơn bán. */
    @POST("v1/pda-order/sales")
    Call<PdaNetGResponse> createSale(@Body PdaSaleData body);

    // ----- Truy vấn đơn POS -----

    /** GET v1/pda-order/pos/sales — danh sách đơn POS theo {@code status}. */
    @GET("v1/pda-order/pos/sales")
    Call<PdaSaleListResponse> fetchPosSales(
            @Query("company_uid") String companyUid,
            @Query("brand_uid") String brandUid,
            @Query("store_uid") String storeUid,
            @Query("status") String status
    );

    /** GET v1/pda-order/orders/sync — đồng bộ đơn của cửa hàng. */
    @GET("v1/pda-order/orders/sync")
    Call<LockSaleListResponse> syncOrders(
            @Query("company_uid") String companyUid,
            @Query("brand_uid") String brandUid,
            @Query("store_uid") String storeUid
    );

    /** POST v1/pda-order/configs — lưu cấu hình. */
    @POST("v1/pda-order/configs")
    Call<DmConfigPdaNetResponse> saveConfigs(@Body PdaSyncRequest body);

    // ----- Đơn POS -----

    /** DELETE v1/pda-order/pos/sale — xóa 1 đơn POS theo {@code tran_id}. */
    @DELETE("v1/pda-order/pos/sale")
    Call<DmRemoveSaleResponse> deletePosSale(
            @Query("company_uid") String companyUid,
            @Query("brand_uid") String brandUid,
            @Query("store_uid") String storeUid,
            @Query("tran_id") String orderId
    );

    /** GET v1/pda-order/pos/sales — danh sách đơn POS theo {@code status}. */
    @GET("v1/pda-order/pos/sales")
    Call<PdaSaleListResponse> queryPosSalesByStatus(
            @Query("company_uid") String companyUid,
            @Query("brand_uid") String brandUid,
            @Query("store_uid") String storeUid,
            @Query("status") String status
    );

    // ----- Truy vấn đơn -----

    /** GET v1/pda-order/sales — danh sách đơn theo {@code is_pos_syn}. */
    @GET("v1/pda-order/sales")
    Call<PagedSaleResponse> getSalesForPosSync(
            @Query("company_uid") String companyUid,
            @Query("brand_uid") String brandUid,
            @Query("store_uid") String storeUid,
            @Query("is_pos_syn") String isPosSync
    );

    /** GET v1/pda-order/sales — lọc đơn theo khu vực/bàn. */
    @GET("v1/pda-order/sales")
    Call<PagedSaleResponse> getSalesByArea(
            @Query("company_uid") String companyUid,
            @Query("brand_uid") String brandUid,
            @Query("store_uid") String storeUid,
            @Query("area_id") String areaId,
            @Query("table_id") String tableId
    );

    /** GET v1/pda-order/view-sale-order — xem chi tiết 1 đơn theo {@code tran_id}. */
    @GET("v1/pda-order/view-sale-order")
    Call<DmSaleResponse> viewSaleOrder(@Query("company_uid") String companyUid,
                                       @Query("brand_uid") String brandUid,
                                       @Query("store_uid") String storeUid,
                                       @Query("tran_id") String tranId);

    /** POST v1/pda-order/pos/sales — gửi dữ liệu đơn bán POS. */
    @POST("v1/pda-order/pos/sales")
    Call<PdaNetGResponse> createPosSale(@Body PdaSaleData body);

    // ----- Hủy đồng bộ / mở khóa -----

    /** DELETE v1/pda-order/pos/desync — hủy đồng bộ POS của cửa hàng. */
    @DELETE("v1/pda-order/pos/desync")
    Call<LockSaleResponse> desyncPos(@Query("company_uid") String companyUid,
                                     @Query("brand_uid") String brandUid,
                                     @Query("store_uid") String storeUid);

    /** DELETE v1/pda-order/orders/unlock — mở khóa đơn theo {@code device_code}. */
    @DELETE("v1/pda-order/orders/unlock")
    Call<LockSaleResponse> unlockOrders(@Query("company_uid") String companyUid,
                                        @Query("brand_uid") String brandUid,
                                        @Query("store_uid") String storeUid,
                                        @Query("device_code") String deviceCode);

}
