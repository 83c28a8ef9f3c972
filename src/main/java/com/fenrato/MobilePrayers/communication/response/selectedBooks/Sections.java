/*
 * One section of a chapter, made of an id, number, title, HTML body, color, an optional list of
 * SubSections and a header flag. It is Parcelable: writeToParcel and the protected Parcel
 * constructor use the same field order, and each uses a byte for whether the list is present and a
 * byte for the header flag. The no-argument constructor and the setters let code build a Sections
 * object by hand, with setHeader marking it as a header.
 */
package com.fenrato.MobilePrayers.communication.response.selectedBooks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Sections implements Parcelable {
    private String id;
    private String number;
    private String title;
    private String html;
    private String color;
    /**
     * Null when the reply had no subsections field, since Gson leaves absent fields unset.
     */
    private List<SubSections> subsections;
    /**
     * False by default; only setHeader or a parcel with a nonzero header byte sets it.
     */
    private boolean header;

    public Sections() {
    }

    protected Sections(Parcel in) {
        id = in.readString();
        number = in.readString();
        title = in.readString();
        html = in.readString();
        color = in.readString();
        // A leading flag keeps a null subsections list null after unparcelling.
        if (in.readByte() != 0) {
            subsections = in.createTypedArrayList(SubSections.CREATOR);
        }
        header = in.readByte() != 0;
    }

    public static final Creator<Sections> CREATOR = new Creator<Sections>() {
        @Override
        public Sections createFromParcel(Parcel in) {
            return new Sections(in);
        }

        @Override
        public Sections[] newArray(int size) {
            return new Sections[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<SubSections> getSubsections() {
        return subsections;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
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
        // Writes 1 and then the list when subsections exist, and only 0 otherwise; the Parcel
        // constructor reads this byte first to decide whether a list follows.
        dest.writeByte((byte) (subsections != null ? 1 : 0));
        if (subsections != null) {
            dest.writeTypedList(subsections);
        }
        // The boolean travels as one byte, 1 for true and 0 for false, and it is read back with a
        // != 0 test.
        dest.writeByte((byte) (header ? 1 : 0));
    }
}
