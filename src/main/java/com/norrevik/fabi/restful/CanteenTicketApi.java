/*
 * Retrofit endpoints for canteen tickets: creating and updating a ticket share one path and differ
 * only by POST and PUT, while the statistic call posts the same ticket body to a sub-path.
 */
package com.norrevik.fabi.restful;

import app.net.response.FoodbookItemResponse;
import app.net.response.InboxListResponse2;
import app.net.response.OtherResponse;

import com.norrevik.fabi.model.canteen.CanteenTicket;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

public interface CanteenTicketApi {
    @POST("v3/forward/canteen/pos-client/internal/pos/ticket")
    Call<FoodbookItemResponse> createTicket(@Body CanteenTicket ticket);

    @PUT("v3/forward/canteen/pos-client/internal/pos/ticket")
    Call<OtherResponse> updateTicket(@Body CanteenTicket ticket);

    @POST("v3/forward/canteen/pos-client/internal/pos/ticket/statistic")
    Call<InboxListResponse2> createTicketStatistic(@Body CanteenTicket ticket);
}
