/*
 * Carries one invoice's inventory id, invoice id and amount as public boxed fields.
 */
package com.quarara.android.beans.xml;

import java.io.Serializable;

@SuppressWarnings("serial")
public class InvoiceXML implements Serializable {

	public Integer InventoryID;
	
	public Integer InvoiceID;
	
	public Double Amount;
	
	/**
	 * Leaves all three fields null, for filling in afterwards.
	 */
	public InvoiceXML() {
	}
	
	public InvoiceXML(Integer inventoryID, Integer invoiceID, Double amount) {
		InventoryID = inventoryID;
		InvoiceID = invoiceID;
		Amount = amount;
	}

}
