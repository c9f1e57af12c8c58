package com.quarara.android.beans;

public class LookupsObj {

	private String lookupID;
	private String lookupValue;
	private String sellerID;
	
	public LookupsObj(String lookupID,String lookupValue){
		this.lookupID = lookupID;
		this.lookupValue = lookupValue;
	}
	
	public LookupsObj(String lookupID,String lookupValue,String sellerID){
		this.lookupID = lookupID;
		this.lookupValue = lookupValue;
		this.sellerID = sellerID;
	}
	
	public LookupsObj(){
		
	}

	/**
	 * @return the lookupID
	 */
	public String getLookupID() {
		return lookupID;
	}

	/**
	 * @param lookupID the lookupID to set
	 */
	public void setLookupID(String lookupID) {
		this.lookupID = lookupID;
	}

	/**
	 * @return the lookupValue
	 */
	public String getLookupValue() {
		return lookupValue;
	}

	/**
	 * @param lookupValue the lookupValue to set
	 */
	public void setLookupValue(String lookupValue) {
		this.lookupValue = lookupValue;
	}

	/**
	 * @return the sellerID
	 */
	public String getSellerID() {
		return sellerID;
	}

	/**
	 * @param sellerID the sellerID to set
	 */
	public void setSellerID(String sellerID) {
		this.sellerID = sellerID;
	}
	
}
