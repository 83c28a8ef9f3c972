/*
 * Retrofit GET on the shared user endpoint that sends user id, action and password as query
 * parameters and receives the favourites as a map from string keys to FavItem.
 */
package com.fenrato.MobilePrayers.communication.request;

import com.fenrato.MobilePrayers.communication.response.FavItem;
import com.fenrato.MobilePrayers.utils.APIUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GetAllFavroite {
    @GET(APIUtils.LOGIN_URL + "?")
    Call<Map<String, FavItem>> getAllFavItem(@Query("userId") String userId,
                               @Query("action") String action,
                               @Query("password") String password);
}
