/*
 * Gson target for a selected book's reply, which wraps its chapters in bookChaptersHtml; that list
 * is null if the reply lacks the field.
 */
package com.fenrato.MobilePrayers.communication.response.selectedBooks;

import java.util.List;

public class SelectedBooks {
    private List<BookChaptersHtml> bookChaptersHtml;

    public List<BookChaptersHtml> getBookChaptersHtml() {
        return bookChaptersHtml;
    }
}
