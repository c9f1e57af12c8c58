/*
 * Shows the user's current auctions as a paged list, requesting 20 records per page from the
 * inventory list URL through AsyncLoader and adding each page's rows to the adapter. One shared
 * Handler receives each list reply, reads TotalPages and the Inventories array, and turns the
 * array into ActiveAuction rows; the page, downloading and refreshedByPull fields link each
 * request to its reply. Scrolling to the end loads the next page, pulling down restarts from page
 * 1 and replaces the rows, and tapping a row fetches that inventory's detail and opens
 * InventoryDetailsActivity. Status, location and sort order ids are sent with every list request,
 * and on screens at least 600dp wide the application's ticks refresh the countdown text.
 */
package com.quarara.android;

import static com.quarara.android.tools.MyLog.printlog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnobex.android.utils.TxtUtils;
import com.quarara.android.beans.ResultObjectInventoryDetail;
import com.quarara.android.constants.URLS;
import com.quarara.android.pullToRefresh.PullToRefreshAttacher;
import com.quarara.android.pullToRefresh.PullToRefreshAttacher.HeaderTransformer;
import com.quarara.android.pullToRefresh.PullToRefreshAttacher.OnRefreshListener;
import com.quarara.android.tools.ActivateItemListAdapter;
import com.quarara.android.tools.ActiveAuction;
import com.quarara.android.tools.AsyncLoader;
import com.quarara.android.tools.HandlerTickListener;
import com.quarara.android.tools.ImageAndTextListAdapterTablet;
import com.quarara.android.tools.ResultObjectBuilderDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryListCurrentAuctionsActivity extends Activity implements
												  OnScrollListener,
												  OnItemClickListener,
												  OnClickListener,
												  OnRefreshListener, HandlerTickListener {
	/**
	 * Request codes that onActivityResult uses to tell an options result from a return from the
	 * detail screen.
	 */
	private static final int OPTIONS_REQUEST_CODE = 101;
	private static final int INVENTORY_DETAIL_CODE = 102;

	private ListView listInv;
	private ActivateItemListAdapter adapter;
	private List<ActiveAuction> list;
	private Button btnAdd;
	private Button btnOptions;
	private ProgressDialog dialog;
	private Handler handler;


	private ProgressBar progressToDownload;
	private AsyncLoader atask;
	/**
	 * True while a list request is in flight; startGetListInventory ignores calls while it is set,
	 * and it is cleared by the shared handler or by a pull refresh.
	 */
	private boolean downloading = false;
	private ProgressBar progressToRefresh;

	/**
	 * Set by onRefreshStarted so the next reply replaces the adapter's rows instead of adding to
	 * them; showResultListView resets it after each reply.
	 */
	private boolean refreshedByPull = false;
	private final Interpolator mInterpolator = new AccelerateInterpolator();

	private PullToRefreshAttacher mPullToRefreshAttacher;

	private String status = "";
	/**
	 * Sent as StatusID on every list request, starting at "1" until OptionsActivity returns
	 * another value.
	 */
	private String statusID = "1";

	private String location = "";
	private String locationID = "";
	private String sortOrder = "";
	private String sortOrderID = "";
	/**
	 * Page count from the last reply; onScrollStateChanged loads more only while totalPages is at
	 * least page.
	 */
	private int totalPages;
	/**
	 * Last scroll state seen; onTick skips its text updates while this is a fling.
	 */
	private int listScrollState = OnScrollListener.SCROLL_STATE_IDLE;
	Context context;
	private ProgressBar progressBar;
	boolean flag = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inventory);
		((TextView) findViewById(R.id.inventory)).setText("Current Auctions");
		btnAdd = (Button) findViewById(R.id.btn_add);
		btnOptions = (Button) findViewById(R.id.btn_options);
		btnAdd.setOnClickListener(this);
		btnOptions.setOnClickListener(this);
		btnAdd.setVisibility(View.GONE);
		btnOptions.setVisibility(View.GONE);
		findViewById(R.id.activate).setVisibility(View.GONE);

		dialog = new ProgressDialog(this);

		//-----------------------------------------------------------------
		listInv = (ListView) findViewById(R.id.listview_inventory);
		listInv.setOnScrollListener(this);
		listInv.setOnItemClickListener(this);
		list = new ArrayList<ActiveAuction>();
		initAdapter();
		listInv.setAdapter(adapter);

		context = getApplicationContext();

		progressBar = (ProgressBar) findViewById(R.id.progress_bar_start);
		progressToDownload = (ProgressBar) findViewById(R.id.progressToDownload);
		progressToDownload.setIndeterminate(true);


		// Created on the main thread, so replies are handled there; it clears every loading
		// indicator before reading the reply, so spinners stop on a null reply too.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				downloading = false;
				progressToRefresh.setIndeterminate(false);
				mPullToRefreshAttacher.setRefreshComplete();
				mPullToRefreshAttacher.setRefreshing(false);
				progressToDownload.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);

				// A null reply only resets the pull flag, and page is not advanced, so the next
				// scroll to the end requests the same page again.
				if (msg.obj == null) {
					refreshedByPull = false;
				} else {
					printlog(msg.obj.toString());

					// If parsing throws, jsonArray stays empty, Gson returns an empty list, and
					// the "no results" branch runs.
					JSONArray jsonArray = new JSONArray();
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						totalPages = jsonObject.getInt("TotalPages");
						jsonArray = new JSONArray();
						jsonArray = jsonObject.getJSONArray("Inventories");
					} catch (JSONException e) {
						e.printStackTrace();
					}


					// list now holds only this page's rows; the adapter keeps all rows loaded so
					// far.
					list = new Gson().fromJson(jsonArray.toString(),
							new TypeToken<ArrayList<ActiveAuction>>() {
							}.getType());
					if (list != null && !list.isEmpty()) {

						showResultListView();
					} else {
						Toast.makeText(
								InventoryListCurrentAuctionsActivity.this
										.getApplicationContext(), "There are no results",
								Toast.LENGTH_LONG).show();
						// An empty page still goes through showResultListView, so a pull refresh
						// clears the old rows and page still advances.
						showResultListView();
					}

				}
			}
		};

		dialog = new ProgressDialog(this);
		initPullToRefresh();

		// Restores the filter names and ids; page keeps its initial value of 1, so the list is
		// fetched again from the first page.
		if (savedInstanceState != null) {
			adapter.notifyDataSetChanged();
			status = savedInstanceState.getString("status");
			statusID = savedInstanceState.getString("statusID");
			location = savedInstanceState.getString("location");
			locationID = savedInstanceState.getString("locationID");
			sortOrder = savedInstanceState.getString("sortOrder");
			sortOrderID = savedInstanceState.getString("sortOrderID");
			startGetListInventory();
		} else {
			startGetListInventory();
		}
	}

	@Override
	protected void onResume() {
		// Countdown ticks are only subscribed on large (tablet) screens
		Configuration config = getResources()
				.getConfiguration();
		// Subscribing here and unsubscribing in onPause means ticks arrive only while this screen
		// is in the foreground.
		if (config.smallestScreenWidthDp >= 600) {
			((IBSapplication) getApplication()).setOnTickListener(this);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		Configuration config = getResources()
				.getConfiguration();
		if (config.smallestScreenWidthDp >= 600) {
			((IBSapplication) getApplication()).removeOnTickListener(this);
		}
		super.onPause();
	}

	private void initAdapter() {
		adapter = new ActivateItemListAdapter(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("page", page);
		outState.putString("status", status);
		outState.putString("statusID", statusID);
		outState.putString("location", location);
		outState.putString("locationID", locationID);
		outState.putString("sortOrder", sortOrder);
		outState.putString("sortOrderID", sortOrderID);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Clears the adapter first on a pull refresh, then adds the new page. When the last visible
	 * position equals the page size minus one (for example 19 for a page of 20), it scrolls one
	 * row further so the first new row shows. Incrementing page at the end makes it name the next
	 * page to request.
	 */
	private void showResultListView() {
		int count = list.size();
		printlog("refreshed by pull=  " + refreshedByPull + " count " + count);
		if (refreshedByPull) {
			adapter.getAllItems().clear();
		}
		adapter.getAllItems().addAll(list);
		adapter.notifyDataSetChanged();
		if (!refreshedByPull
				&& (listInv.getLastVisiblePosition() == (count - 1))) {
			listInv
			.smoothScrollToPosition(listInv.getLastVisiblePosition() + 1);
		}

		refreshedByPull = false;
		page++;
	}

	/**
	 * The downloading guard keeps one list request in flight at a time. AsyncLoader gets a null
	 * dialog, so paging shows only the list's own progress bars, and the reply goes to the shared
	 * handler.
	 */
	private void startGetListInventory() {
		if (!downloading) {
			((IBSapplication) getApplicationContext())
			.readSavedToken("profile");

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
			nameValuePairs.add(new BasicNameValuePair("Nonce", ""));

			nameValuePairs.add(new BasicNameValuePair("StatusID", statusID));
			nameValuePairs.add(new BasicNameValuePair("LocationID", locationID));
			// An empty sort order id is sent as "100", so a fresh screen with sortOrderID ""
			// requests sort order 100.
			nameValuePairs.add(new BasicNameValuePair("SortOrderID", TxtUtils.isEmpty(sortOrderID) ? "100" : sortOrderID));
			nameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(page)));
			nameValuePairs.add(new BasicNameValuePair("RecordsPerPage", "20"));
			downloading = true;
			atask = new AsyncLoader(InventoryListCurrentAuctionsActivity.this,
					null, nameValuePairs, handler);
			atask.execute(URLS.INVENTORY_LIST_URL.getValue());
			printlog("startGetListInventory   page=   " + page);
			printlog("refresh=  " + refreshedByPull);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemClicked,
			int position, long id) {
		// The id comes from the adapter, because list holds only the last page received, while
		// positions count every loaded row.
		int currentInventoryId = adapter.getItem(position).InventoryID;
		printlog("inventory ID = "+currentInventoryId + " clicked = " + position);
		printlog("indexInvIdList size=  " + list.size());

		startGetCurrentInventory(String.valueOf(currentInventoryId));
	}

	/**
	 * Sends InventoryID with a dialog-backed AsyncLoader whose reply goes to a handler made for
	 * this call. The detail screen opens only when the reply is non-null and parses to a detail
	 * object, and its result comes back under INVENTORY_DETAIL_CODE.
	 */
	public void startGetCurrentInventory(final String inventoryID) {
		Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.obj != null){
								printlog("current inventory                "
										+ msg.obj.toString());

								Intent intent = new Intent(
										InventoryListCurrentAuctionsActivity.this,
										InventoryDetailsActivity.class);
								ResultObjectInventoryDetail inventoryDetail = parseJsonResponse(msg.obj
										.toString());

								if (inventoryDetail != null) {
									intent.putExtra("inventoryDetail",
											inventoryDetail);

									startActivityForResult(intent,
											INVENTORY_DETAIL_CODE);
								}
							 }
						}
					};
		((IBSapplication) getApplicationContext())
		.readSavedToken("profile");
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("InventoryID", inventoryID));

		nameValuePairs.add(new BasicNameValuePair("Nonce", "\u043e\u043a"));

		AsyncLoader atask = new AsyncLoader(getApplicationContext(), dialog,
				nameValuePairs, handler);
		atask.execute(URLS.INVENTORY_CURRENT_URL.getValue());
		}

		/**
		 * Returns the first object ResultObjectBuilderDetail builds from the Inventories array, or
		 * null when it builds none.
		 */
		private ResultObjectInventoryDetail parseJsonResponse(String response) {
			JSONArray jsonArray = null;
			try {
				JSONObject jsonObject = new JSONObject(response);
				jsonArray = jsonObject.getJSONArray("Inventories");
				printlog("result obj count= " + jsonArray.length());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ResultObjectInventoryDetail inventoryDetail = null;
			ResultObjectBuilderDetail objectBuilderDetail = new ResultObjectBuilderDetail();
			ArrayList<ResultObjectInventoryDetail> resList = objectBuilderDetail
					.getObjectListInventoryDetail(jsonArray);
			if (resList != null && resList.size() > 0) {
				inventoryDetail = resList.get(0);
			}
			return inventoryDetail;
		}

	/**
	 * Next page number to request: starts at 1, goes up by one per handled reply, and returns to 1
	 * on pull refresh, an options change, or a detail result with no data.
	 */
	int page = 1;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Acts only when the pull-to-refresh attacher exists and reports downward scrolling, so
		// pulling at the top does not start a page load.
		if (mPullToRefreshAttacher == null) {
			return;
		}
		if (!mPullToRefreshAttacher.isScrollingDown()) {
			return;
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			listScrollState = OnScrollListener.SCROLL_STATE_IDLE;
			// Load the next page once the list is scrolled to its end
			if ((listInv.getLastVisiblePosition() >= listInv.getCount() - 1)
					&& totalPages >= page) {
				progressToDownload.setVisibility(View.VISIBLE);
				startGetListInventory();
				printlog("Start Download");
				printlog(String.valueOf(page));
			}
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			isScrollCompleted();
			listScrollState = OnScrollListener.SCROLL_STATE_FLING;
		} else {
			listScrollState = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
		}

	}

	private void isScrollCompleted() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from details with no data reloads from page 1 and sets
		// InventoryListActivity.needToRefresh; returning with an inventory id and thumbnail URL
		// only redraws the rows.
		switch (requestCode) {
		case INVENTORY_DETAIL_CODE: {
			if(data == null){
				page = 1;
				list.clear();
				adapter.getAllItems().clear();
				progressBar.setVisibility(View.VISIBLE);
				InventoryListActivity.needToRefresh = true;
				startGetListInventory();
			} else {
				String thumbUrl = data.getStringExtra("thumbUrl");
				int invID = data.getIntExtra("invID", -1);
				printlog("thumb in list=  " + thumbUrl);
				if (invID != -1 && thumbUrl != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
		case OPTIONS_REQUEST_CODE:
			// All six filter values are copied back, then the list reloads from page 1 with the
			// adapter emptied so no rows from the old filter remain.
			if (resultCode == RESULT_OK) {
				status = data.getStringExtra("status");
				location = data.getStringExtra("location");
				sortOrder = data.getStringExtra("sortOrder");
				statusID = data.getStringExtra("statusID");
				locationID = data.getStringExtra("locationID");
				sortOrderID = data.getStringExtra("sortOrderID");
				printlog("status= " + status);
				printlog("location= " + location);
				printlog("sortOrder= " + sortOrder);
				page = 1;
				list.clear();
				adapter.getAllItems().clear();
				progressBar.setVisibility(View.VISIBLE);
				startGetListInventory();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The options branch passes the current filters so OptionsActivity starts from them, and
		// its answer comes back under OPTIONS_REQUEST_CODE.
		switch (v.getId()) {
		case R.id.btn_add:
			Intent intent = new Intent(this, NewInventoryActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_options:

			intent = new Intent(this, OptionsActivity.class);
			intent.putExtra("status", status);
			intent.putExtra("location", location);
			intent.putExtra("sortOrder", sortOrder);
			intent.putExtra("statusID", statusID);
			intent.putExtra("locationID", locationID);
			intent.putExtra("sortOrderID", sortOrderID);
			startActivityForResult(intent, OPTIONS_REQUEST_CODE);
			break;
		default:
			Toast.makeText(this, "Try again", Toast.LENGTH_SHORT).show();
			break;

		}
	}

	// Initialise the PullToRefreshAttacher

	private void initPullToRefresh() {
		progressToRefresh = (ProgressBar) findViewById(R.id.progressToRefresh);
		// We now setup our PullToRefreshAttacher. We pass the Activity, and
		// our Options
		PullToRefreshAttacher.Options ptrOptions = new PullToRefreshAttacher.Options();
		ptrOptions.refreshScrollDistance = 0.5f;
		ptrOptions.headerLayout = R.layout.customised_header;
		ptrOptions.headerTransformer = new CustomisedHeaderTransformer();
		ptrOptions.refreshOnUp = true;

		// The attacher calls onRefreshStarted on this activity when a pull on listInv completes.
		mPullToRefreshAttacher = PullToRefreshAttacher.get(this, ptrOptions);
		mPullToRefreshAttacher.addRefreshableView(listInv, this);
	}

	/**
	 * Resets to page 1 and marks the reply as a replacement. Any list load in flight is cancelled
	 * and downloading cleared, because otherwise the guard in startGetListInventory would drop
	 * this request.
	 */
	@Override
	public void onRefreshStarted(View view) {
		printlog("onRefreshStarted() in listener");
		progressToRefresh.setIndeterminate(true);
		page = 1;

		refreshedByPull = true;
		if (downloading) {
			atask.cancel(true);
			downloading = false;
		}
		startGetListInventory();
	}

	/**
	 * Shows pull progress on progressToRefresh instead of drawing its own header; its other
	 * callbacks only log.
	 */
	class CustomisedHeaderTransformer extends HeaderTransformer {
		@Override
		public void onViewCreated(Activity activity, View headerView) {
			printlog("onViewCreated");
		}

		@Override
		public void onReset() {
			printlog("onReset");
		}

		@Override
		public void onPulled(float percentagePulled) {
			if (progressToRefresh != null) {
				// The accelerate interpolator makes progress grow slowly at first: with its
				// default factor, half a pull gives 0.25, which is 25 on a bar whose max is 100.
				float progress = mInterpolator
						.getInterpolation(percentagePulled);
				progressToRefresh.setProgress(Math.round(progressToRefresh
						.getMax() * progress));
			}
		}

		@Override
		public void onRefreshStarted() {
			printlog("onRefreshStarted() in CustomisedHeaderTransformer");
		}

		@Override
		public void onReleaseToRefresh() {
			printlog("nReleaseToRefresh()");
		}

		@Override
		public void onRefreshMinimized() {
			printlog("onRefreshMinimized()");
		}

		@Override
		public boolean showHeaderView() {
			if (progressToRefresh != null) {
				progressToRefresh.setVisibility(View.VISIBLE);
				progressToRefresh.bringToFront();
			}
			printlog("showHeaderView()");
			return true;
		}

		@Override
		public boolean hideHeaderView() {
			progressToRefresh.setProgress(0);
			progressToRefresh.setVisibility(View.GONE);
			printlog("hideHeaderView()");
			return true;
		}
	}



	/**
	 * Updates only the countdown text, and only when the list is not flinging. getChildAt returns
	 * only attached rows, so indexes beyond them give null and are skipped. Each row's
	 * textAuctionEnds carries its adapter position as a tag, which gives the item whose
	 * EndAuctionDate is shown.
	 */
	@Override
	public void onTick() {
		if (listScrollState != OnScrollListener.SCROLL_STATE_FLING) {
			for (int i = 0; i < listInv.getCount(); i++) {
				View view = listInv.getChildAt(i);
				if (view != null) {
					Object tag = view.getTag();
					if (tag instanceof ImageAndTextListAdapterTablet.ViewHolder) {
						ImageAndTextListAdapterTablet.ViewHolder holder = (ImageAndTextListAdapterTablet.ViewHolder) tag;
						Integer pos = (Integer) holder.textAuctionEnds
								.getTag(R.id.position_in_list);
						holder.textAuctionEnds.setText(IBSapplication
								.millisecondsToText(adapter.getItem(pos).EndAuctionDate));
					}
				}
			}
		}
	}
}
