/*
 * Turns a JSON array of inventory records into ResultObjectInventoryDetail beans, each carrying
 * its own list of ResultObjectImages built by getInventoryImgObject. getObjectListInventoryDetail
 * hands the array to buildList, which refills the single objectList field and returns that same
 * instance, and getObjectList returns it as well. Every caller therefore shares one list, and each
 * build with a non-null array empties what earlier callers hold. Records that fail to parse are
 * logged and left out rather than added.
 */
package com.quarara.android.tools;

import android.util.Log;

import com.quarara.android.beans.ResultObjectImages;
import com.quarara.android.beans.ResultObjectInventoryDetail;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultObjectBuilderDetail {

	public ArrayList<ResultObjectInventoryDetail> getObjectListInventoryDetail(JSONArray jsonArray) {		
		return buildList(jsonArray);
	}

	/**
	 * One list is reused for every build and is cleared rather than replaced, so references handed
	 * out earlier change on the next call with a non-null array.
	 */
	private final ArrayList<ResultObjectInventoryDetail> objectList = new ArrayList<ResultObjectInventoryDetail>();
	
	private ArrayList<ResultObjectInventoryDetail> buildList(JSONArray jsonArray){		
		// A null array skips the clear, so the previous build's contents are returned unchanged.
		if (jsonArray !=null){
			if (objectList !=null)
			objectList.clear();
		try{
			for(int i = 0; i < jsonArray.length(); i++){
				ResultObjectInventoryDetail resObjInvDetail = new ResultObjectInventoryDetail();
				// Any missing key or type mismatch inside this block jumps to a catch and skips
				// the whole record, so a record lacking, for example, Mileage or InventoryImages
				// is not added at all.
				try {
					MyLog.printlog("result count=  "+jsonArray.length());
					JSONObject obj = jsonArray.getJSONObject(i);
					                   
                    ArrayList<ResultObjectImages> images = new ArrayList<ResultObjectImages>();
					// getJSONArray throws when InventoryImages is absent or is not an array, so
					// every record that is kept has an image list, though that list may be empty.
					JSONArray jArray = obj.getJSONArray("InventoryImages");
					for (int j = 0; j <jArray.length(); j++) {
						 JSONObject objInvImg = jArray.getJSONObject(j);
						 
					 ResultObjectImages resObjImages = getInventoryImgObject(objInvImg);					 
					 images.add(resObjImages);
					}
					resObjInvDetail.setResultObjectImages(images);
					// Both this setter and the next read the same "ID" key, so ID and InventoryID
					// end up holding the same number.
					resObjInvDetail.setID (obj.getInt("ID"));
					resObjInvDetail.setInventoryID(obj.getInt("ID"));				
					resObjInvDetail.setVin(TextUtils.nullToEmpty(obj.getString("VIN")));		
					resObjInvDetail.setYear(TextUtils.nullToEmpty(obj.getString("Year"))); 
					resObjInvDetail.setMakeID(TextUtils.nullToEmpty(obj.getString("MakeID")));	 
					resObjInvDetail.setMake(TextUtils.nullToEmpty(obj.getString("Make")));			 
					resObjInvDetail.setModel(TextUtils.nullToEmpty(obj.getString("Model")));
					resObjInvDetail.setMileage(obj.getInt("Mileage"));
					resObjInvDetail.setMileageStatusID(obj.getInt("MileageStatusID"));					
					resObjInvDetail.setMileageType(TextUtils.nullToEmpty(obj.getString("MileageType")));	 
					resObjInvDetail.setTrim(TextUtils.nullToEmpty(obj.getString("Trim")));	 
					resObjInvDetail.setLot(TextUtils.nullToEmpty(obj.getString("Lot")));	
					resObjInvDetail.setFuelType(TextUtils.nullToEmpty(obj.getString("FuelType")));	
					resObjInvDetail.setInventoryPictureID(obj.getInt("InventoryPictureID"));
					resObjInvDetail.setURLImage(TextUtils.nullToEmpty(obj.getString("URL_Image")));
					resObjInvDetail.setURLImageThumb(TextUtils.nullToEmpty(obj.getString("URL_ImageThumb")));	
					resObjInvDetail.setStatusID(TextUtils.nullToEmpty(obj.getString("statusID"))); 
					resObjInvDetail.setEndAuctionDate(TextUtils.nullToEmpty(obj.getString("EndAuctionDate")));		
					resObjInvDetail.setDateTimeIn(TextUtils.nullToEmpty(obj.getString("DateTimeIn")));
					resObjInvDetail.setLocationID(TextUtils.nullToEmpty(obj.getString("LocationID")));
					resObjInvDetail.setEngine(TextUtils.nullToEmpty(obj.getString("Engine")));
					resObjInvDetail.setDrive(TextUtils.nullToEmpty(obj.getString("Drive")));
					resObjInvDetail.setBodyStyle(TextUtils.nullToEmpty(obj.getString("BodyStyle")));
					resObjInvDetail.setPrimaryDamangeID(obj.getInt("PrimaryDamangeID"));
					resObjInvDetail.setTitleState(TextUtils.nullToEmpty(obj.getString("TitleState")));
					resObjInvDetail.setTitleType(TextUtils.nullToEmpty(obj.getString("TitleTypeID")));
					}catch (JSONException e) {
					Log.e("JSON", e.toString());
					e.printStackTrace();
					// continue bypasses the add below, so only fully parsed records reach the
					// list; a three-element array with one bad record yields two entries.
					continue;
				}catch (Exception e) {
					Log.e ("JSON", e.toString());
					continue;
				}
				objectList.add(resObjInvDetail);
			}
		}
		catch (Exception e) {
			Log.e ("JSON", e.toString());
		}
		 
		}		
		return objectList;
	}	
	
	public ArrayList<ResultObjectInventoryDetail> getObjectList() {
		return objectList;
	}
	 
	
	/**
	 * Builds one image bean from a JSON object and always returns a new bean, never null; on the
	 * first missing or mistyped key it stops setting fields, leaving the later ones unset.
	 */
	public ResultObjectImages getInventoryImgObject(JSONObject jsonObject) {		
		
		 ResultObjectImages resultObjectImages =new ResultObjectImages() ;  
		    
		        try {
					resultObjectImages.setInventoryPictureID(jsonObject.getInt("InventoryPictureID"));
					resultObjectImages.setInventoryID( jsonObject.getInt("InventoryID"));
					resultObjectImages.setURLImage( jsonObject.getString("URL_Image"));
					resultObjectImages.setURLImageThumb( jsonObject.getString("URL_ImageThumb"));
					resultObjectImages.setPictureNumber( jsonObject.getInt("PictureNumber"));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
		 
		 
		 return resultObjectImages;
		 
	}

}
