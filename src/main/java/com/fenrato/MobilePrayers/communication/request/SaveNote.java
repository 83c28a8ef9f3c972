/*
 * Retrofit service that posts a note for one prayer title to the shared user endpoint, with user
 * id and password identifying the user.
 */
package com.fenrato.MobilePrayers.communication.request;

import com.fenrato.MobilePrayers.communication.response.LoginResponse;
import com.fenrato.MobilePrayers.utils.APIUtils;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SaveNote {
    @FormUrlEncoded
    @POST(APIUtils.LOGIN_URL)
    public Call<LoginResponse> saveNote(@Field("userId") String userId,
                                     @Field("action") String action,
                                     @Field("prayerTitle") String prayerTitle,
                                     @Field("password") String password,
                                     @Field("note") String note);

}
