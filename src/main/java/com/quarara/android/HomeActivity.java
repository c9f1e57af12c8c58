/*
 * Home screen for the app. On creation it sends the user to LoginActivity with a fresh task when
 * no lookup JSON is stored. The buttons open new-inventory and search screens, or switch tabs in
 * the parent TabsActivity. It loads the seller logo from an address built from the "profile"
 * preferences. Its handler turns a message whose obj is inventory JSON into an
 * InventoryListActivity launch, or shows a toast when there are no items.
 */
package com.quarara.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelnobex.android.utils.LOG;
import com.pelnobex.android.utils.TxtUtils;
import com.quarara.android.beans.ResultObjectInventory;
import com.quarara.android.tools.AsyncLoader;
import com.quarara.android.tools.ResultObjectBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements
		View.OnClickListener {

	private View btnAddYourVehicle;
	private View btnViewMyInventory;
	private View btnSearchForVehicle;
	private ImageButton btnScan;

	private AsyncLoader atask;
	private ProgressDialog dialog;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		init();
		checkLookups();
	}

	/**
	 * IBSapplication.readJsonObjectFromFile returns an empty string when no lookups were ever
	 * saved. The two flags replace the whole task with LoginActivity, so back cannot return here.
	 */
	public void checkLookups() {
		IBSapplication app = (IBSapplication) getApplicationContext();
		String json = app.readJsonObjectFromFile();
		if (TxtUtils.isEmpty(json)) {
			Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	private void init() {
		btnAddYourVehicle = findViewById(R.id.btn_add_your_vehicle);
		btnViewMyInventory = findViewById(R.id.btn_view_my_inventory);
		btnSearchForVehicle = findViewById(R.id.btn_search_for_vehicle);

		btnAddYourVehicle.setOnClickListener(this);
		btnViewMyInventory.setOnClickListener(this);
		btnSearchForVehicle.setOnClickListener(this);
		findViewById(R.id.btn_view_current_auctions).setOnClickListener(this);

		// The Handler is created on the UI thread inside onCreate, so handleMessage runs there and
		// can start activities and show toasts. Messages with a null obj are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.obj != null) {
					Log.d("myLogs", msg.obj.toString());

					JSONObject mainObject = null;
					JSONArray jArrayInventories = null;
					// On a parse error the trace is printed and processing goes on.
					// jArrayInventories is then null if the outer JSON was invalid, or an empty
					// array if only "Inventories" was missing.
					try {
						mainObject = new JSONObject(msg.obj.toString());
						jArrayInventories = new JSONArray();

						jArrayInventories = mainObject
								.getJSONArray("Inventories");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					ArrayList<ResultObjectInventory> inventory = new ArrayList<ResultObjectInventory>();
					ResultObjectBuilder objectBuilderORM = new ResultObjectBuilder();
					ArrayList<ResultObjectInventory> arrayResultObjectInventory = objectBuilderORM
							.getObjectList(jArrayInventories);
					Intent intent = new Intent(HomeActivity.this,
							InventoryListActivity.class);
					// The inventory screen opens only when at least one item was built.
					if (!arrayResultObjectInventory.isEmpty()) {
						intent.putParcelableArrayListExtra("list_object",
								arrayResultObjectInventory);
						startActivity(intent);

					} else {
						Toast.makeText(getApplicationContext(),
								"There are no results.", Toast.LENGTH_LONG)
								.show();
					}
				}

			}
		};

		dialog = new ProgressDialog(this);

		// Both values default to null when missing, and String.format then writes "null" into the
		// address.
		SharedPreferences prefs = getSharedPreferences(
				"profile", Context.MODE_MULTI_PROCESS);
		String website = prefs.getString("AuctionWebSiteURL", null);
		String sellerID = prefs.getString("WebsiteID", null);

		// IMAGE_URL takes the site host for the first placeholder and the website ID for the
		// second.
		String url = String.format(IMAGE_URL, website, sellerID);
		LOG.d("Image Url", url);
		final ImageView imgSellerLogo = (ImageView) findViewById(R.id.logo_ibidsmart);

		// The same logo drawable is shown while loading, for an empty address and on failure. The
		// image is cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_logo_bg)
				.showImageForEmptyUri(R.drawable.ic_logo_bg)
				.showImageOnFail(R.drawable.ic_logo_bg).cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url,
				new ImageViewAware(imgSellerLogo), options);
	}

	public static final String IMAGE_URL = "http://%s/Imageviewer.aspx?wsid=%s&itid=6";

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_add_your_vehicle: {
			Intent intent = new Intent(this, NewInventoryActivity.class);
			startActivity(intent);
			break;

		}

		case R.id.btn_view_my_inventory: {
			switchTabInActivity(1);
			break;

		}

		case R.id.btn_view_current_auctions: {
			switchTabInActivity(5);
			break;
		}

		case R.id.btn_search_for_vehicle: {
			Intent intent = new Intent(this, SearchActivity.class);
			startActivity(intent);
			break;

		}

		// Any other clicked view id only shows a "Try again" toast.
		default:
			Toast.makeText(HomeActivity.this, "Try again", Toast.LENGTH_SHORT)
					.show();
			break;
		}

	}

	/**
	 * Only works when HomeActivity is embedded as a child of TabsActivity, because getParent must
	 * return that activity.
	 */
	private void switchTabInActivity(int indexTabToSwitchTo) {
		TabsActivity parentActivity = (TabsActivity) getParent();
		parentActivity.switchTab(indexTabToSwitchTo);
	}

	/**
	 * A framework (not support) dialog fragment. Both of its buttons have empty handlers, so
	 * either one only dismisses the dialog.
	 */
	public static class FireMissilesDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("Title").setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					}).setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			return builder.create();
		}
	}

}
