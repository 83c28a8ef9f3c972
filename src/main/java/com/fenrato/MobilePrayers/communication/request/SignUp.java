/*
 * Retrofit service that registers an account by posting email, first and last name, password and
 * an action value as form fields to the shared user endpoint.
 */
package com.fenrato.MobilePrayers.communication.request;

import com.fenrato.MobilePrayers.communication.response.LoginResponse;
import com.fenrato.MobilePrayers.utils.APIUtils;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SignUp {
    /**
     * The reply is read as LoginResponse, the same type the login and password calls return.
     */
    @FormUrlEncoded
    @POST(APIUtils.LOGIN_URL)
    public Call<LoginResponse> signUp(@Field("email") String email,
                                     @Field("firstName") String firstName,
                                     @Field("lastName") String lastName,
                                     @Field("password") String password,
                                     @Field("action") String action);


}
