/*
 * Holds one vehicle listing's fields and lets it travel between Android components inside a
 * Parcel. The Parcel constructor must read the fields in exactly the order and types that
 * writeToParcel writes them: seven strings, the int year, then four more strings. CREATOR is the
 * hook the framework calls to rebuild an instance from a Parcel or to make a typed array.
 * isCheckedUI is never written to the Parcel, so any copy rebuilt from one starts with it false.
 */
package com.quarara.android.tools;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageAndText implements Parcelable {
    /**
     * Public and left out of the parcel, so it survives only on the original object, not on
     * unparceled copies.
     */
    public boolean isCheckedUI;
    private String invID;
    private String vinCode;
    private String imageUrl;
    private String textVin;
    private String textMillage;
    private String textStatus;
    private String textBold;
    private int year;
    private String title;
    private String desc;
    private String price;
    private String auctionEnds;

    /**
     * Leaves every string null and year 0 until the setters fill them.
     */
    public ImageAndText() {
    }


    /**
     * Reads must mirror writeToParcel step for step; swapping two string reads would silently put
     * one value in the other's field, and moving the int read would misalign every later field.
     */
    public ImageAndText(Parcel in) {
        invID = in.readString();
        vinCode = in.readString();
        imageUrl = in.readString();
        textVin = in.readString();
        textMillage = in.readString();
        textStatus = in.readString();
        textBold = in.readString();
        // The int sits between textBold and title here and in writeToParcel alike.
        year = in.readInt();
        title = in.readString();
        desc = in.readString();
        price = in.readString();
        auctionEnds = in.readString();

    }

    /**
     * The Parcelable contract requires this public static final field named CREATOR; without it
     * the object cannot be read back from a Parcel.
     */
    public static final Parcelable.Creator<ImageAndText> CREATOR = new Parcelable.Creator<ImageAndText>() {
        public ImageAndText createFromParcel(Parcel in) {
            return new ImageAndText(in);
        }

        public ImageAndText[] newArray(int size) {
            return new ImageAndText[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero signals the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout that the Parcel constructor depends on.
        dest.writeString(invID);
        dest.writeString(vinCode);
        dest.writeString(imageUrl);
        dest.writeString(textVin);
        dest.writeString(textMillage);
        dest.writeString(textStatus);
        dest.writeString(textBold);
        dest.writeInt(year);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(price);
        dest.writeString(auctionEnds);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTextVin() {
        return textVin;
    }

    public void setTextVin(String textVin) {
        this.textVin = textVin;
    }

    public String getTextMillage() {
        return textMillage;
    }

    public void setTextMillage(String textMillage) {
        this.textMillage = textMillage;
    }

    public String getTextStatus() {
        return textStatus;
    }

    public void setTextStatus(String textStatus) {
        this.textStatus = textStatus;
    }

    public String getTextBold() {
        return textBold;
    }

    public void setTextBold(String textBold) {
        this.textBold = textBold;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAuctionEnds() {
        return auctionEnds;
    }

    public void setAuctionEnds(String auctionEnds) {
        this.auctionEnds = auctionEnds;
    }

    public String getInvID() {
        return invID;
    }

    public void setInvID(String invID) {
        this.invID = invID;
    }

    public String getVinCode() {
        return vinCode;
    }

    public void setVinCode(String vinCode) {
        this.vinCode = vinCode;
    }
}
