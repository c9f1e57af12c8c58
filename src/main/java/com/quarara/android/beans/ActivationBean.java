/*
 * Plain Serializable holder of six public boxed fields; any of them may be null.
 */
package com.quarara.android.beans;

import java.io.Serializable;

public class ActivationBean implements Serializable {
	public Integer InventoryID;

	public String Item;

	public Integer IsNotPrepaid;

	public String ErrorMsg;

	public Double TotalDue;

	public Integer InvoiceID;

}
