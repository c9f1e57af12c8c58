/*
 * Lets the user pick status, location and sort-order filters from three spinners and returns the
 * chosen texts and their lookup IDs to the caller as an activity result. onCreate builds the
 * display lists from the application's lookups, attaches each list to its spinner, and only then
 * restores the selection, since setSelectedData positions spinners by list index. The six string
 * fields are the shared state: spinner listeners write them, onSaveInstanceState saves them, and
 * the refine button copies them into the result intent. Position 0 of each list is "All", which
 * means no filter and an empty ID.
 */
package com.quarara.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.pelnobex.android.utils.TxtUtils;
import com.quarara.android.beans.LookupsObj;
import com.quarara.android.tools.AHelper;
import com.quarara.android.tools.MyLog;

import java.util.ArrayList;
import java.util.List;

public class OptionsActivity extends FragmentActivity  implements
View.OnClickListener {
	/**
	 * Each filter keeps its display text and its lookup ID; "All" always pairs with an empty ID.
	 */
	private String status="";
	private String statusID="";
	private String location="";
	private String locationID="";
	private String sortOrder="";
	private String sortOrderID="";
	private Spinner spinnerStatus;
	private Spinner spinnerLocation;
	private Spinner spinnerSortOrder;
	private Button btnClose;
	private Button btnReset;
	private Button btnRefineSearch;
	/**
	 * Display lists for the spinners; for status and sort order, list position p matches lookup
	 * index p-1 because "All" is inserted first.
	 */
	ArrayList<String> statuslist;
	ArrayList<LookupsObj> statusLookups;
	ArrayList<String> locationlist;
	List<LookupsObj> locationLookups;
	ArrayList<String> searchOrderlist;
	ArrayList<LookupsObj> searchOrderlookups;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on large devices is orientation left to the sensor.
		if (((IBSapplication) getApplication()).isLarge()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
			
		setContentView(R.layout.activity_options);
		initDataFromLookups();
		
		spinnerStatus=(Spinner) findViewById(R.id.spinner_status);
		createSpinnerStatus();
		
		spinnerLocation=(Spinner) findViewById(R.id.spinner_location);
		createSpinnerLocation();
		
		spinnerSortOrder=(Spinner) findViewById(R.id.spinner_sort_order);	
		createSpinnerSortOrder();
		
		btnClose=(Button) findViewById(R.id.btn_options_close);
		btnReset=(Button) findViewById(R.id.btn_options_reset);
		btnRefineSearch=(Button) findViewById(R.id.btn_refine_search);
		btnClose.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		btnRefineSearch.setOnClickListener(this);
		
		// Must come after the create calls, because it selects by position in lists that are
		// already attached to the spinners.
		setSelectedData(savedInstanceState);
		

	}
	/**
	 * Saved instance state wins over the launching intent's extras, so a rotated screen keeps the
	 * user's last picks. Both sources use the same six keys.
	 */
	private void setSelectedData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			status=savedInstanceState.getString("status");
			statusID=savedInstanceState.getString("statusID");
			location=savedInstanceState.getString("location");
			locationID=savedInstanceState.getString("locationID");
			sortOrder=savedInstanceState.getString("sortOrder");
			sortOrderID=savedInstanceState.getString("sortOrderID");
		} else {
			statusID = getIntent().getStringExtra("statusID");
			locationID = getIntent().getStringExtra("locationID");
			sortOrderID = getIntent().getStringExtra("sortOrderID");
			status = getIntent().getStringExtra("status");
			location = getIntent().getStringExtra("location");
			sortOrder = getIntent().getStringExtra("sortOrder");
		}
		MyLog.printlog("status= " + status);
		MyLog.printlog("location= " + location);
		MyLog.printlog("sortOrder= " + sortOrder);
		
		// An empty text selects "All". Otherwise the spinner moves to the position of the stored
		// text, and its listener then recomputes the ID. For example, a status at list position 2
		// maps to statusLookups index 1.
		if(status.equals("")){
			spinnerStatus.setSelection(0);
		}else{
		spinnerStatus.setSelection(statuslist.indexOf(status));
		}
		
		if(location.equals("")){
			spinnerLocation.setSelection(0);
		}else{
		spinnerLocation.setSelection(locationlist.indexOf(location));
		}
		
		if(sortOrder.equals("")){
			spinnerSortOrder.setSelection(0);
		}else{
		spinnerSortOrder.setSelection(searchOrderlist.indexOf(sortOrder));
		}
	
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Texts are saved alongside IDs because setSelectedData restores spinners by text, not by
		// ID.
		outState.putString("status", status);
		outState.putString("statusID", statusID);
		outState.putString("location", location);
		outState.putString("locationID", locationID);
		outState.putString("sortOrder", sortOrder);
		outState.putString("sortOrderID", sortOrderID);
		super.onSaveInstanceState(outState);
	}
	private void initDataFromLookups(){
		
		// The status list is "All" followed by each lookup's value, in lookup order.
		statusLookups = ((IBSapplication)getApplication()).getLookupsList("Status", "1.StatusID", "2.Status");
		statuslist=new ArrayList<String>();
		statuslist.add("All");
		int i=0;
		for(;i<statusLookups.size();i++){
		statuslist.add(statusLookups.get(i).getLookupValue());
		}
		
		locationLookups =AHelper.getLookupsWithRequirementDefaultValue(this,"Location", "1.LocationID", "2.Location","4.SellerID");
		// The first returned entry is dropped, so it is neither shown nor matched by the location
		// listener.
		locationLookups.remove(0);
		locationlist=new ArrayList<String>();
		locationlist.add("All");
		String sellerID = ((IBSapplication)getApplication()).readSellerID();
		// Without a valid seller all locations are shown, otherwise only the seller's own
		for(i=0;i<locationLookups.size();i++){
			LookupsObj lookupsObj=locationLookups.get(i);
		// A seller ID counts only when it is non-empty, not "0" after trimming, and not the text
		// "null" in any case.
		if (!TxtUtils.isEmpty(sellerID) && !sellerID.trim().equals("0") && !sellerID.equalsIgnoreCase("null")) {
			if (sellerID.equals(lookupsObj.getSellerID()))
				locationlist.add(lookupsObj.getLookupValue());
		} else {
			locationlist.add(lookupsObj.getLookupValue());
		}
		}
		
		// Built the same way as the status list, so the sort-order listener can use the same index
		// minus one.
		searchOrderlookups =((IBSapplication)getApplication()).getLookupsList("SortOrder", "1.SearchSortOrderID", "2.SortOrderDesc");
		searchOrderlist=new ArrayList<String>();
		searchOrderlist.add("All");
		for(i=0;i<searchOrderlookups.size();i++){
		searchOrderlist.add(searchOrderlookups.get(i).getLookupValue());
		}
		
	}
	private void createSpinnerStatus(){
		ArrayAdapter<?> adapterStatus = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, android.R.id.text1,statuslist);
		spinnerStatus.setAdapter(adapterStatus);
		spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selected text is looked up again with indexOf, so if two values are equal
				// the first one's ID is used. For example, position 3 gives indexOf 3, and the ID
				// comes from statusLookups index 2.
				status=statuslist.get(position);
				if(!status.equals("All")){
				statusID=statusLookups.get(statuslist.indexOf(status)-1).getLookupID();
				MyLog.printlog("statusID= " + statusID);
				}else{
					statusID="";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	private void createSpinnerLocation() {
		ArrayAdapter<?> adapterLocation = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, locationlist);
		spinnerLocation.setAdapter(adapterLocation);
		spinnerLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				location=locationlist.get(position);
				if(!location.equals("All")){
				// The shown list may be filtered by seller, so look the lookup up by its value
				for (LookupsObj lookupsObj : locationLookups) {
					if (location.equals(lookupsObj.getLookupValue())) {
						// The first lookup with a matching value wins. If none matches, locationID
						// keeps its previous value.
						locationID = lookupsObj.getLookupID();
						break;
					}
				}
				MyLog.printlog("locationID= " + locationID);
				}else{
					locationID="";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}
	
	private void createSpinnerSortOrder() {
		ArrayAdapter<?> adapterSortOrder = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, searchOrderlist);
		spinnerSortOrder.setAdapter(adapterSortOrder);
		spinnerSortOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				sortOrder=searchOrderlist.get(position);
				if(!sortOrder.equals("All")){
				// Same offset as status: list position p reads searchOrderlookups index p-1.
				sortOrderID=searchOrderlookups.get(searchOrderlist.indexOf(sortOrder)-1).getLookupID();
				MyLog.printlog("sortOrderID= " + sortOrderID);
				}else{
					sortOrderID="";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_options_close:
			// Leaves without setting a result, so the caller keeps its current filters.
			onBackPressed();
			break;
		case R.id.btn_options_reset:
			// Selecting position 0 makes each listener reset its text to "All" and its ID to
			// empty.
			spinnerStatus.setSelection(0);
			spinnerLocation.setSelection(0);
			spinnerSortOrder.setSelection(0);	
			break;
		case R.id.btn_refine_search:
			// Both IDs and texts are returned under the same keys setSelectedData reads, so the
			// caller can reopen this screen with the same selections.
			Intent intent = new Intent();
			intent.putExtra("statusID", statusID);
			intent.putExtra("locationID", locationID);
			intent.putExtra("sortOrderID", sortOrderID);
			
			intent.putExtra("status", status);
			intent.putExtra("location", location);
			intent.putExtra("sortOrder", sortOrder);
			
			setResult(RESULT_OK, intent);
			finish();
			
		}
		
	}
	

}
