/*
 * Converts a JSON array of inventory records into a list of ResultObjectInventory beans by reading
 * each named field with a typed getter. The builder keeps one list that every non-null build
 * clears and refills, so a list returned earlier is the same object and changes on the next build.
 * Records that fail to parse are logged and skipped, so the result can be shorter than the input
 * array.
 */
package com.quarara.android.tools;

import android.util.Log;

import com.quarara.android.beans.ResultObjectInventory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultObjectBuilder {

	/**
	 * Delegates to buildList and returns the shared list itself, not a copy.
	 */
	public ArrayList<ResultObjectInventory> getObjectList(JSONArray jsonArray) {		
		return buildList(jsonArray);
	}

	/**
	 * Reused across calls; callers keeping the returned reference will see it cleared and refilled
	 * by the next build.
	 */
	private final ArrayList<ResultObjectInventory> objectList = new ArrayList<ResultObjectInventory>();
	
	private ArrayList<ResultObjectInventory> buildList(JSONArray jsonArray){		
		// A null array skips clearing, so the results of the previous build are returned unchanged
		// (empty if nothing was built yet).
		if (jsonArray !=null){
			if (objectList !=null)
			objectList.clear();
		try{
			for(int i = 0; i < jsonArray.length(); i++){
				// The per-record try keeps one bad element from aborting the loop; that record is
				// dropped and later ones are still parsed.
				try {
					JSONObject obj = jsonArray.getJSONObject(i);				
					ResultObjectInventory resObjInventory = new ResultObjectInventory();
					
					// Each getInt or getString throws JSONException when its key is missing or
					// cannot be converted, so a record lacking any one field, such as "Lot", is
					// left out entirely.
					resObjInventory.setID (obj.getInt("id"));
					resObjInventory.setInventoryID(obj.getInt("InventoryID"));
					resObjInventory.setYear (obj.getInt("Year"));
					resObjInventory.setMake(obj.getString("Make"));
					resObjInventory.setModel(obj.getString("Model"));
					resObjInventory.setTrim(obj.getString("Trim"));
					resObjInventory.setLot(obj.getString("Lot"));
					resObjInventory.setFuelType(obj.getString("FuelType"));
					resObjInventory.setTitleType(obj.getString("TitleType"));
					resObjInventory.setTitleState(obj.getString("TitleState"));
					resObjInventory.setMileage(obj.getString("Mileage"));
					resObjInventory.setMileageStatus(obj.getString("MileageStatus"));
					resObjInventory.setTopOffer(obj.getInt("TopOffer"));
					resObjInventory.setVIN(obj.getString("VIN"));
					resObjInventory.setEndAuctionDate(obj.getString("EndAuctionDate"));
					resObjInventory.setInventoryPicturesID(obj.getInt("InventoryPicturesID"));
					resObjInventory.setYard(obj.getString("Yard"));
					resObjInventory.setYardCity(obj.getString("YardCity"));
					resObjInventory.setYardState(obj.getString("YardState"));
					resObjInventory.setCurrencyCode(obj.getString("CurrencyCode"));
					resObjInventory.setCurrencySign(obj.getString("CurrencySign"));
					resObjInventory.setIsFeatured(obj.getString("IsFeatured"));
					resObjInventory.setVehicleType(obj.getString("VehicleType"));
					resObjInventory.setRunsDrives(obj.getString("RunsDrives"));
					resObjInventory.setIsBuyNow (obj.getInt("IsBuyNow"));
					resObjInventory.setBuyNow(obj.getInt("BuyNow"));
					resObjInventory.setCustomerID(obj.getInt("CustomerID"));
					resObjInventory.setCountryCode(obj.getString("CountryCode"));
					resObjInventory.setSeller(obj.getString("Seller"));
					resObjInventory.setLastName(obj.getString("LastName"));
					resObjInventory.setFirstName(obj.getString("FirstName"));
					resObjInventory.setStatus(obj.getString("Status"));
					resObjInventory.setURLThumbnail(obj.getString("URL_Thumbnail"));					
					// EndAuctionDate is read a second time here, so the end auction date and the
					// auction end setters receive the same string.
					resObjInventory.setAuctionEnds(obj.getString("EndAuctionDate"));				
					
					// Reached only after every field has been read, so no half-filled bean enters
					// the list.
					objectList.add(resObjInventory);	
					}catch (JSONException e) {
					Log.e("JSON", e.toString());
					e.printStackTrace();
				}catch (Exception e) {
					Log.e ("JSON", e.toString());
					
				}
			}
		}
		catch (Exception e) {
			// Any failure outside a single record is only logged; whatever was added before it is
			// still returned.
			Log.e ("JSON", e.toString());
		}
		 
		}		
		return objectList;
	}	
	
	/**
	 * Returns the list from the last build without parsing anything, which is empty before the
	 * first non-null build.
	 */
	public ArrayList<ResultObjectInventory> getObjectList() {
		return objectList;
	}
	

}
