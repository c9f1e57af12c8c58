/*
 * Looks up inventory by a scan text that is typed in or passed as the "ID" extra. The search
 * button sends the text as "ScanText" to the inventory-scan URL through AsyncLoader, together with
 * the Handler built in onCreate, which treats a message's obj as the JSON response. The handler
 * parses the "Inventories" array. Records whose first ID is non-zero go to SearchResultActivity.
 * Otherwise the user is offered a new inventory when the input is 17 characters long, or told to
 * try again. Placeholder records get the searched VIN and, where possible, a make ID resolved from
 * the "Make" lookups.
 */
package com.quarara.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quarara.android.beans.LookupsObj;
import com.quarara.android.beans.ResultObjectInventoryDetail;
import com.quarara.android.constants.URLS;
import com.quarara.android.tools.AsyncLoader;
import com.quarara.android.tools.LookupsTools;
import com.quarara.android.tools.MyLog;
import com.quarara.android.tools.ResultObjectBuilderDetail;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity {

	private Button btnSearch;
	private EditText enterVinInv;
	private ImageView btnClean;
	private String inputValue = "";
	private ArrayList<LookupsObj> makeLookups = new ArrayList<LookupsObj>();
	private Handler handler;
	private ProgressDialog dialog;
	private AsyncLoader atask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only large screens follow the sensor orientation; otherwise the requested orientation is
		// left unchanged.
		if(((IBSapplication) getApplication()).isLarge()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		setContentView(R.layout.activity_search);
		// The back button appears only when the screen is started with the "ActionCameraScan"
		// action.
		if(getIntent().getAction()!=null && getIntent().getAction().equals("ActionCameraScan")){
		findViewById(R.id.btn_search_back).setVisibility(View.VISIBLE);
		}

		// Make lookups are loaded once here and used later to turn make names into IDs.
		makeLookups = ((IBSapplication) getApplication()).getLookupsList("Make",
				"1.MakeID", "2.Make");

		btnSearch = (Button) findViewById(R.id.btn_search);
		enterVinInv = (EditText) findViewById(R.id.enter_vin_inv);
		btnClean = (ImageView) findViewById(R.id.btn_img_clean);

		cleanBtnInit();
		searchStartBtnInit();

		// Pre-fills the field from the "ID" extra; inputValue is replaced by the field text when a
		// search starts.
		inputValue = getIntent().getStringExtra("ID");
		enterVinInv.setText(inputValue);

		handler = new Handler() {

			
			@Override
			public void handleMessage(Message msg) {

				// A message without obj is ignored, so no dialog or navigation follows.
				if (msg.obj != null) {
					MyLog.printlog(msg.obj.toString());
					MyLog.printlog("makeLookups=   " + makeLookups.size());

					JSONObject JSON = null;
					JSONArray JSONInventories = new JSONArray();

					// A parse failure is only printed, and the array stays as the empty JSONArray
					// that is then handed to the builder.
					try {
						JSON = new JSONObject(msg.obj.toString());
						JSONInventories = new JSONArray();
						JSONInventories = JSON.getJSONArray("Inventories");

					} catch (JSONException e) {
						e.printStackTrace();
					}

					ResultObjectBuilderDetail builderDetail = new ResultObjectBuilderDetail();

					// 17 characters is the length of a VIN, so only a full VIN leads to the
					// create-inventory offer; for example, a 6-character stock number gets "Please
					// try again." instead.
					if (builderDetail.getObjectListInventoryDetail(JSONInventories).isEmpty()) {
						if(inputValue.length() == 17){
						buildMessageCreateInventory(SearchActivity.this, null);
						}else{
							buildMessageTryAgain(SearchActivity.this);
						} 		
					} else {
						ArrayList<ResultObjectInventoryDetail> listInventoryDetails = builderDetail.getObjectListInventoryDetail(JSONInventories);
						MyLog.printlog("invID=    " + listInventoryDetails.get(0).getID());
						// A first record with ID 0 is treated as having no existing inventory, so
						// the records are completed here and offered for creation instead of being
						// listed.
						if (listInventoryDetails.get(0).getID() == 0) {
							for (int i = 0; i < listInventoryDetails.size(); i++) {
								ResultObjectInventoryDetail detail = listInventoryDetails.get(i);
								// Every record takes the text that was actually searched as its
								// VIN.
								detail.setVin(inputValue);
								MyLog.printlog("makeID=  " + detail.getMakeID() );
								if ((detail.getMakeID().equals("null") || detail.getMake() == null)
										&& detail.getMake() != null) {
									// Looks up the make name among the Make lookups; a null result
									// leaves the make ID unchanged.
									String id = LookupsTools.getIdByName(detail.getMake(), makeLookups);
									if (id != null) {
										detail.setMakeID(id);
									}
								}
							}
							MyLog.printlog("makeID=   " + listInventoryDetails.get(0).getMakeID());
							MyLog.printlog("make=   " + listInventoryDetails.get(0).getMake());
							if(inputValue.length() == 17){
								buildMessageCreateInventory(SearchActivity.this, listInventoryDetails);
							}else{
								buildMessageTryAgain(SearchActivity.this);
							}

						} else {
							// Any other first ID counts as existing inventory, and the whole list
							// goes to SearchResultActivity as a parcelable list extra.
							Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
							intent.putParcelableArrayListExtra("listInventoryDetail", listInventoryDetails);
							startActivity(intent);
						}
					}
				}
			}

		};
		// A single ProgressDialog is shared by every loader this screen starts.
		dialog = new ProgressDialog(SearchActivity.this);

	}

	private void cleanBtnInit() {
		btnClean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterVinInv.setText("");
			}
		});
	}

	private void searchStartBtnInit() {
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field starts no request. inputValue changes only here, so the handler
				// checks the length of the text that was sent.
				if (!(enterVinInv.getText().toString().equals(""))) {
					inputValue = enterVinInv.getText().toString();
					getInventoryScan(inputValue);
				}
			}
		});
	}

	private void getInventoryScan(String inventory) {
		List<NameValuePair> param = new ArrayList<NameValuePair>(3);
		param.add(new BasicNameValuePair("ScanText", inventory));

		// Creates a new loader for each search, always with the same dialog and handler.
		atask = new AsyncLoader(getApplicationContext(), dialog, param, handler);
		atask.execute(URLS.GET_INVENTORY_SCAN_URL.getValue());
	}

	public void onClickToBack(View v) {
		onBackPressed();
	}

	private void buildMessageCreateInventory(final Context context,
			final ArrayList<ResultObjectInventoryDetail> listInventory) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so the user has to answer Yes or No.
		builder.setTitle("Not found!").setMessage("Do you want to create a new inventory?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent i = new Intent(context, NewInventoryActivity.class);

						// When records exist, they travel under the class name of
						// ResultObjectInventoryDetail. With none, which is the null passed from
						// the empty-result branch, only the searched text goes as "VIN".
						if (listInventory != null && listInventory.size() > 0) {
							i.putParcelableArrayListExtra(ResultObjectInventoryDetail.class.getName(), listInventory);
						} else {
							i.putExtra("VIN", inputValue);
						}
						context.startActivity(i);
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	private void buildMessageTryAgain(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Not found!").setMessage("Please try again.").setCancelable(false)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

}
