/*
 * Retrofit GET on the shared user endpoint that asks for the note kept for one prayer title,
 * sending user id, password, title and action as query parameters.
 */
package com.fenrato.MobilePrayers.communication.request;

import com.fenrato.MobilePrayers.communication.response.NoteResponse;
import com.fenrato.MobilePrayers.utils.APIUtils;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetNote {
    @GET(APIUtils.LOGIN_URL+"?")
    public Call<NoteResponse> getNote(@Query("userId") String userId,
                                    @Query("action") String action,
                                    @Query("prayerTitle") String prayerTitle,
                                    @Query("password") String password);

}
