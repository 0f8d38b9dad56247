/*
 * Retrofit endpoints for deposits and table reservations. Deposits are created from a Sale and
 * listed by brand, store and company. Reservations are listed, fetched by code, and updated in
 * status or table assignment. Every path begins with a slash, so Retrofit resolves it against the
 * host root and drops any path part of the base URL.
 */
package com.norrevik.fabi.restful;

import app.net.response.DepositItemListResponse;
import app.net.response.DepositListResponse;
import app.net.response.DepositResponse;
import app.net.response.DmSaleResponse;
import app.net.response.PagedSaleResponse;

import com.norrevik.fabi.model.deposit.Reservation;
import com.norrevik.fabi.model.deposit.ReservationTableAssignment;
import com.norrevik.fabi.model.sale.Sale;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface DepositApi {
    @PUT("/api/v3/forward/booking/reservations/update-tables")
    Call<DepositResponse> updateReservationTables(@Body ReservationTableAssignment assignment);

    @POST("/api/v1/deposit")
    Call<DmSaleResponse> createDeposit(@Body Sale requestBody);

    /**
     * Reservations are filtered by pos_parent, pos_id, a date and a status string; date is a long
     * and is always sent.
     */
    @GET("/api/v3/forward/booking/reservations/get-list-fb")
    Call<DepositItemListResponse> listReservations(@Query("pos_parent") String posParent, @Query("pos_id") String posId,
                                                    @Query("date") long date, @Query("status") String status);

    @GET("/api/v1/deposit")
    Call<PagedSaleResponse> listDeposits(@Query("brand_uid") String brandUid, @Query("store_uid") String storeUid,
                                          @Query("company_uid") String companyUid, @Query("status") String status);

    /**
     * Unlike listDeposits, this filters by a start and end date rather than by a status.
     */
    @GET("/api/v1/deposit/items")
    Call<DepositListResponse> listDepositItems(@Query("brand_uid") String brandUid, @Query("store_uid") String storeUid,
                                                @Query("company_uid") String companyUid, @Query("start_date") long startDate, @Query("end_date") long endDate);

    @GET("/api/v3/forward/booking/reservations/get-info-fb")
    Call<DepositResponse> getReservationInfo(@Query("code") String code, @Query("pos_parent") String posParent);

    @PUT("/api/v3/forward/booking/reservations/update-status")
    Call<DepositResponse> updateReservationStatus(@Body Reservation reservation);
}
