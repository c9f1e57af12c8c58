/*
 * Holds one inventory vehicle listing as private fields, each with a getter and a setter, and
 * implements Serializable so an instance can be written to a Java object stream. No method
 * validates, converts or derives a value: each setter stores its argument as given, null included,
 * and each getter returns the stored reference. Every numeric and flag field is a wrapper type, so
 * an unset field reads as null, not 0 or false. The two report fields carry their reports as
 * String, not as this package's report classes.
 */
package com.quarara.android.beans.xml;

import java.io.Serializable;

public class InventoryData implements Serializable {
	/**
	 * No field has an initialiser, so a fresh instance returns null from every getter until the
	 * matching setter runs.
	 */
	private Integer InventoryID;
	private String VIN;
	private Integer Year;
	/**
	 * ID fields are Integer, so compare them with equals: == on two Integer objects only matches
	 * inside the boxed cache, e.g. two autoboxed values of 100 compare equal but two of 1000 do
	 * not under default JVM settings.
	 */
	private Integer MakeID;
	private String Model;
	
	private Integer LocationID;
	private Integer VehicleTypeID;
	/**
	 * Mileage, MileageStatusID and MileageType are set independently, and nothing here keeps them
	 * consistent with each other.
	 */
	private Integer Mileage;
	private Integer MileageStatusID;
	private String MileageType;
	private Integer RunsDrivesID;
	private Integer LossTypeID;
	private Integer StatusID;
	private Integer TitleTypeID;
	private Integer TransmissionID;
	private Integer PrimaryDamageID;
	private Integer SaleCategoryID;
	private Integer AuctionTypeID;
	
	/**
	 * Run and Lot are text, so leading zeros survive and sorting is by character: "10" orders
	 * before "9".
	 */
	private String Run;
	private String Lot;
	private String Trim;
	private String Engine;
	private String BodyStyle;
	private String Drive;
	private String Fuel;
	private Integer SecondaryDamageID;
	private String TitleState;

	private String TitleCountryCode;
	/**
	 * Both colour fields are String despite the ID suffix, unlike the Integer IDs above.
	 */
	private String ExteriorColorID;
	private String InteriorColorID;
	/**
	 * Auction dates are stored as unparsed text; String.compareTo orders them by character, which
	 * matches time order only if the text format does.
	 */
	private String StartAuctionDate;
	private String EndAuctionDate;
	private String Lane;
	private String VideoURL;
	/**
	 * Prices are whole-number Integer values; IsReserve is a separate flag that nothing here keeps
	 * in step with ReservePrice.
	 */
	private Integer BuyNow;
	private Integer ReservePrice;
	private Boolean IsReserve;
	private String Comments;
	/**
	 * IsCleanTitle is a String, unlike the Boolean Is fields around it, so testing it means
	 * comparing text rather than unboxing.
	 */
	private String IsCleanTitle;
	private Boolean IsFeatured;
	private String SellerID;
	private Boolean IsKeyPresent;
	private String KeyLocation;
	
	/**
	 * Like the other ID fields, this is stored without any lookup or range check, so zero and
	 * negatives are kept as given.
	 */
	private Integer AuctionHouseDivisionID;

	/**
	 * ACV and RepairCost hold whole numbers only, and no relation between them is enforced here.
	 */
	private Integer ACV;
	private Integer RepairCost;

	private String ItemTitle;
	private String ItemSubTitle;
	private Integer StartingBid;
	private String UID;
	private Integer BuyerTypeValue;
	/**
	 * Inside this class a bare DisclosureReportXml or ConditionReportXml in an expression, such as
	 * DisclosureReportXml.length(), names this String field and obscures the same-named class, so
	 * reach the class by its qualified name.
	 */
	private String DisclosureReportXml;
	private String ConditionReportXml;

	private Boolean IsShowCustomerConditionalReport;

	public Integer getInventoryID() {
		return InventoryID;
	}

	public void setInventoryID(Integer inventoryID) {
		this.InventoryID = inventoryID;
	}

	public String getVIN() {
		return VIN;
	}

	/**
	 * The VIN is stored exactly as passed, with no trimming, case change or length check.
	 */
	public void setVIN(String vIN) {
		this.VIN = vIN;
	}

	public Integer getYear() {
		return Year;
	}

	public void setYear(Integer year) {
		this.Year = year;
	}

	public Integer getMakeID() {
		return MakeID;
	}

