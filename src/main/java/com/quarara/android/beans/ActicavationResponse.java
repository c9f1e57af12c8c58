package com.quarara.android.beans;

import java.util.List;

public class ActicavationResponse extends Response {
	public List<ActivationBean> InvoiceTable;
}
