/*
 * Holds the detailed record for one inventory vehicle as a Parcelable bean: scalar vehicle facts,
 * main and thumbnail image URLs, a list of ResultObjectImages and a list of url strings. Values
 * enter through the setters, addURL and setResultObjectImages, or all at once from a Parcel
 * through CREATOR and the Parcel constructor. They leave through the getters, getShortInfoBold and
 * writeToParcel. The Parcel path depends on writeToParcel and the constructor walking the fields
 * in one shared order, which differs from the order of the field declarations.
 */
package com.quarara.android.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResultObjectInventoryDetail implements Parcelable {	
	
	private int ID;
	private String vin;
	/**
	 * Year is a String here and mileage is an int, the reverse of the types ResultObjectInventory
	 * uses for these facts, so values need converting when moved between the two beans.
	 */
	private String year;
	
	private int inventoryID;
	private String make;
	private String model;
	private String makeID;
	private String trim;
	
	private String lot;
	private int mileage;
	private int mileageStatusID;
	private String mileageType;
	private String statusID;
	
	private String endAuctionDate;
	
	private int inventoryPictureID;
	private String dateTimeIn;
	private String locationID;
	private String engine;
	private String drive;
	
	private String fuelType;
	
	private String URLImage;
	private String URLImageThumb;
	private int pictureNumber;
	private String bodyStyle;
	/**
	 * An int carried in the parcel right after bodyStyle; its accessors sit near the end of the
	 * class rather than with the other fields.
	 */
	private int primaryDamangeID;
	private String titleState;
	
	
	private String titleType;
	
	/**
	 * Not final, so setResultObjectImages can swap in another list. On the Parcel path the
	 * constructor appends into the fresh empty list created here.
	 */
	private ArrayList<ResultObjectImages> resultObjectImages = new ArrayList<ResultObjectImages>();
	/**
	 * Final and handed out directly by getUrls, so a caller adding to the returned list changes
	 * this object, just as addURL does.
	 */
	private final ArrayList<String> urls = new ArrayList<String>();
	
	public ResultObjectInventoryDetail(){
		
	}
	
    /**
     * Reads values in the order writeToParcel wrote them, which is not the declaration order.
     * fuelType follows lot, the thumbnail URL comes before the full image URL, and
     * inventoryPictureID and pictureNumber come last, after both lists. Any change must be
     * mirrored in writeToParcel or later fields receive the wrong values.
     */
    public ResultObjectInventoryDetail(Parcel in){
    	
    	ID = in.readInt();
    	vin = in.readString();
    	year = in.readString();

    	inventoryID = in.readInt();
    	make = in.readString();
    	model = in.readString();
    	makeID = in.readString();
    	
    	trim = in.readString();
    	lot = in.readString();
    	fuelType = in.readString();
    	mileage = in.readInt();
    	
    	mileageStatusID = in.readInt();
    	mileageType = in.readString();
    	statusID = in.readString();
    	endAuctionDate = in.readString();
    	
    	dateTimeIn = in.readString();
    	locationID = in.readString();
    	engine = in.readString();
    	drive = in.readString();

    	bodyStyle = in.readString();
    	primaryDamangeID = in.readInt();
        titleState = in.readString();
    	titleType = in.readString();
    	URLImageThumb = in.readString();
    	URLImage = in.readString();
    	// Uses the ResultObjectImages class loader so the list entries can be instantiated. It
    	// must come before readStringList because writeToParcel writes the image list first.
    	in.readList(resultObjectImages, ResultObjectImages.class.getClassLoader());
    	in.readStringList(urls);
    	inventoryPictureID = in.readInt();
    	pictureNumber = in.readInt();
    }
	
	public void setID(int ID) {
		this.ID = ID;
	}
	public int getID() {
		return this.ID;
	}
	
	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public void setInventoryID(int inventoryID) {
		this.inventoryID = inventoryID;
	}
	public int getInventoryID() {
		return this.inventoryID;
	}
	
	public void setYear(String year) {
		this.year = year;
	}
	public String getYear() {
		return this.year;
	}
	
	public void setMakeID(String makeID) {
		this.makeID = makeID;
	}
	public String getMakeID() {
		return this.makeID;
	}
	
	public void setMake(String make) {
		this.make = make;
	}
	public String getMake() {
		return this.make;
	}
	
	public void setModel(String model) {
		this.model = model;
	}
	public String getModel() {
		return this.model;
	}
	
	public void setTrim(String trim) {
		this.trim = trim;
	}
	public String getTrim() {
		return this.trim;
	}
	
	
	public void setLot(String lot) {
		this.lot = lot;
	}
	public String getLot() {
		return this.lot;
	}
	
	
	public void setMileage(int mileage) {
		this.mileage = mileage;
	}
	public int getMileage() {
		return this.mileage;
	}
	
	public void setMileageStatusID(int mileageStatusID) {
		this.mileageStatusID = mileageStatusID;
	}
	public int getMileageStatusID() {
		return this.mileageStatusID;
	}
	

	public void setMileageType(String mileageType) {
		this.mileageType = mileageType;
	}
	public String getMileageType() {
		return this.mileageType;
	}
	
	public void setEndAuctionDate(String endAuctionDate) {
		this.endAuctionDate = endAuctionDate;
	}
	public String getEndAuctionDate() {
		return this.endAuctionDate;
	}
	
	public void setInventoryPictureID(int inventoryPictureID) {
		this.inventoryPictureID = inventoryPictureID;
	}
	public int getInventoryPictureID() {
		return this.inventoryPictureID;
	}
	
	public void setStatusID(String statusID) {
		this.statusID = statusID;
	}
	public String getStatusID() {
		return this.statusID;
	}
	
	public void setDateTimeIn(String DateTimeIn) {
		this.dateTimeIn = DateTimeIn;
	}
	public String getDateTimeIn() {
		return this.dateTimeIn;
	}
	
	
	public void setLocationID(String locationID) {
		this.locationID = locationID;
	}
	public String getLocationID() {
		return this.locationID;
	}
	
	
	public void setEngine(String engine) {
		this.engine = engine;
	}
	public String getEngine() {
		return this.engine;
	}
	
	
	public void setDrive(String drive) {
		this.drive = drive;
	}
	public String getDrive() {
		return this.drive;
	}
	
	
	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}
	public String getFuelType() {
		return this.fuelType;
	}
	
	public void setURLImage(String URLImage) {
		this.URLImage = URLImage;
	}
	public String getURLImage() {
		return this.URLImage;
	}
		
	public void setURLImageThumb(String URLImageThumb) {
		this.URLImageThumb = URLImageThumb;
	}
	public String getURLImageThumb() {
		return this.URLImageThumb;
	}
		
	public void setPictureNumber(int pictureNumber) {
		this.pictureNumber = pictureNumber;
	}
	public int getPictureNumber() {
		return this.pictureNumber;
	}

	/**
	 * Returns 0 since none of the fields carries a file descriptor.
	 */
	@Override
	public int describeContents() {
		
		return 0;
	}
	
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		
		parcel.writeInt(ID);
		parcel.writeString(vin);
		parcel.writeString(year);

		parcel.writeInt(inventoryID);
		parcel.writeString(make);
		parcel.writeString(model);
		parcel.writeString(makeID);
		
		parcel.writeString(trim);
		parcel.writeString(lot);
		parcel.writeString(fuelType);
		parcel.writeInt(mileage);

		parcel.writeInt(mileageStatusID);
		parcel.writeString(mileageType);
		parcel.writeString(statusID);
		parcel.writeString(endAuctionDate);

		parcel.writeString(dateTimeIn);
		parcel.writeString(locationID);
		parcel.writeString(engine);
		parcel.writeString(drive);
		
		
		parcel.writeString(bodyStyle);
		parcel.writeInt(primaryDamangeID);
		parcel.writeString(titleState);
		parcel.writeString(titleType);
		
		parcel.writeString(URLImageThumb);
		parcel.writeString(URLImage);
		
		parcel.writeList(resultObjectImages );
		parcel.writeStringList(urls);
		parcel.writeInt(inventoryPictureID);
		parcel.writeInt(pictureNumber);
	}
	

 /**
  * Android uses this to rebuild ResultObjectInventoryDetail objects. createFromParcel delegates to
  * the Parcel constructor, and newArray returns an array of the requested size with null entries.
  */
 public static final Parcelable.Creator<ResultObjectInventoryDetail> CREATOR = new Parcelable.Creator<ResultObjectInventoryDetail>(){

        @Override
        public ResultObjectInventoryDetail createFromParcel(Parcel source)
        {
            return new ResultObjectInventoryDetail(source);
        }

        @Override
        public ResultObjectInventoryDetail[] newArray(int size)
        {
            return new ResultObjectInventoryDetail[size];
        }
 };

