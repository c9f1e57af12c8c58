/*
 * Names the server API endpoints; getValue joins the shared DOMAIN prefix to an entry's path to
 * make a full URL. API_TOKEN holds the API key string rather than a path and is read unprefixed
 * through getValueApiToken.
 */
package com.quarara.android.constants;

public enum URLS {

	LOGIN_AUTH_URL("/api/Login"),
	GET_LOOK_UP_URL("/api/Lookups"),
	INVENTORY_LIST_URL("/api/InventoryList"),
	INVENTORY_CURRENT_URL("/api/Inventory"),
	GET_INVENTORY_SCAN_URL("/api/InventoryScan"),
	GET_TO_EDIT_URL("/api/InventoryToEdit"),
	ADD_URL("/api/InventoryAddUpdate"),
	SET_DISCLOSURE_REPORT("/api/DisclosureReport"),
	UPLOAD_INVENTORY_IMAGE_URL("/api/UploadInventoryImage"),
	ORDER_IMAGE_URL("/api/OrderImages"),
	DELETE_IMAGE_URL("/api/DeleteImage"),
	Inventory_Deactivate("/api/InventoryDeactivate"),
	INVENTORY_ACTIVATE("/api/InventoryActivate"),
	GetSaveCard("/api/GetSaveCard"),
	ProcessPayment("/api/ProcessPayment"),
	API_TOKEN("AuctionSellerAppKey");

	/**
	 * Public, static and not final, so changing it redirects every later getValue call.
	 */
	public static String DOMAIN = "https://api.vendor.example";

	private final String value;

	URLS(String value) {
		this.value = value;
	}

	public String getValue() {
		return DOMAIN + value;
	}

	public String getValueApiToken() {
		return value;
	}
}
