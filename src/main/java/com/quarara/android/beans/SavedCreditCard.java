/*
 * Holds a saved payment card as public, mutable fields: owner and processor IDs, card details,
 * billing address and status flags, with no validation or behavior of its own.
 */
package com.quarara.android.beans;

public class SavedCreditCard {
	public Integer CreditCardID;
	public Integer CustomerID;
	public Integer SellerID;
	public Integer AuctionHouseID;

	public Integer CreditCardProcessorID;
	public String CreditCardProcessor;
	
	public String CardNumber;
	public String DateExpire;
	public Integer CreditCardTypeID;
	public String FirstName;
	public String LastName;
	public String Address;
	public String Address2;
	public String City;
	public String State;
	public String ZipCode;
	public String AVSCode;
	public String CVVCode;
	public Boolean IsActive;
	public String DateTimeIn;
	public String CountryCode;
	
	public Integer IsUsedonMembership;
	
	public String StoreCardReference;

	public SavedCreditCard() {
	}

	/**
	 * Sets only CardNumber to the given text; every other field, including the IDs and IsActive,
	 * stays null.
	 */
	public SavedCreditCard(String display) {
		CardNumber = display;
	}

}
