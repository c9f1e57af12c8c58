/*
 * Shows a paged list of inventory records fetched from the server, with filter options,
 * pull-to-refresh, loading more on scroll, and bulk activation of checked rows. Each page request
 * goes from startGetListInventory to an AsyncLoader, whose reply reaches the handler built in
 * onCreate; that handler parses the reply and passes the page to showResultListView, which appends
 * rows. The rows in list and the IDs in indexInvIdList are kept in parallel, so row position i
 * maps to inventory ID i, and page always names the next page to fetch. Pulls, the restart
 * runnable, a set needToRefresh flag and most returning screens reload through onRefreshStarted,
 * which resets page to 1 and sets refreshedByPull so the next reply replaces the rows instead of
 * appending.
 */
package com.quarara.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pelnobex.android.utils.LOG;
import com.pelnobex.android.utils.TxtUtils;
import com.quarara.android.beans.LookupsObj;
import com.quarara.android.beans.ResultObjectInventory;
import com.quarara.android.beans.ResultObjectInventoryDetail;
import com.quarara.android.constants.URLS;
import com.quarara.android.pullToRefresh.PullToRefreshAttacher;
import com.quarara.android.tools.AsyncLoader;
import com.quarara.android.tools.HandlerTickListener;
import com.quarara.android.tools.ImageAndText;
import com.quarara.android.tools.ImageAndTextListAdapter;
import com.quarara.android.tools.MyLog;
import com.quarara.android.tools.ResultObjectBuilder;
import com.quarara.android.tools.ResultObjectBuilderDetail;
import com.quarara.android.views.ActivationDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own list scroll, item click, button click, pull-to-refresh and application tick
 * listener, so all of these callbacks share the fields below.
 */
