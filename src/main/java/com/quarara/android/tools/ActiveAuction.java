package com.quarara.android.tools;

// One row of the current auctions list, filled by Gson from the inventory list answer
public class ActiveAuction {
	public int InventoryID;
	public int Year;
	public String Make;
	public String Model;
	public String VIN;
	public String Mileage;
	public String Status;
	public String Yard;
	public int TopOffer;
	public String CurrencySign;
	public String CurrencyCode;
	public String URL_Thumbnail;
	public String EndAuctionDate;
}
