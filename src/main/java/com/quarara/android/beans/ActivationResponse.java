/*
 * A Response that carries its payload as a public list of ActivationBean entries named
 * InvoiceTable.
 */
package com.quarara.android.beans;

import java.util.List;

public class ActivationResponse extends Response {
	public List<ActivationBean> InvoiceTable;
}
