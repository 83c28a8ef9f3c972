/*
 * Holds a list of AllBook objects behind a getter and setter, with the field bound to a JSON key
 * through Gson's @SerializedName.
 */
package com.fenrato.MobilePrayers.communication.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllBookParent {
    @SerializedName("")
    private List<AllBook> allBooks;

    public List<AllBook> getAllBooks() {
        return allBooks;
    }

    public void setAllBooks(List<AllBook> allBooks) {
        this.allBooks = allBooks;
    }
}
