package com.norrevik.fabi.restful;

import com.google.gson.JsonObject;

import app.net.response.StringResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface WebhookApi {

    /**
     * The leading slash resolves from the base URL's host root and drops any base path.
     */
    @GET("/{token}/sendMessage")
    Call<StringResponse> sendTelegramMessage(@Path("token") String token, @Query("chat_id") String vPosName, @Query("text") String body);

	/**
	 * There is no leading slash, so this path is resolved relative to the base URL path.
	 */
	@POST("webhooks/{chatid}/{token}")
	Call<StringResponse> postWebhook(@Path("token") String token, @Path("chatid") String chatid, @Body JsonObject body);
}
