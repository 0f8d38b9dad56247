/*
 * Retrofit interface for debt reports: paged GETs of debt summaries, of VAT invoices within a time
 * range, and of one customer's sales in debt, plus a POST that sends a TransactionFilter for debt
 * reconciliation. Each paged GET scopes results by company, brand and store query parameters.
 */
package com.norrevik.fabi.restful;

import app.net.response.OtherResponse;
import app.net.response.PagedDebtSummaryResponse;
import app.net.response.SaleVatInvoicesResponse;
import app.net.response.StoreFResponse;

import com.norrevik.fabi.model.other.TransactionFilter;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface DebtReportApi {
    @GET("v3/report/pos-client/debt")
    Call<PagedDebtSummaryResponse> getDebt(@Query("company_uid") String orgId, @Query("brand_uid") String merchantId, @Query("list_store_uid") String listStoreUid,
                                  @Query("page") int page, @Query("results_per_page") int resultsPerPage);

    /**
     * The listStoreUid argument is sent under the store_uid key, not list_store_uid as in the
     * other two queries. startDate and endDate go out as long values in the query string.
     */
    @GET("v3/pos-client/vat-invoice")
    Call<SaleVatInvoicesResponse> getVatInvoices(@Query("company_uid") String orgId, @Query("brand_uid") String merchantId, @Query("store_uid") String listStoreUid,
                                       @Query("start_date") long startDate, @Query("end_date") long endDate, @Query("page") int page, @Query("results_per_page") int resultsPerPage);

    @GET("v3/report/pos-client/sales-in-debt")
    Call<StoreFResponse> getSalesInDebt(@Query("company_uid") String orgId, @Query("brand_uid") String merchantId, @Query("list_store_uid") String listStoreUid,
                                        @Query("customer_phone") String customPhone, @Query("page") int page, @Query("results_per_page") int resultsPerPage);

    @POST("v3/report/pos-client/debt-reconcile")
    Call<OtherResponse> reconcileDebt(@Body TransactionFilter customerDebtRequest);
}