	public void setMakeID(Integer makeID) {
		this.MakeID = makeID;
	}

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		this.Model = model;
	}

	public Integer getLocationID() {
		return LocationID;
	}

	public void setLocationID(Integer locationID) {
		this.LocationID = locationID;
	}

	public Integer getVehicleTypeID() {
		return VehicleTypeID;
	}

	public void setVehicleTypeID(Integer vehicleTypeID) {
		this.VehicleTypeID = vehicleTypeID;
	}

	/**
	 * Returns null when unset, so arithmetic such as getMileage() + 1 throws NullPointerException
	 * on auto-unboxing.
	 */
	public Integer getMileage() {
		return Mileage;
	}

	public void setMileage(Integer mileage) {
		this.Mileage = mileage;
	}

	public Integer getMileageStatusID() {
		return MileageStatusID;
	}

	

	public void setMileageStatusID(Integer mileageStatusID) {
		this.MileageStatusID = mileageStatusID;
	}

	public String getMileageType() {
		return MileageType;
	}

	public void setMileageType(String mileageType) {
		this.MileageType = mileageType;
	}

	public Integer getRunsDrivesID() {
		return RunsDrivesID;
	}

	public void setRunsDrivesID(Integer runsDrivesID) {
		this.RunsDrivesID = runsDrivesID;
	}

	public Integer getLossTypeID() {
		return LossTypeID;
	}

	public void setLossTypeID(Integer lossTypeID) {
		this.LossTypeID = lossTypeID;
	}

	public Integer getStatusID() {
		return StatusID;
	}

	public void setStatusID(Integer statusID) {
		this.StatusID = statusID;
	}

	public Integer getTitleTypeID() {
		return TitleTypeID;
	}

	public void setTitleTypeID(Integer titleTypeID) {
		this.TitleTypeID = titleTypeID;
	}

	public Integer getTransmissionID() {
		return TransmissionID;
	}

	public void setTransmissionID(Integer transmissionID) {
		this.TransmissionID = transmissionID;
	}

	public Integer getPrimaryDamageID() {
		return PrimaryDamageID;
	}

	public void setPrimaryDamageID(Integer primaryDamageID) {
		this.PrimaryDamageID = primaryDamageID;
	}

	public Integer getSaleCategoryID() {
		return SaleCategoryID;
	}

	public void setSaleCategoryID(Integer saleCategoryID) {
		this.SaleCategoryID = saleCategoryID;
	}

	public Integer getAuctionTypeID() {
		return AuctionTypeID;
	}

	public void setAuctionTypeID(Integer auctionTypeID) {
		this.AuctionTypeID = auctionTypeID;
	}

	public String getRun() {
		return Run;
	}

	public void setRun(String run) {
		this.Run = run;
	}

	public String getLot() {
		return Lot;
	}

	public void setLot(String lot) {
		this.Lot = lot;
	}

	public String getTrim() {
		return Trim;
	}

	public void setTrim(String trim) {
		this.Trim = trim;
	}

	public String getEngine() {
		return Engine;
	}

	public void setEngine(String engine) {
		this.Engine = engine;
	}

	public String getBodyStyle() {
		return BodyStyle;
	}

	public void setBodyStyle(String bodyStyle) {
		this.BodyStyle = bodyStyle;
	}

	public String getDrive() {
		return Drive;
	}

	public void setDrive(String drive) {
		this.Drive = drive;
	}

	public String getFuel() {
		return Fuel;
	}

	public void setFuel(String fuel) {
		this.Fuel = fuel;
	}

	public Integer getSecondaryDamageID() {
		return SecondaryDamageID;
	}

	public void setSecondaryDamageID(Integer secondaryDamageID) {
		this.SecondaryDamageID = secondaryDamageID;
	}

	public String getTitleState() {
		return TitleState;
	}

	public void setTitleState(String titleState) {
		this.TitleState = titleState;
	}

	public String getTitleCountryCode() {
		return TitleCountryCode;
	}

	public void setTitleCountryCode(String titleCountryCode) {
		this.TitleCountryCode = titleCountryCode;
	}

	public String getExteriorColorID() {
		return ExteriorColorID;
	}

	public void setExteriorColorID(String exteriorColorID) {
		this.ExteriorColorID = exteriorColorID;
	}

	public String getInteriorColorID() {
		return InteriorColorID;
	}

	public void setInteriorColorID(String interiorColorID) {
		this.InteriorColorID = interiorColorID;
	}

	public String getStartAuctionDate() {
		return StartAuctionDate;
	}

	public void setStartAuctionDate(String startAuctionDate) {
		this.StartAuctionDate = startAuctionDate;
	}

	public String getEndAuctionDate() {
		return EndAuctionDate;
	}

	public void setEndAuctionDate(String endAuctionDate) {
		this.EndAuctionDate = endAuctionDate;
	}

	public String getLane() {
		return Lane;
	}

	public void setLane(String lane) {
		this.Lane = lane;
	}

	public String getVideoURL() {
		return VideoURL;
	}

	public void setVideoURL(String videoURL) {
		this.VideoURL = videoURL;
	}

	public Integer getBuyNow() {
		return BuyNow;
	}

	public void setBuyNow(Integer buyNow) {
		this.BuyNow = buyNow;
	}

	public Integer getReservePrice() {
		return ReservePrice;
	}

	public void setReservePrice(Integer reservePrice) {
		this.ReservePrice = reservePrice;
	}

	/**
	 * Returns the Boolean wrapper, so unboxing it to boolean while unset throws
	 * NullPointerException. JavaBeans introspection names this property isReserve because the
	 * getter starts with get, not is.
	 */
	public Boolean getIsReserve() {
		return IsReserve;
	}

	public void setIsReserve(Boolean isReserve) {
		this.IsReserve = isReserve;
	}

	public String getComments() {
		return Comments;
	}

	public void setComments(String comments) {
		this.Comments = comments;
	}

	public String getIsCleanTitle() {
		return IsCleanTitle;
	}

	public void setIsCleanTitle(String isCleanTitle) {
		this.IsCleanTitle = isCleanTitle;
	}

	public Boolean getIsFeatured() {
		return IsFeatured;
	}

	public void setIsFeatured(Boolean isFeatured) {
		this.IsFeatured = isFeatured;
	}

	public String getSellerID() {
		return SellerID;
	}

	public void setSellerID(String sellerID) {
		this.SellerID = sellerID;
	}

	public Boolean getIsKeyPresent() {
		return IsKeyPresent;
	}

	public void setIsKeyPresent(Boolean isKeyPresent) {
		this.IsKeyPresent = isKeyPresent;
	}

	public String getKeyLocation() {
		return KeyLocation;
	}

	public void setKeyLocation(String keyLocation) {
		this.KeyLocation = keyLocation;
	}

	public Integer getAuctionHouseDivisionID() {
		return AuctionHouseDivisionID;
	}

	public void setAuctionHouseDivisionID(Integer auctionHouseDivisionID) {
		this.AuctionHouseDivisionID = auctionHouseDivisionID;
	}

	public Integer getACV() {
		return ACV;
	}

	/**
	 * Parameter names such as aCV, vIN and uID are lower-case forms of the field names, and this.
	 * makes the target field explicit in each setter.
	 */
	public void setACV(Integer aCV) {
		this.ACV = aCV;
	}

	public Integer getRepairCost() {
		return RepairCost;
	}

	public void setRepairCost(Integer repairCost) {
		this.RepairCost = repairCost;
	}

	public String getItemTitle() {
		return ItemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.ItemTitle = itemTitle;
	}

	public String getItemSubTitle() {
		return ItemSubTitle;
	}

	public void setItemSubTitle(String itemSubTitle) {
		this.ItemSubTitle = itemSubTitle;
	}

	public Integer getStartingBid() {
		return StartingBid;
	}

	public void setStartingBid(Integer startingBid) {
		this.StartingBid = startingBid;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		this.UID = uID;
	}

	public Integer getBuyerTypeValue() {
		return BuyerTypeValue;
	}

	public void setBuyerTypeValue(Integer buyerTypeValue) {
		this.BuyerTypeValue = buyerTypeValue;
	}

	public String getDisclosureReportXml() {
		return DisclosureReportXml;
	}

	/**
	 * Accepts any string, empty or null included; the report text is not parsed or checked here.
	 */
	public void setDisclosureReportXml(String disclosureReportXml) {
		this.DisclosureReportXml = disclosureReportXml;
	}

	public String getConditionReportXml() {
		return ConditionReportXml;
	}

	public void setConditionReportXml(String conditionReportXml) {
		this.ConditionReportXml = conditionReportXml;
	}

	/**
	 * Returns null when never set, so a caller needing a plain boolean must decide how to treat
	 * null; e.g. Boolean.TRUE.equals(value) yields false for it.
	 */
	public Boolean getIsShowCustomerConditionalReport() {
		return IsShowCustomerConditionalReport;
	}

	/**
	 * Passing null returns the flag to unset, which differs from false for callers that test for
	 * null.
	 */
	public void setIsShowCustomerConditionalReport(Boolean isShowCustomerConditionalReport) {
		this.IsShowCustomerConditionalReport = isShowCustomerConditionalReport;
	}

}
