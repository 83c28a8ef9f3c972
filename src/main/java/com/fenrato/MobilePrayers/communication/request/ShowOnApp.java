/*
 * Retrofit GET on the books endpoint that fetches one book's content, chosen by its id, as a
 * SelectedBooks object.
 */
package com.fenrato.MobilePrayers.communication.request;

import com.fenrato.MobilePrayers.communication.response.selectedBooks.SelectedBooks;
import com.fenrato.MobilePrayers.utils.APIUtils;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ShowOnApp {
    @GET(APIUtils.GET_ALL_BOOKS_URL+"?bookId=")
    Call<SelectedBooks> getSelectedBooks(@Query("bookId") String bookId);
}
