/*
 * Retrofit service that posts only an email and an action value as form fields to the shared user
 * endpoint, reading the reply as a LoginResponse.
 */
package com.fenrato.MobilePrayers.communication.request;

import com.fenrato.MobilePrayers.communication.response.LoginResponse;
import com.fenrato.MobilePrayers.utils.APIUtils;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ResetPass {
    @FormUrlEncoded
    @POST(APIUtils.LOGIN_URL)
    public Call<LoginResponse> resetPass(@Field("email") String email,
                                     @Field("action") String action);


}
