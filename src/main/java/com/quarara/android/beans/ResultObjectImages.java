/*
 * Carries one inventory picture record (IDs, image URL, thumbnail URL, picture number) through
 * getters and setters, and can move between Android components either as a Parcelable or through
 * Java serialization. A Parcel round trip depends on writeToParcel and the Parcel constructor
 * handling the same five fields in the same order, and CREATOR is what the platform calls to
 * rebuild instances.
 */
package com.quarara.android.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ResultObjectImages implements Parcelable, Serializable{

	private int inventoryPictureID;
	private int inventoryID;
	private String URLImage;
	private String URLImageThumb;
	private int pictureNumber;
	
	public ResultObjectImages() {

	}

	public void setInventoryPictureID(int inventoryPictureID) {
		this.inventoryPictureID = inventoryPictureID;
	}

	public int getInventoryPictureID() {
		return inventoryPictureID;
	}

	public void setInventoryID(int inventoryID) {
		this.inventoryID = inventoryID;
	}

	public int getInventoryID() {
		return inventoryID;
	}

	public void setURLImage(String uRLImage) {
		URLImage = uRLImage;
	}

	public String getURLImage() {
		return URLImage;
	}

	public void setURLImageThumb(String uRLImageThumb) {
		URLImageThumb = uRLImageThumb;
	}

	public String getURLImageThumb() {
		return URLImageThumb;
	}

	public void setPictureNumber(int pictureNumber) {
		this.pictureNumber = pictureNumber;
	}

	public int getPictureNumber() {
		return pictureNumber;
	}

	/**
	 * Reads in exactly the order writeToParcel writes; reordering either side silently swaps the
	 * ints or the strings.
	 */
	public ResultObjectImages(Parcel in) {

		inventoryPictureID = in.readInt();
		inventoryID = in.readInt();
		URLImage = in.readString();
		URLImageThumb = in.readString();
		pictureNumber = in.readInt();

	}

	@Override
	public int describeContents() {
		// Zero, since none of the fields hold file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(inventoryPictureID);
		parcel.writeInt(inventoryID);
		parcel.writeString(URLImage);
		parcel.writeString(URLImageThumb);
		parcel.writeInt(pictureNumber);
	}

	// Parcelable.Creator
	public static final Parcelable.Creator<ResultObjectImages> CREATOR = new Parcelable.Creator<ResultObjectImages>() {
		public ResultObjectImages createFromParcel(Parcel in) {
			return new ResultObjectImages(in);
		}

		public ResultObjectImages[] newArray(int size) {
			return new ResultObjectImages[size];
		}
	};
}
