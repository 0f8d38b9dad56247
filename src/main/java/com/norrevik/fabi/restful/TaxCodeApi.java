/*
 * Retrofit call that looks up a tax code and maps the reply to ExtraVatResponse.
 */
package com.norrevik.fabi.restful;

import app.net.response.ExtraVatResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TaxCodeApi {
    @GET("search-by-tax-code")
    Call<ExtraVatResponse> searchByTaxCode(@Query("tax_code") String taxCode);
}
