/*
 * Turns the inventory details passed in the "listInventoryDetail" extra into list rows and shows
 * them in a ListView. Tapping a row posts that row's inventory id to the current-inventory
 * endpoint through AsyncLoader, with the progress dialog shown during the call. The handler parses
 * the answer's "Inventories" array and opens InventoryDetailsActivity with its first entry. The
 * list field is shared by the adapter and the click listener, so a row position indexes straight
 * into it.
 */
package com.quarara.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quarara.android.beans.ResultObjectInventoryDetail;
import com.quarara.android.constants.URLS;
import com.quarara.android.tools.AsyncLoader;
import com.quarara.android.tools.ImageAndText;
import com.quarara.android.tools.ImageAndTextResultsAdapterTablet;
import com.quarara.android.tools.ResultObjectBuilderDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the inventories found by a search; a row or its details button opens the inventory
 */
public class SearchResultActivity extends Activity {

	private final List<ImageAndText> list = new ArrayList<ImageAndText>();
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		dialog = new ProgressDialog(this);

		IBSapplication app = (IBSapplication) getApplication();
		ArrayList<ResultObjectInventoryDetail> details = getIntent().getParcelableArrayListExtra("listInventoryDetail");
		for (ResultObjectInventoryDetail d : details) {
			ImageAndText item = new ImageAndText();
			item.setInvID(String.valueOf(d.getInventoryID()));
			item.setVinCode(d.getVin());
			item.setImageUrl(d.getURLImageThumb());
			// A year that is not all digits, such as "" or "n/a", becomes 0 instead of making
			// parseInt throw.
			item.setYear(d.getYear().matches("\\d+") ? Integer.parseInt(d.getYear()) : 0);
			item.setTitle(d.getMake() + " " + d.getModel());
			item.setTextVin("VIN# " + d.getVin() + " \u2022 INV# " + d.getInventoryID());
			item.setTextMillage(d.getMileage() + " Miles \u2022 " + d.getTitleState());
			// Status and location ids are turned into names through the application's lookup
			// methods.
			item.setTextStatus(app.getStatusById(d.getStatusID()) + " @ " + app.getYardById(d.getLocationID()));
			list.add(item);
		}

		ListView listView = (ListView) findViewById(R.id.listview_search_res);
		listView.setAdapter(new ImageAndTextResultsAdapterTablet(this, list, listView));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes list directly because the adapter was built on the same
				// list in the same order.
				getInventoryScan(list.get(position).getInvID());
			}
		});
		findViewById(R.id.btn_search_res_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	// loads the inventory and opens its details
	public void getInventoryScan(String inventoryId) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A null obj is how AsyncLoader reports a failed request; nothing is opened or
				// shown then.
				if (msg.obj != null) {
					try {
						ArrayList<ResultObjectInventoryDetail> found = new ResultObjectBuilderDetail()
								.getObjectListInventoryDetail(new JSONObject(msg.obj.toString()).getJSONArray("Inventories"));
						// An empty "Inventories" array opens nothing.
						if (found.size() > 0) {
							Intent intent = new Intent(SearchResultActivity.this, InventoryDetailsActivity.class);
							intent.putExtra("inventoryDetail", found.get(0));
							startActivity(intent);
						}
					} catch (JSONException e) {
						// Malformed JSON or a missing "Inventories" key ends here with a short
						// "Try again" toast.
						e.printStackTrace();
						Toast.makeText(SearchResultActivity.this, "Try again", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("InventoryID", inventoryId));
		nameValuePairs.add(new BasicNameValuePair("Nonce", "\u043e\u043a"));
		// AsyncLoader shows the dialog before the request and dismisses it before the handler gets
		// the answer.
		new AsyncLoader(getApplicationContext(), dialog, nameValuePairs, handler)
				.execute(URLS.INVENTORY_CURRENT_URL.getValue());
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog does not outlive its window when the activity is destroyed
		// during a request.
		dialog.dismiss();
		super.onDestroy();
	}
}
