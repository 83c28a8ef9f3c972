/*
 * A subsection under a Sections entry, with an id, number, title, HTML body and color. It is
 * Parcelable so it can be carried inside a parcelled Sections list. Only color has a setter; the
 * other fields are filled by Gson or read from a Parcel.
 */
package com.fenrato.MobilePrayers.communication.response.selectedBooks;

import android.os.Parcel;
import android.os.Parcelable;

public class SubSections implements Parcelable {
    private String id;
    private String number;
    private String title;
    private String html;
    private String color;

    /**
     * Reads the five strings in exactly the order writeToParcel writes them, so a new field must
     * be added at the same position in both methods.
     */
    protected SubSections(Parcel in) {
        id = in.readString();
        number = in.readString();
        title = in.readString();
        html = in.readString();
        color = in.readString();
    }

    public static final Creator<SubSections> CREATOR = new Creator<SubSections>() {
        @Override
        public SubSections createFromParcel(Parcel in) {
            return new SubSections(in);
        }

        @Override
        public SubSections[] newArray(int size) {
            return new SubSections[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getTitle() {
        return title;
    }

    public String getHtml() {
        return html;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(number);
        dest.writeString(title);
        dest.writeString(html);
        dest.writeString(color);
    }
}