/**
 * Returns the live list rather than a copy.
 */
public ArrayList<String> getUrls() {
	return urls;
}

public void addURL(String url){
	urls.add(url);
}

/**
 * Joins year, make and model with spaces. Year is already a String, so 2015, Ford and Focus give
 * 2015 Ford Focus, and a null year prints as null.
 */
public String getShortInfoBold() {
	StringBuilder infoBuilder = new StringBuilder();
	infoBuilder.append(getYear()).append(" ").append(getMake()).append(" ").append(getModel());
	return infoBuilder.toString();
}

public int getPrimaryDamangeID() {
	return primaryDamangeID;	
}
public void setPrimaryDamangeID(int primaryDamangeID) {
	this.primaryDamangeID = primaryDamangeID;
}

public String getTitleState() {
	return titleState;
}
public void setTitleState(String titleState) {
	this.titleState = titleState;
}
public String getTitleType() {
	return titleType;
}
public void setTitleType(String titleType) {
	this.titleType = titleType;
}
public String getBodyStyle() {
	return bodyStyle;
}
public void setBodyStyle(String bodyStyle) {
	this.bodyStyle = bodyStyle;
}

public ArrayList<ResultObjectImages> getResultObjectImages() {
	return resultObjectImages;
}

/**
 * Stores the given list itself, so later changes by the caller show up here and in the next
 * writeToParcel.
 */
public void setResultObjectImages(ArrayList<ResultObjectImages> resultObjectImages) {
	this.resultObjectImages = resultObjectImages;
}
 
}
