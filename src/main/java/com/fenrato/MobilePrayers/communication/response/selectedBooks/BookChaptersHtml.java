/*
 * One chapter of a book as received from the server: its number, title, color and list of
 * Sections. It is Parcelable so it can travel in intents and bundles, with the constructor and
 * writeToParcel using the same field order.
 */
package com.fenrato.MobilePrayers.communication.response.selectedBooks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BookChaptersHtml implements Parcelable {
    private String number;
    private String title;
    private String color;
    private List<Sections> sections;

    protected BookChaptersHtml(Parcel in) {
        number = in.readString();
        title = in.readString();
        color = in.readString();
        // writeTypedList writes a null list as a marker, and createTypedArrayList turns that
        // marker back into null, so a chapter without sections keeps a null list.
        sections = in.createTypedArrayList(Sections.CREATOR);
    }

    public static final Creator<BookChaptersHtml> CREATOR = new Creator<BookChaptersHtml>() {
        @Override
        public BookChaptersHtml createFromParcel(Parcel in) {
            return new BookChaptersHtml(in);
        }

        @Override
        public BookChaptersHtml[] newArray(int size) {
            return new BookChaptersHtml[size];
        }
    };

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    /**
     * Color is the only field with a setter; the other fields come only from Gson or from a
     * Parcel.
     */
    public void setColor(String color) {
        this.color = color;
    }

    public List<Sections> getSections() {
        return sections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(title);
        dest.writeString(color);
        dest.writeTypedList(sections);
    }
}
