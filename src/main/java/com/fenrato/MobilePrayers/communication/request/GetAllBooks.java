/*
 * Retrofit service that sends a GET to GET_ALL_BOOKS_URL and has the response body converted into
 * a list of AllBook objects.
 */
package com.fenrato.MobilePrayers.communication.request;

import com.fenrato.MobilePrayers.communication.response.AllBook;
import com.fenrato.MobilePrayers.utils.APIUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetAllBooks {
    @GET(APIUtils.GET_ALL_BOOKS_URL)
    Call<List<AllBook>> getAllBooks();
}
