/*
 * Holds one vehicle inventory listing as a Parcelable bean, with plain getters and setters, two
 * text summaries built from the fields, and Android Parcel support so instances can be passed
 * between components. writeToParcel and the Parcel constructor must handle the fields in exactly
 * the same sequence, with matching int or string calls, because a Parcel is read back by position
 * rather than by name. CREATOR is the entry point Android uses to rebuild an instance from that
 * stream.
 */
package com.quarara.android.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResultObjectInventory implements Parcelable {	
	
	private int ID;
	private int InventoryID;
	private int Year;
	private String Make;
	private String Model;
	private String Trim;
	private String Lot;
	private String FuelType;
	private String TitleType;
	/**
	 * Title state uses an m prefix, unlike its neighbours, and is reached through getTitleState
	 * and setTitleState near the end of the class rather than with the other accessors.
	 */
	private String mTitleState;
	
	/**
	 * Mileage is kept as text, so getShortInfo prints it exactly as stored, and a null value comes
	 * out as the word null.
	 */
	private String Mileage;
	private String MileageStatus;
	private int TopOffer;
	private String VIN;
	private String EndAuctionDate;
	
	private int InventoryPicturesID;
	private String Yard;
	private String YardCity;
	private String YardState;
	private String CurrencyCode;
	
	private String CurrencySign;
	private String IsFeatured;
	private String VehicleType;
	private String RunsDrives;
	/**
	 * IsFeatured and RunsDrives are strings while IsBuyNow and BuyNow are ints. Each keeps its own
	 * type in the parcel calls, so changing a type here means changing the matching read and write
	 * too.
	 */
	private int IsBuyNow;
	
	private int BuyNow;
	private int CustomerID;
	private String CountryCode;
	private String Seller;
	private String LastName;
	
	private String FirstName;
	private String Status;
	private String URLThumbnail;
	/**
	 * auctionEnds is separate from EndAuctionDate and both are parcelled; auctionEnds is the last
	 * single field written before the url list.
	 */
	private String auctionEnds;
	
	public String getAuctionEnds() {
		return auctionEnds;
	}
	public void setAuctionEnds(String auctionEnds) {
		this.auctionEnds = auctionEnds;
	}
	
	/**
	 * Final, so the Parcel constructor fills it in place through readStringList instead of
	 * reassigning it; no other code in this class adds to it.
	 */
	private final ArrayList<String> urls = new ArrayList<String>();
	/**
	 * Leaves every int at 0, every String null and urls empty; callers fill the fields through the
	 * setters.
	 */
	public ResultObjectInventory(){
		
	}
	
    /**
     * Rebuilds an instance by reading values in the same order writeToParcel wrote them.
     * Inserting, removing or reordering a read without the matching write shifts every later field
     * and mixes up their values.
     */
    public ResultObjectInventory(Parcel in){
    	ID = in.readInt();
    	InventoryID = in.readInt();
    	Year = in.readInt();
    	Make = in.readString();
    	Model = in.readString();
    	Trim = in.readString();
    	Lot = in.readString();
    	FuelType = in.readString();
    	TitleType = in.readString();
    	mTitleState = in.readString(); 
    	Mileage = in.readString();
    	MileageStatus = in.readString();
    	TopOffer = in.readInt();
    	VIN  = in.readString();
    	EndAuctionDate = in.readString();
    	InventoryPicturesID = in.readInt();
    	Yard = in.readString();
    	YardCity = in.readString();
    	YardState = in.readString();
    	CurrencyCode = in.readString();
    	CurrencySign = in.readString();
    	IsFeatured  = in.readString();
    	VehicleType    = in.readString();
    	RunsDrives = in.readString();
    	IsBuyNow =  in.readInt();
    	BuyNow =  in.readInt();
    	CustomerID = in.readInt();
    	CountryCode = in.readString();
    	Seller = in.readString();
    	LastName = in.readString();
    	FirstName = in.readString();
    	Status = in.readString();
    	URLThumbnail = in.readString(); 
    	auctionEnds = in.readString(); 
    	// Must stay the final read because the url list is the final value writeToParcel writes.
    	in.readStringList(urls);
    }
	
	public void setID(int ID) {
		this.ID = ID;
	}
	public int getID() {
		return this.ID;
	}
	
	public void setInventoryID(int InventoryID) {
		this.InventoryID = InventoryID;
	}
	public int getInventoryID() {
		return this.InventoryID;
	}
	
	public void setYear(int Year) {
		this.Year = Year;
	}
	public int getYear() {
		return this.Year;
	}
	
	public void setMake(String Make) {
		this.Make = Make;
	}
	public String getMake() {
		return this.Make;
	}
	
	public void setModel(String Model) {
		this.Model = Model;
	}
	public String getModel() {
		return this.Model;
	}
	
	public void setTrim(String Trim) {
		this.Trim = Trim;
	}
	public String getTrim() {
		return this.Trim;
	}
	
	public void setLot(String Lot) {
		this.Lot = Lot;
	}
	public String getLot() {
		return this.Lot;
	}
	
	public void setFuelType(String FuelType) {
		this.FuelType = FuelType;
	}
	public String getFuelType() {
		return this.FuelType;
	}
	
	public void setTitleType(String TitleType) {
		this.TitleType = TitleType;
	}
	public String getTitleType() {
		return this.TitleType;
	}
	
	public void setMileage(String Mileage) {
		this.Mileage = Mileage;
	}
	public String getMileage() {
		return this.Mileage;
	}
	
	public void setMileageStatus(String MileageStatus) {
		this.MileageStatus = MileageStatus;
	}
	public String getMileageStatus() {
		return this.MileageStatus;
	}
	
	public void setTopOffer(int TopOffer) {
		this.TopOffer = TopOffer;
	}
	public int getTopOffer() {
		return this.TopOffer;
	}
	
	public void setVIN(String VIN) {
		this.VIN = VIN;
	}
	public String getVIN() {
		return this.VIN;
	}
	
	public void setEndAuctionDate(String EndAuctionDate) {
		this.EndAuctionDate = EndAuctionDate;
	}
	public String getEndAuctionDate() {
		return this.EndAuctionDate;
	}
	
	public void setInventoryPicturesID(int InventoryPicturesID) {
		this.InventoryPicturesID = InventoryPicturesID;
	}
	public int getInventoryPicturesID() {
		return this.InventoryPicturesID;
	}
	
	public void setYard(String Yard) {
		this.Yard = Yard;
	}
	public String getYard() {
		return this.Yard;
	}
	
	public void setYardCity(String YardCity) {
		this.YardCity = YardCity;
	}
	public String getYardCity() {
		return this.YardCity;
	}
	
	public void setYardState(String YardState) {
		this.YardState = YardState;
	}
	public String getYardState() {
		return this.YardState;
	}
	
	public void setCurrencyCode(String CurrencyCode) {
		this.CurrencyCode = CurrencyCode;
	}
	public String getCurrencyCode() {
		return this.CurrencyCode;
	}
	
	public void setCurrencySign(String CurrencySign) {
		this.CurrencySign = CurrencySign;
	}
	public String getCurrencySign() {
		return this.CurrencySign;
	}
	
	public void setIsFeatured(String IsFeatured) {
		this.IsFeatured = IsFeatured;
	}
	public String getIsFeatured() {
		return this.IsFeatured;
	}
	
	public void setVehicleType(String VehicleType) {
		this.VehicleType = VehicleType;
	}
	public String getVehicleType() {
		return this.VehicleType;
	}
	
	public void setRunsDrives(String RunsDrives) {
		this.RunsDrives = RunsDrives;
	}
	public String getRunsDrives() {
		return this.RunsDrives;
	}
	
	public void setIsBuyNow(int IsBuyNow) {
		this.IsBuyNow = IsBuyNow;
	}
	public int getIsBuyNow() {
		return this.IsBuyNow;
	}
	
	public void setBuyNow(int BuyNow) {
		this.BuyNow = BuyNow;
	}
	public int getBuyNow() {
		return this.BuyNow;
	}
	
	public void setCustomerID(int CustomerID) {
		this.CustomerID = CustomerID;
	}
	public int getCustomerID() {
		return this.CustomerID;
	}
	
	public void setCountryCode(String CountryCode) {
		this.CountryCode = CountryCode;
	}
	public String getCountryCode() {
		return this.CountryCode;
	}
	
	public void setSeller(String Seller) {
		this.Seller = Seller;
	}
	public String getSeller() {
		return this.Seller;
	}
	
	public void setLastName(String LastName) {
		this.LastName = LastName;
	}
	public String getLastName() {
		return this.LastName;
	}
	
	public void setFirstName(String FirstName) {
		this.FirstName = FirstName;
	}
	public String getFirstName() {
		return this.FirstName;
	}
	
	public void setStatus(String Status) {
		this.Status = Status;
	}
	public String getStatus() {
		return this.Status;
	}
	
	public void setURLThumbnail(String URLThumbnail) {
		this.URLThumbnail = URLThumbnail;
	}
	public String getURLThumbnail() {
		return this.URLThumbnail;
	}
		

	/**
	 * Returns 0 because no field holds a file descriptor that the parcel would need to flag.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeInt(ID);
		parcel.writeInt(InventoryID);
		parcel.writeInt(Year);
		parcel.writeString(Make);
		parcel.writeString(Model);
		parcel.writeString(Trim);
		parcel.writeString(Lot);
		parcel.writeString(FuelType);
		parcel.writeString(TitleType);
		
		parcel.writeString(mTitleState);
		parcel.writeString(Mileage);
		parcel.writeString(MileageStatus);
		parcel.writeInt(TopOffer);
		parcel.writeString(VIN);
		parcel.writeString(EndAuctionDate );
		parcel.writeInt(InventoryPicturesID );
		parcel.writeString(Yard );
		parcel.writeString(YardCity );
		parcel.writeString(YardState );
		parcel.writeString(CurrencyCode );
		parcel.writeString(CurrencySign );
		parcel.writeString(IsFeatured );
		parcel.writeString(VehicleType);
		parcel.writeString(RunsDrives);
		parcel.writeInt(IsBuyNow);
		parcel.writeInt(BuyNow);
		parcel.writeInt(CustomerID);
		parcel.writeString(CountryCode);
		parcel.writeString(Seller);
		parcel.writeString(LastName);
		parcel.writeString(FirstName);
		parcel.writeString(Status);
		parcel.writeString(URLThumbnail);
		parcel.writeString(auctionEnds);
		parcel.writeStringList(urls);
	}


 /**
  * Android looks up this public static CREATOR field to unmarshal ResultObjectInventory objects.
  * createFromParcel hands the stream to the Parcel constructor, and newArray allocates an array of
  * null slots of the given size.
  */
 public static final Parcelable.Creator<ResultObjectInventory> CREATOR = new Parcelable.Creator<ResultObjectInventory>(){

        @Override
        public ResultObjectInventory createFromParcel(Parcel source)
        {
            return new ResultObjectInventory(source);
        }

        @Override
        public ResultObjectInventory[] newArray(int size)
        {
            return new ResultObjectInventory[size];
        }
 };
 
 /**
  * Joins year, make and model with single spaces, so Year 2015, Make Ford and Model Focus give
  * 2015 Ford Focus. StringBuilder appends a null make or model as null.
  */
 public String getShortInfoBold() {
		StringBuilder infoBuilder = new StringBuilder();
		infoBuilder.append(getYear()).append(" ").append(getMake()).append(" ").append(getModel());
		return infoBuilder.toString();
	}
 
 /**
  * Builds a three-line summary: VIN and inventory number, then mileage with title state and type,
  * then status and yard. For VIN ABC, inventory 42, mileage 120000, title TX SALVAGE, status Sold
  * and yard North it yields VIN# ABC • INV# 42, then 120000 ACTUAL MILES • TX SALVAGE TITLE, then
  * Sold @ North.
  */
 public String getShortInfo() {
		StringBuilder infoBuilder = new StringBuilder();
		infoBuilder.append("VIN# ").append(getVIN()).append(" • ")
				.append("INV# ").append(getInventoryID()).append("\n")
				.append(getMileage()).append(" ACTUAL MILES").append(" • ")
				.append(getTitleState()).append(" ").append(getTitleType()).append(" TITLE").append("\n")
				.append(getStatus()).append(" @ ").append(getYard());
		return infoBuilder.toString();
	}

/**
 * Returns the thumbnail URL as the preview image and consults no other field.
 */
public String getPreviewUrl() {
	return getURLThumbnail();
}

public String getTitleState() {
	return mTitleState;
}
public void setTitleState(String mTitleState) {
	this.mTitleState = mTitleState;
}
 
}
