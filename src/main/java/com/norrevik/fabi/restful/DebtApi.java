/*
 * Retrofit endpoints for debt customers and debt transactions, each returning a Call that the
 * caller must execute or enqueue. Paths are relative to the client's base URL. Query values passed
 * as null are left out of the request, while the int and long parameters are always sent. Several
 * methods share one path and differ only in their query parameters or in the response class Gson
 * maps the reply to.
 */
package com.norrevik.fabi.restful;

import app.net.response.DmItemDataResponse;
import app.net.response.MfAResponse;
import app.net.response.OtherResponse;
import app.net.response.SaleDetailAllResponse;
import app.net.response.SaleDetailMfListResponse;
import app.net.response.SaleDetailMfResponse;
import app.net.response.StoreSaleDetailResponse;

import debt.Customer;
import debt.Transaction;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DebtApi {
    /**
     * start_date and end_date are longs and so always sent; search is dropped when null.
     */
    @GET("v1/debts/transactions/days")
    Call<SaleDetailAllResponse> listDebtTransactionsByDays(@Query("company_uid") String companyUid, @Query("brand_uid") String brandUid, @Query("store_uid") String storeUid,
                                                            @Query("start_date") long startDate, @Query("end_date") long endDate, @Query("search") String search);

    @PUT("v1/debts/transactions/{id}")
    Call<DmItemDataResponse> updateDebtTransaction(@Path("id") String id, @Body Transaction transaction);

    /**
     * Shares its path and parameters with listDebtCustomersInDebt; the two differ only in the
     * response class.
     */
    @GET("v1/debts/customers")
    Call<SaleDetailMfResponse> listDebtCustomers(@Query("company_uid") String companyUid, @Query("brand_uid") String brandUid, @Query("store_uid") String storeUid,
                                                  @Query("in_debt") int onlyInDebt);

    /**
     * The customer id goes in the path and the full Customer in the body; reallocateUnpaidAmount
     * also posts a Customer, but to a fixed path.
     */
    @PUT("v1/debts/customers/{id}")
    Call<MfAResponse> updateDebtCustomer(@Path("id") String id, @Body Customer customer);

    @DELETE("v1/debts/transactions/{id}")
    Call<DmItemDataResponse> deleteDebtTransaction(@Path("id") String id);

    @GET("v1/debts/customers")
    Call<StoreSaleDetailResponse> listDebtCustomersInDebt(@Query("company_uid") String companyUid, @Query("brand_uid") String brandUid, @Query("store_uid") String storeUid,
                                                           @Query("in_debt") int onlyInDebt);

    /**
     * Unfiltered transaction list for one customer. The ByType and ByPeriod variants use the same
     * path and add type and is_sale, and ByPeriod also adds a start and end date.
     */
    @GET("v1/debts/transactions")
    Call<SaleDetailAllResponse> listCustomerDebtTransactions(@Query("customer_uid") String customerUid);

    /**
     * Same customers path again, filtered by a search string instead of the in_debt flag.
     */
    @GET("v1/debts/customers")
    Call<SaleDetailMfResponse> searchDebtCustomers(@Query("company_uid") String companyUid, @Query("brand_uid") String brandUid, @Query("store_uid") String storeUid,
                                                    @Query("search") String search);

    @GET("v1/debts/customers/{id}")
    Call<MfAResponse> getDebtCustomer(@Path("id") String customerUid);

    @GET("v1/debts/transactions/paid-allocations")
    Call<SaleDetailMfListResponse> listPaidAllocations(@Query("debt_txn_uid") String debtUid, @Query("customer_uid") String customerUid);

    @POST("v1/debts/customers/reallocate-unpaid-amount")
    Call<OtherResponse> reallocateUnpaidAmount(@Body Customer customer);

    @GET("v1/debts/transactions")
    Call<SaleDetailAllResponse> listCustomerDebtTransactionsByType(@Query("customer_uid") String customerUid, @Query("type") String type, @Query("is_sale") int isSale);

    @POST("v1/debts/transactions")
    Call<DmItemDataResponse> createDebtTransaction(@Body Transaction transaction);

    /**
     * Looks up a transaction by store scope plus a phone number and tran_id.
     */
    @GET("v1/debts/transaction/last-transaction")
    Call<MfAResponse> getLastTransaction(@Query("company_uid") String companyUid, @Query("brand_uid") String brandUid, @Query("store_uid") String storeUid,
                                          @Query("phone") String phone, @Query("tran_id") String tranId);

    @GET("v1/debts/transactions")
    Call<SaleDetailAllResponse> listCustomerDebtTransactionsByPeriod(@Query("customer_uid") String customerUid, @Query("type") String type, @Query("is_sale") int isSale,
                                                                       @Query("start_date") long startDate, @Query("end_date") long endDate);
}