public class InventoryListActivity extends Activity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener,
		PullToRefreshAttacher.OnRefreshListener, HandlerTickListener{
	
		/**
		 * Request codes passed to startActivityForResult; onActivityResult switches on them, and
		 * any other code also triggers a reload.
		 */
		public static final int OPTIONS_REQUEST_CODE 		= 101;
		public static final int INVENTORY_DETAIL_CODE 		= 102;
		public static final int OPTIONS_REQUEST_REFRESH_CODE = 103;
	
		private ListView  listInv;
		private ImageAndTextListAdapter  adapter;
		private Button                   btnAdd, btnOptions;
		private ArrayList<LookupsObj>    statusLookups;
		private List<ImageAndText>       list;
		private List<ResultObjectInventory>   objectListInventory;
		private AsyncLoader 			 atask;
		private Handler                  handler;
		private ProgressDialog           dialog;
	    Context context;

		private  ProgressBar  progressBar;
		/**
		 * Static, so it outlives this instance; when true at onResume it triggers one full reload
		 * and is then cleared.
		 */
		public  static boolean needToRefresh = false;
		/**
		 * Guards startGetListInventory against overlapping page requests; set before a request
		 * starts and cleared when the handler receives the reply.
		 */
		private boolean downloading = false;
		private PullToRefreshAttacher mPullToRefreshAttacher;
		/**
		 * True while the next reply should replace the rows instead of being appended to them;
		 * showResultListView and the handler reset it after each reply.
		 */
		private boolean refreshedByPull = false;
		private ProgressBar progressToDownload;
	    private ProgressBar progressToRefresh;
		private final Interpolator mInterpolator = new AccelerateInterpolator();
		
		/**
		 * Page count reported by the last reply; onScrollStateChanged stops loading more once page
		 * exceeds it.
		 */
		private int totalPages;
		
		private String status = "", statusID = "", location = "", locationID = "";
		private String sortOrder = "", sortOrderID = "";
		/**
		 * Last recorded scroll state, read by onTick to skip work while the list is flinging.
		 */
		private int  listScrollState = SCROLL_STATE_IDLE;// idle by default
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_inventory);

			// Uses the status lookup whose value matches "New", ignoring case, as the default
			// filter; if several match, the last one wins, and if none match, statusID stays
			// empty.
			statusLookups = ((IBSapplication)getApplication()).getLookupsList("Status", "1.StatusID", "2.Status");
			status = "New";
			for(int i = 0; i < statusLookups.size(); i++) {
				LOG.d(statusLookups.get(i).getLookupValue(), statusLookups.get(i).getLookupID());
				if(statusLookups.get(i).getLookupValue().equalsIgnoreCase(status)) {
					statusID = statusLookups.get(i).getLookupID();
				}
			}
			
			btnAdd 			       = (Button) findViewById(R.id.btn_add);
			btnOptions 		       = (Button) findViewById(R.id.btn_options);		
			btnAdd.setOnClickListener(this);
			btnOptions.setOnClickListener(this);
			dialog = new ProgressDialog(this);
			objectListInventory         = new ArrayList<ResultObjectInventory>();
			listInv          = (ListView) findViewById(R.id.listview_inventory);
			listInv.setOnScrollListener(this);
			list = new ArrayList<ImageAndText>();
			
			// The adapter is built on list and listInv, so listInv must already be assigned here;
			// rows added to list appear after notifyDataSetChanged.
			initAdapter();
			listInv.setAdapter(adapter);
			listInv.setOnItemClickListener(this);
			adapter.setOnItemClickListener(this);
			context = getApplicationContext();
			progressBar                 = (ProgressBar)  findViewById(R.id.progress_bar_start);
			progressToDownload = (ProgressBar) findViewById(R.id.progressToDownload);
			progressToDownload.setIndeterminate(true);
			// Receives each page reply from the AsyncLoader started in startGetListInventory. It
			// first clears the busy flag and every progress indicator, whether or not data
			// arrived.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					downloading = false;
					// progressToRefresh is assigned in initPullToRefresh, which onCreate runs
					// before the first download, so it is set by the time a reply arrives.
					progressToRefresh.setIndeterminate(false);
					mPullToRefreshAttacher.setRefreshComplete();
					mPullToRefreshAttacher.setRefreshing(false);
					progressToDownload.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					
					
					if(msg.obj == null){
					   // With no reply, the pull flag is dropped so a later scroll-triggered page
					   // is appended instead of wiping the rows.
					   refreshedByPull = false;
					}
					else{
						MyLog.printlog(msg.obj.toString());
						JSONArray jsonArray = null; 
						try {
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							// TotalPages is read before Inventories, so a reply holding only a
							// page count still updates totalPages.
							totalPages = jsonObject.getInt("TotalPages");
							jsonArray = new JSONArray();
							jsonArray = jsonObject.getJSONArray("Inventories");						    
						} catch (JSONException e) {
							e.printStackTrace();					
						} 
						ArrayList<ResultObjectInventory> arrayResultObjectInventory = new ArrayList<ResultObjectInventory>(); 
						ResultObjectBuilder objectBuilder = new ResultObjectBuilder();
						arrayResultObjectInventory = objectBuilder.getObjectList(jsonArray);
						
						if(!arrayResultObjectInventory.isEmpty()){
							// only the newly loaded page is appended to the list view
							objectListInventory.clear();
							objectListInventory.addAll(arrayResultObjectInventory);
							showResultListView();
							// The activate button is enabled only while the list holds results.
							findViewById(R.id.activate).setEnabled(true);
						} else {
							objectListInventory.clear();
							// An empty page wipes every row and ID, even when earlier pages were
							// shown.
							indexInvIdList.clear();
							list.clear();
							adapter.notifyDataSetChanged();
							findViewById(R.id.activate).setEnabled(false);
							Toast.makeText(getApplicationContext(), "There are no results", Toast.LENGTH_LONG).show();
						}
					}	
				}
			};
			dialog = new ProgressDialog(this);
			initPullToRefresh();
			// After recreation the rows, the ID index, paging and filters come from the bundle
			// written in onSaveInstanceState, so no request is made; checked items are restored
			// later in onRestoreInstanceState.
			if(savedInstanceState != null){
				ArrayList<ImageAndText> parcelableArrayList = savedInstanceState.getParcelableArrayList("imageAndTexts");
				list.addAll(parcelableArrayList);
				indexInvIdList.addAll(savedInstanceState.getIntegerArrayList("indexInvIdList"));
				adapter.notifyDataSetChanged();

				page = savedInstanceState.getInt("page");
				totalPages = savedInstanceState.getInt("totalPages");
				status = savedInstanceState.getString("status");
				statusID = savedInstanceState.getString("statusID");
				location = savedInstanceState.getString("location");
				locationID = savedInstanceState.getString("locationID");
				sortOrder = savedInstanceState.getString("sortOrder");
				sortOrderID = savedInstanceState.getString("sortOrderID");
				adapter.notifyDataSetChanged();
				progressBar.setVisibility(View.GONE);
			} else {
				startGetListInventory();//Download
			}
			
			findViewById(R.id.activate).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Activation needs at least one checked row; after the dialog closes, the
					// whole list reloads from page 1.
					if(adapter.getCheckedItems().isEmpty()) {
						Toast.makeText(InventoryListActivity.this, "Select Items", Toast.LENGTH_SHORT).show();
					} else {
						AlertDialog show = new ActivationDialog().show(InventoryListActivity.this, adapter.getCheckedItems());
						show.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialog) {
								restart.run();
								
							}
						});
					}
					
				}
			});

			//get user role from prefs
			SharedPreferences spref = getSharedPreferences("profile", MODE_PRIVATE);
			// The flags are stored as strings, so any value other than "true" (case ignored)
			// counts as false; the activate button shows only when neither flag is true.
			boolean IsInsuranceSeller = Boolean.parseBoolean(spref.getString("IsInsuranceSeller", "false"));
			boolean IsDonationSeller = Boolean.parseBoolean(spref.getString("IsDonationSeller", "false"));
			boolean isTabVisible = !IsDonationSeller && !IsInsuranceSeller;

			if (isTabVisible) {
				findViewById(R.id.activate).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.activate).setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
		}
		
		@Override
		protected void onResume() {
			
			Configuration config = getResources().getConfiguration();
			
			// The tick listener is registered only when the smallest screen width is at least
			// 600dp; onPause removes it under the same test, so registration stays paired.
			if(config.smallestScreenWidthDp  >= 600){
				((IBSapplication)getApplication()).setOnTickListener(this);
			}
			
			super.onResume();
			
			if(needToRefresh){
				restart.run();
				needToRefresh = false;
			}
		}
		
		@Override
		protected void onPause() {
			
			Configuration config = getResources().getConfiguration();
			
			if(config.smallestScreenWidthDp  >= 600){
				((IBSapplication)getApplication()).removeOnTickListener(this);
			}
			super.onPause();
			
			
		}
		
		private void initAdapter(){
			Configuration config = getResources().getConfiguration();
			
			if(config.smallestScreenWidthDp  >= 600){
			}
				
			adapter = new ImageAndTextListAdapter( this, list, listInv, true);
		}
		
		@Override
		protected void onSaveInstanceState(Bundle outState) {
			// The cast holds because list is created as an ArrayList in onCreate; indexInvIdList
			// is saved with it so positions still map to IDs after recreation.
			outState.putParcelableArrayList("imageAndTexts", (ArrayList<? extends Parcelable>) list);
			outState.putIntegerArrayList("indexInvIdList", (ArrayList<Integer>) indexInvIdList);
			outState.putInt("page", page);
			outState.putInt("totalPages", totalPages);
			outState.putString("status", status);
			outState.putString("statusID", statusID);
			outState.putString("location", location);
			outState.putString("locationID", locationID);
			outState.putString("sortOrder", sortOrder);
			outState.putString("sortOrderID", sortOrderID);
			// Checked items are saved as a serializable HashSet and read back in
			// onRestoreInstanceState, which runs after onCreate has built the adapter.
			outState.putSerializable("items", (HashSet) adapter.getCheckedItems());
			
			super.onSaveInstanceState(outState);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
			
			adapter.setCheckedItems((HashSet) savedInstanceState.get("items"));
		}
		
		/**
		 * Inventory ID for each row, in row order; onItemClick and onActivityResult look rows up
		 * through it.
		 */
		List<Integer> indexInvIdList = new ArrayList<Integer>();
		/**
		 * Next page to request, starting at 1; showResultListView increments it after each
		 * appended page.
		 */
		int page = 1;
		/**
		 * Turns each record of the latest page into a row and appends it. After a pull refresh,
		 * the old rows are cleared first so the page replaces them.
		 */
		private void showResultListView() {  
			MyLog.printlog("refreshed by pull=  " + refreshedByPull);
			// Row count before appending, used below to tell whether the user was looking at the
			// last old row.
			int count = list.size();
			if (refreshedByPull) {
				list.clear();
				indexInvIdList.clear();
				adapter.notifyDataSetChanged();
			}
			for (int i = 0; i < objectListInventory.size(); i++) { 
				ResultObjectInventory obj = objectListInventory.get(i); 
				if (obj != null) {
					ImageAndText imageAndText = new ImageAndText();
					
					imageAndText.setInvID(String.valueOf(obj.getInventoryID()));
					imageAndText.setVinCode(obj.getVIN());	
					imageAndText.setImageUrl(obj.getPreviewUrl());
					imageAndText.setTextBold(obj.getShortInfoBold());
					imageAndText.setTextVin("VIN# " + obj.getVIN() + " \u2022 INV# " + obj.getInventoryID());
					
					// Separators are added only when the builder already holds text, so empty
					// leading parts leave no stray separators; with a mileage of 12000 and a
					// status of Actual, the first part reads "12000 Actual Miles • ".
					StringBuilder str = new StringBuilder().append(TxtUtils.nullNullToEmpty(obj.getMileage()));
					
					str.append(str.length() != 0?" ":"");
					str.append(TxtUtils.nullNullToEmpty(obj.getMileageStatus()));
					// " Miles" is added only when the mileage status is not blank after trimming.
					str.append(TxtUtils.isNotEmpty(TxtUtils.nullNullToEmpty(obj.getMileageStatus()).trim())  ? " Miles" : "");
					str.append(str.length() != 0 ? " \u2022 " : "");
					str.append(str.length() != 0 ? " " : "");
					str.append(TxtUtils.nullNullToEmpty(obj.getTitleState()));
					str.append(str.length() != 0 ? " " : "");
					str.append(TxtUtils.nullNullToEmpty(obj.getTitleType()));
					imageAndText.setTextMillage( str.toString());
					imageAndText.setTextStatus(obj.getStatus() + " @ " + obj.getYard());
					imageAndText.setYear(obj.getYear());
					
					imageAndText.setTitle(obj.getMake() + " " + obj.getModel());
					imageAndText.setPrice(obj.getCurrencySign() + obj.getTopOffer() + " " + obj.getCurrencyCode());
					
					imageAndText.setAuctionEnds(obj.getAuctionEnds());
					
					
					
					list.add(imageAndText);
					indexInvIdList.add(obj.getInventoryID());
					adapter.notifyDataSetChanged();
					
				} else {
					MyLog.printlog("no data");
				}
			} 
			adapter.notifyDataSetChanged();
			// If the last old row was visible, for example count 20 with position 19 showing, the
			// list scrolls one row to reveal the first new one; after a refresh it stays put.
			if (!refreshedByPull && listInv.getLastVisiblePosition() == count - 1) {
				listInv.smoothScrollToPosition(listInv.getLastVisiblePosition() + 1);
			}
				
			refreshedByPull = false;
			page++;
		}
		
		private String readSavedToken() {
			return getSharedPreferences("profile", MODE_PRIVATE).getString("token", "");
		}
		
		private void startGetListInventory(){
			// A call made while a request is running is dropped; onRefreshStarted cancels the
			// running task first so its reload is not lost.
			if(!downloading) {
			    ((IBSapplication)getApplicationContext()).readSavedToken("profile");
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
				
				nameValuePairs.add(new BasicNameValuePair("Nonce", ""));
				nameValuePairs.add(new BasicNameValuePair("StatusID", statusID));
				nameValuePairs.add(new BasicNameValuePair("LocationID", locationID));
				// With no sort order chosen, the request sends "100"; pages hold 20 records each.
				nameValuePairs.add(new BasicNameValuePair("SortOrderID", TxtUtils.isEmpty(sortOrderID) ? "100" : sortOrderID));
				nameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(page)));
				nameValuePairs.add(new BasicNameValuePair("RecordsPerPage", "20"));
				downloading = true;
				atask = new AsyncLoader(this, null, nameValuePairs, handler);
				atask.execute(URLS.INVENTORY_LIST_URL.getValue());
				MyLog.printlog("startGetListInventory   page=   " + page);
				MyLog.printlog("refresh=  " + refreshedByPull);
			}
		}
		
		// get clicked ID of inventory in list and start detail view for this
		@Override
		public void onItemClick(AdapterView<?> parent, View itemClicked,
								int position, long id) {
				// Position indexes indexInvIdList, which matches list row for row.
				int currentInventoryId = indexInvIdList.get(position);
				MyLog.printlog("inventory ID = " + currentInventoryId + " clicked = " + position);
				MyLog.printlog("indexInvIdList size=  " + indexInvIdList.size());
				startGetCurrentInventory(String.valueOf(currentInventoryId));
		 }
		
		/**
		 * Fetches one record's detail with its own handler and opens the detail screen for a
		 * result; if the reply is empty or yields no record, nothing opens.
		 */
		public void  startGetCurrentInventory(final String inventoryID) {
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if(msg.obj != null ) {
							MyLog.printlog("current inventory                " + msg.obj.toString());
							Intent intent = new Intent(InventoryListActivity.this, InventoryDetailsActivity.class);
							ResultObjectInventoryDetail inventoryDetail = parseJsonResponse(msg.obj.toString());
							if (inventoryDetail != null) {
								intent.putExtra("inventoryDetail", inventoryDetail);
								startActivityForResult(intent, INVENTORY_DETAIL_CODE);
							}
						}
				}
			};
			((IBSapplication)getApplicationContext()).readSavedToken("profile");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("InventoryID", inventoryID));
			nameValuePairs.add(new BasicNameValuePair("Nonce", "ок"));
			// The shared ProgressDialog is handed to the loader, unlike page loads, which use the
			// progress bars.
			AsyncLoader atask = new AsyncLoader(getApplicationContext(), dialog, nameValuePairs, handler);
			atask.execute(URLS.INVENTORY_CURRENT_URL.getValue());
		}
		

		@SuppressWarnings("unused")
		private ResultObjectInventoryDetail parseJsonResponse(String inventoryDetailJsonResponse) {
				JSONObject jsonObject;
				JSONArray 	jsonArray = null;
				try {
					
					jsonObject = new JSONObject(inventoryDetailJsonResponse);
					jsonArray  = jsonObject.getJSONArray("Inventories");				    
					MyLog.printlog("result obj count= " + jsonArray.length());
				} catch (JSONException e) {
					e.printStackTrace();					
				}
				ArrayList<ResultObjectInventoryDetail> arrayResultObjectInventory = new ArrayList<ResultObjectInventoryDetail>(); 
				ResultObjectInventoryDetail inventoryDetail = null;
				
				ResultObjectBuilderDetail objectBuilderDetail = new ResultObjectBuilderDetail();
				arrayResultObjectInventory = objectBuilderDetail.getObjectListInventoryDetail(jsonArray);
				
				if(arrayResultObjectInventory!=null && arrayResultObjectInventory.size() > 0) {
						inventoryDetail = arrayResultObjectInventory.get(0);
				}
				return inventoryDetail;
		}
		
		@Override
		public void onLowMemory() {
			MyLog.printlog("low memory in list");
			super.onLowMemory();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}
		
		/**
		 * Loads the next page only when the pull attacher reports a downward scroll, the list
		 * comes to rest with its last row visible, and totalPages is at least page. With
		 * totalPages 3, after page 3 arrives page becomes 4 and the check fails, so no fourth
		 * request is made.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mPullToRefreshAttacher != null) {
	    	   	if (mPullToRefreshAttacher.isScrollingDown()) {
	    		 	if (scrollState == SCROLL_STATE_IDLE) {
	    		 		listScrollState = SCROLL_STATE_IDLE;
						if (listInv.getLastVisiblePosition() >= listInv.getCount() - 1 && totalPages >= page) {
							progressToDownload.setVisibility(View.VISIBLE);
							startGetListInventory();

							MyLog.printlog("Start Download");
							MyLog.printlog(String.valueOf(page));
						}
	    		 		
	    		 	} else
	    	   		if (scrollState == SCROLL_STATE_FLING) {
	    	   			// Fling and touch states are only recorded here; onTick reads them.
	    	   			listScrollState = SCROLL_STATE_FLING;
	    	   			
	    	   		} else {
	    	   			listScrollState = SCROLL_STATE_TOUCH_SCROLL;
	    	   		}
	    	   	}
			}
		}
		
		private void isScrollCompleted() {
			
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {

				// A returning detail screen may send a new thumbnail, which is applied to the row
				// found through indexInvIdList. Any returned data then triggers a full reload.
				case INVENTORY_DETAIL_CODE: {
					if (data != null) {
						String thumbUrl = data.getStringExtra("thumbUrl");
						int invID = data.getIntExtra("invID", -1);
						MyLog.printlog("thumb in list=  " + thumbUrl);
						if (invID != -1 && thumbUrl != null) {
						list.get(indexInvIdList.indexOf(invID)).setImageUrl(thumbUrl);
						adapter.notifyDataSetChanged();
						}
						
						restart.run();
					}
					break;
				}
				case OPTIONS_REQUEST_CODE: {
				
					// New filters replace the current ones and paging restarts at 1; the rows are
					// cleared at once so old results do not show while the first page loads.
					if (resultCode == RESULT_OK) {
						status     = data.getStringExtra("status");
						location   = data.getStringExtra("location");
						sortOrder  = data.getStringExtra("sortOrder");
						statusID   = data.getStringExtra("statusID");
						locationID = data.getStringExtra("locationID");
						sortOrderID= data.getStringExtra("sortOrderID");
						
						MyLog.printlog("status= " + status);
						MyLog.printlog("location= " + location);
						MyLog.printlog("sortOrder= " + sortOrder);
						 
						page = 1;
						list.clear();
						indexInvIdList.clear();
						adapter.notifyDataSetChanged();
						progressBar.setVisibility(View.VISIBLE);
						restart.run();
					}
					break;
				}
				// Returning from the add screen reloads whatever the result code.
				case OPTIONS_REQUEST_REFRESH_CODE : {
					restart.run();
					break;
				}
				default: {
					restart.run();
					break;
				}
			}
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
				case R.id.btn_add: {
					intent = new Intent(this, NewInventoryActivity.class);
					startActivityForResult(intent, OPTIONS_REQUEST_REFRESH_CODE);
					break;
				}
				case R.id.btn_options: {
					intent = new Intent(this, OptionsActivity.class);
					// The current filters are passed so the options screen starts from them; it
					// sends all six back on RESULT_OK.
					intent.putExtra("status", status);
					intent.putExtra("location", location);
					intent.putExtra("sortOrder", sortOrder);
					intent.putExtra("statusID", statusID);
					intent.putExtra("locationID", locationID);
					intent.putExtra("sortOrderID", sortOrderID);
					startActivityForResult(intent, OPTIONS_REQUEST_CODE);
					break;
				}
				default: {
					Toast.makeText(this, "Try again", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
		/**
		 * Assigns progressToRefresh, which the handler and the header transformer use, and
		 * registers listInv with this activity as the refresh listener. With refreshOnUp set, a
		 * refresh starts when the finger is lifted after pulling past half the scroll distance.
		 */
		private void initPullToRefresh() {
			progressToRefresh           = (ProgressBar)  findViewById(R.id.progressToRefresh);
			PullToRefreshAttacher.Options ptrOptions = new PullToRefreshAttacher.Options();
			ptrOptions.refreshScrollDistance = (float) 0.5;
			ptrOptions.headerLayout = R.layout.customised_header;
			ptrOptions.headerTransformer = new CustomisedHeaderTransformer();
			ptrOptions.refreshOnUp = true;
			mPullToRefreshAttacher = PullToRefreshAttacher.get(this, ptrOptions);
			mPullToRefreshAttacher.addRefreshableView(listInv, this);
		}

		// Runnable that restarts loading the list from the first page.
		 Runnable restart = new Runnable() {
		 		@Override
				public void run() {
					onRefreshStarted(null);
		 	}
		 };
		 
		// Creating a Transformer, listening to the PullToRefreshAttacher being pulled.
	      // When pulled, we reveal the progress bar, and set the progress on it.
		 class  CustomisedHeaderTransformer extends PullToRefreshAttacher.HeaderTransformer {
		
					@Override
					public void onViewCreated(Activity activity, View headerView) {
						MyLog.printlog("onViewCreated");
					}
	
					@Override
					public void onReset() {
				
						MyLog.printlog("onReset");
						
					}
	
					@Override
					public void onPulled(float percentagePulled) {
						
						if (progressToRefresh  != null) {
							// The accelerate interpolator keeps progress low early in the pull;
							// with its default factor, 50% pulled gives 0.25, or 25 on a bar whose
							// max is 100.
							float progress =  mInterpolator.getInterpolation(percentagePulled);
							progressToRefresh.setProgress(Math.round(progressToRefresh.getMax() * progress));
						}						
					}
	
					@Override
					public void onRefreshStarted() {
						MyLog.printlog("onRefreshStarted() in CustomisedHeaderTransformer");
						
					}
	
					@Override
					public void onReleaseToRefresh() {
						MyLog.printlog("nReleaseToRefresh()");
						
					}
	
					@Override
					public void onRefreshMinimized() {
						MyLog.printlog("onRefreshMinimized()");
						
					}
	
					@Override
					public boolean showHeaderView() {
						if (progressToRefresh !=  null) {
							progressToRefresh.setVisibility(View.VISIBLE);
							progressToRefresh.bringToFront();
						}
						
						MyLog.printlog("showHeaderView()");
						return true;
					}
	
					@Override
					public boolean hideHeaderView() {
						// Resets the bar so the next pull starts from zero.
						progressToRefresh.setProgress(0);
						progressToRefresh.setVisibility(View.GONE);
						MyLog.printlog("hideHeaderView()");
						return true;
					}

		} // end region CustomisedHeaderTransformer
		 
		 //OnRefreshListener
		 @Override
		public void onRefreshStarted(View view) {
				adapter.getCheckedItems().clear();
				list.clear();
				objectListInventory.clear();
				adapter.notifyDataSetChanged();
				MyLog.printlog("onRefreshStarted() in listener");
				progressToRefresh.setIndeterminate(true);
				page = 1;
				refreshedByPull = true;
				// Cancels a running page load and clears the busy flag so the page 1 request below
				// is not dropped by the guard in startGetListInventory.
				if (downloading) {
					atask.cancel(true);
					downloading = false;
				}
				startGetListInventory();
		 }

		@Override
		public void onTick() {
			if(listScrollState!=SCROLL_STATE_FLING) {
				for(int i=0;i<listInv.getCount();i++){
					
					View view = listInv.getChildAt(i); 
					if(view!= null && view.getTag() != null) {
					}
				}
			}
			
		}
}
