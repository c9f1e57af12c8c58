/*
 * Holds one picture record for an inventory item: its own id, the owning inventory id, full and
 * thumbnail image URLs as strings, and a picture number, each behind a plain getter and setter
 * with no checks.
 */
package com.quarara.android.beans.xml;

public class InventoryImage {
	private Integer InventoryPictureID;
	private Integer InventoryID;
	private String URL_Image;
	private String URL_ImageThumb;
	/**
	 * Nothing here keeps picture numbers unique or ordered per item.
	 */
	private Integer PictureNumber;

	public Integer getInventoryPictureID() {
		return InventoryPictureID;
	}

	public void setInventoryPictureID(Integer inventoryPictureID) {
		this.InventoryPictureID = inventoryPictureID;
	}

	public Integer getInventoryID() {
		return InventoryID;
	}

	public void setInventoryID(Integer inventoryID) {
		this.InventoryID = inventoryID;
	}

	public String getURL_Image() {
		return URL_Image;
	}

	public void setURL_Image(String uRL_Image) {
		this.URL_Image = uRL_Image;
	}

	public String getURL_ImageThumb() {
		return URL_ImageThumb;
	}

	public void setURL_ImageThumb(String uRL_ImageThumb) {
		this.URL_ImageThumb = uRL_ImageThumb;
	}

	public Integer getPictureNumber() {
		return PictureNumber;
	}

	public void setPictureNumber(Integer pictureNumber) {
		this.PictureNumber = pictureNumber;
	}
}
