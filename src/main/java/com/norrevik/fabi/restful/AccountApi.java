/*
 * Retrofit interface for account calls: login posts LoginCredentials, getCurrentUser fetches the
 * current user with no parameters, and refreshToken posts the same credential type to get a string
 * response.
 */
package com.norrevik.fabi.restful;

import app.net.response.StringResponse;
import app.net.response.DmItemOfResponse;

import app.account.LoginCredentials;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AccountApi {

    @POST("accounts/v1/user/login")
    Call<DmItemOfResponse> login(@Body LoginCredentials loginCredentials);

    @GET("accounts/v1/user/me")
    Call<DmItemOfResponse> getCurrentUser();

    @POST("accounts/v1/user/refresh-token")
    Call<StringResponse> refreshToken(@Body LoginCredentials loginCredentials);
}
