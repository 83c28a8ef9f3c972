/*
 * Carries a favourite prayer's title, content and color as strings. It is Parcelable, so it can be
 * passed between Android components: writeToParcel writes the three fields, and CREATOR rebuilds
 * an item through the protected Parcel constructor.
 */
package com.fenrato.MobilePrayers.communication.response;

import android.os.Parcel;
import android.os.Parcelable;

public class FavItem implements Parcelable {
    private String prayerTitle;
    private String content;
    private String color;

    /**
     * No-argument constructor for building an item through the setters.
     */
    public FavItem() {
    }

    /**
     * Reads title, content and color in the same order writeToParcel writes them; changing one
     * order without the other swaps the field values.
     */
    protected FavItem(Parcel in) {
        prayerTitle = in.readString();
        content = in.readString();
        color = in.readString();
    }

    public static final Creator<FavItem> CREATOR = new Creator<FavItem>() {
        @Override
        public FavItem createFromParcel(Parcel in) {
            return new FavItem(in);
        }

        @Override
        public FavItem[] newArray(int size) {
            return new FavItem[size];
        }
    };

    public String getPrayerTitle() {
        return prayerTitle;
    }

    public void setPrayerTitle(String prayerTitle) {
        this.prayerTitle = prayerTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
        dest.writeString(prayerTitle);
        dest.writeString(content);
        dest.writeString(color);
    }
}
