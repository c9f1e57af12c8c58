/*
 * Runs one form screen that creates a new inventory item, or edits an existing one when the
 * launching Intent carries an InventoryData extra. Lookup lists from the local lookups store fill
 * the spinners. Each selection is written into an ID field or a small model object, while the
 * detail sections are edited in separate activities that return their model through
 * onActivityResult. A 17-character VIN, typed or scanned, is sent to the server, and the shared
 * handler either offers the existing match or prefills the form. Saving validates the required
 * fields and posts the form through AsyncLoader, then starts photo uploads and posts the
 * disclosure report, after which a success dialog ends the screen.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnobex.android.utils.Func;
import com.pelnobex.android.utils.Keyboards;
import com.pelnobex.android.utils.LOG;
import com.pelnobex.android.utils.OnSmartClickListener;
import com.pelnobex.android.utils.ResultResponse;
import com.pelnobex.android.utils.TxtUtils;
import com.quarara.android.beans.AdditionalDisclosures;
import com.quarara.android.beans.LookupsObj;
import com.quarara.android.beans.ResultObjectInventoryDetail;
import com.quarara.android.beans.ValuesAndRepairs;
import com.quarara.android.beans.VehicleDetails;
import com.quarara.android.beans.xml.InventoryData;
import com.quarara.android.constants.URLS;
import com.quarara.android.tools.AHelper;
import com.quarara.android.tools.AsyncLoader;
import com.quarara.android.tools.IntentServiceUploadPhotos;
import com.quarara.android.tools.LookupsTools;
import com.quarara.android.tools.MyLog;
import com.quarara.android.tools.ResultObjectBuilderDetail;
import com.quarara.android.views.MultiSelectSpinner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the section rows, text fields and camera button; onClick
 * dispatches on the view ID.
 */
public class NewInventoryActivity extends Activity implements View.OnClickListener {

	/**
	 * Text fields of the form; checkRequiredFields tests their trimmed text for emptiness and
	 * addInventoryOnServer posts it as typed.
	 */
	private EditText inpVin, inpYear, inpModel, inpTrim, inpEngine, inpDrive,
			inpFueltype, editOdometer;

	/**
	 * Set in edit mode or by the random fill path in onClick. A non-null value makes
	 * addInventoryOnServer send its InventoryID instead of 0, and makes sendDisclosures report an
	 * edit when that ID is non-zero.
	 */
	InventoryData inventoryData;
	/**
	 * Server detail of the item being edited; supplies the photo count, the StatusID sent on save
	 * and the object passed to the image editor.
	 */
	ResultObjectInventoryDetail inventoryDetail;

	private Button saveButton;
	private ImageView btnCamera;

	private TextView countPhotos, buyerTypeTextView;

	/**
	 * Receives the replies to both the VIN check and the save request; handleMessage tells them
	 * apart by whether the JSON has an InventoryID key.
	 */
	private Handler hGetInventoryScanUrl;
	private AsyncLoader atask;
	private ProgressDialog dialog;
	private Spinner spinnerVehicleType, spinnerMake, spinnerTransm,
			spinnerFacility, spinnerType, spinnerStatus,
			spinnerTitleType, spinnerSaleCategory, spinnerTitleState,
			spinnerRunningCondition;

	/**
	 * Lookup lists backing the spinners. A spinner position maps to an item here through
	 * AHelper.getIndexById, so a list must be loaded before its spinner is bound or selected.
	 */
	private List<LookupsObj> vehicleTypes, makes, transmissions, facilities,
			types, statuses, titleTypes, saleCategories, titleStates,
			runningConditions;

	/**
	 * Lookup IDs chosen in the make, vehicle type, transmission and facility spinners;
	 * checkRequiredFields rejects them while they equal AHelper.DEFAULT_VALUE, and they are saved
	 * across recreation.
	 */
	private String makeID = "";
	private String vTypeID = "";
	private String transmissionID = "";
	private String facilityID = "";
	/**
	 * Display names of the chosen buyer types, joined with commas into buyerTypeTextView.
	 */
	private ArrayList<String> buyerTypeStrings = new ArrayList<String>();

	/**
	 * Sum of the chosen buyer type lookup IDs, or -1 when none is chosen; -1 fails validation and
	 * is left out of the save request.
	 */
	private int buyerTypeCode = -1;
	/**
	 * Inventories returned by the VIN check or passed in by the caller; fillFieldsFromResponse()
	 * reads only the first entry.
	 */
	private ArrayList<ResultObjectInventoryDetail> listInventoryDetail;

	private ScrollView scrollView;
	private View additionalView;
	private TextView additional;

	private MultiSelectSpinner spinnerBuyerType;
	private List<LookupsObj> buyerTypes;
	public static final String EXTRA_INVENTORU_ID = "EXTRA_INVENTORU_ID";

	/**
	 * Request codes passed to startActivityForResult; each value selects one branch in
	 * onActivityResult, so they must stay distinct.
	 */
	private static final int SCAN_REQUEST_CODE = 101;
	/**
	 * Placeholder shown in buyerTypeTextView when the buyer type dialog closes with nothing
	 * chosen.
	 */
	private static final String SET_BUYER_TYPE = "* Set Buyer Type";
	private static final int ADD_PHOTOS_CODE = 102;
	private static final int VEHICLE_DETAILS = 103;
	public static final int MILES_DOC = 104;
	/**
	 * VIN last taken from the launching Intent or from a successful scan.
	 */
	private String valVin;
	/**
	 * Local file paths of photos picked for the item; after a successful save, each path is handed
	 * to IntentServiceUploadPhotos.
	 */
	private ArrayList<String> listLinksPhoto = new ArrayList<String>();
	/**
	 * Gates checkVINonServer. It is cleared while fields are filled from a response, from an edit
	 * Intent or after recreation, so that setting the VIN there does not start another lookup.
	 */
	private boolean needCheckVinOnServer = true;
	private static final int PRICING_DETAILS = 107;
	/**
	 * Server ID from the save reply; the string "0" stops the post-save steps.
	 */
	private String addedInventoryID;

	public static final int VALUES_REP = 105;
	public static final int VALUES_ADD = 106;
	public static final int CONDITION_REPORT = 108;
	public static final int VEHICLE_EQUIPMENT = 109;
	public static final int VEHICLE_CONDITION = 110;
	public static final int SELLER_COMMENT = 111;
	public static final int PROMO_HEADER = 112;

	/**
	 * Section models edited in the child activities; each is passed as the "model" extra and
	 * replaced wholesale by the one that comes back.
	 */
	private PricingDetailsActivity.PricingModel pricingModel = new PricingDetailsActivity.PricingModel();
	private ConditionReoprtsActivity.ConditionReports conditionReports = new ConditionReoprtsActivity.ConditionReports();
	private VehicleEquipmentActivity.VehicleEquipment vehicleEquipment = new VehicleEquipmentActivity.VehicleEquipment();
	private VehicleConditionActivity.VehicleCondition vehicleCondition = new VehicleConditionActivity.VehicleCondition();
	private SellerCommentsActivity.SellerComment sellerComment = new SellerCommentsActivity.SellerComment();
	private PromoHeaderActivity.PromoHeader promoHeader = new PromoHeaderActivity.PromoHeader();
	private MilesAndDocumentationInfoActivity.MilesAndDocModel milesAndDoc = new MilesAndDocumentationInfoActivity.MilesAndDocModel();
	private VehicleDetails vehicleDetails = new VehicleDetails();
	private ValuesAndRepairs valuesAndRepairs = new ValuesAndRepairs();
	private AdditionalDisclosures additionalDisclosures = new AdditionalDisclosures();
	/**
	 * Sale category lookup ID; like the other spinner IDs, it must differ from
	 * AHelper.DEFAULT_VALUE to pass validation.
	 */
	private String saleCategoryID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_inventory);

		// On recreation, restores the photo paths, spinner IDs, buyer type state and the four
		// serializable models written by onSaveInstanceState; pricing, condition reports,
		// equipment, condition, seller comment and promo header start fresh.
		if (savedInstanceState != null) {
			this.listLinksPhoto = savedInstanceState
					.getStringArrayList("filePathes");
			this.makeID = savedInstanceState.getString("makeID");
			this.vTypeID = savedInstanceState.getString("vTypeID");
			this.transmissionID = savedInstanceState
					.getString("transmissionID");
			this.facilityID = savedInstanceState.getString("facilityID");
			this.buyerTypeCode = savedInstanceState.getInt("buyerTypeCode");
			this.buyerTypeStrings = savedInstanceState
					.getStringArrayList("buyerTypeStrings");

			this.vehicleDetails = (VehicleDetails) savedInstanceState
					.getSerializable(VehicleDetails.class.getName());
			this.milesAndDoc = (MilesAndDocumentationInfoActivity.MilesAndDocModel) savedInstanceState
					.getSerializable(MilesAndDocumentationInfoActivity.MilesAndDocModel.class.getName());
			this.valuesAndRepairs = (ValuesAndRepairs) savedInstanceState
					.getSerializable(ValuesAndRepairs.class.getName());
			this.additionalDisclosures = (AdditionalDisclosures) savedInstanceState
					.getSerializable(AdditionalDisclosures.class.getName());

		}

		MyLog.printlog("NewInventory   onCreate");

		// init progressDialog
		dialog = new ProgressDialog(this);
		// The progress dialog is shared by every AsyncLoader started here, and the user cannot
		// dismiss it.
		dialog.setCancelable(false);
		// Created on the main thread in onCreate, so handleMessage runs there and may touch the
		// views directly.
		hGetInventoryScanUrl = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// A message with a null obj is ignored.
				if (msg.obj != null) {
					MyLog.printlog(msg.obj.toString());

					JSONObject jObject = null;
					JSONArray jsonArray = null;
					// A parse failure is only logged. jObject stays null when the body is not
					// JSON, or keeps its value with an empty jsonArray when a key lookup throws,
					// and the branches below run on whatever was set.
					try {
						jObject = new JSONObject(msg.obj.toString());
						jsonArray = new JSONArray();
						// A false isSuccess shows the server's error text, empty if absent, and
						// ends handling for both the VIN check and the save.
						if (jObject.getBoolean("isSuccess")) {
							if (jObject.has("Inventories")) {
								jsonArray = jObject.getJSONArray("Inventories");
							}
						} else {
							Toast.makeText(NewInventoryActivity.this,
									jObject.optString("error"),
									Toast.LENGTH_LONG).show();
							return;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// if we added inventory
					if (jObject != null && jObject.has("InventoryID")) {
						try {
							addedInventoryID = jObject.getString("InventoryID");
							MyLog.printlog("added inv id=  " + addedInventoryID);
							// An ID of 0 stops here, so no photos are uploaded and no disclosures
							// are posted.
							if (addedInventoryID.equals(String.valueOf(0)))
								return;

							// Starts the service once per photo path; the same Intent is reused,
							// with its inventoryID, url and filePath extras overwritten before
							// each startService call.
							if (listLinksPhoto != null
									&& !listLinksPhoto.isEmpty()) {

								Intent toUploadIntent = new Intent(
										NewInventoryActivity.this,
										IntentServiceUploadPhotos.class);
								for (int i = 0; i < listLinksPhoto.size(); i++)
									startService(toUploadIntent
											.putExtra("inventoryID",
													addedInventoryID)
											.putExtra(
													"url",
													URLS.UPLOAD_INVENTORY_IMAGE_URL
															.getValue())
											.putExtra("filePath",
													listLinksPhoto.get(i)));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Disclosures are posted after the photo services have been started; the
						// disclosure handler then shows the success dialog.
						sendDisclosures(addedInventoryID);

					} else if (jsonArray == null || new ResultObjectBuilderDetail().getObjectListInventoryDetail(jsonArray).isEmpty()) {

					} else {
						// Reached only when the array parses to a non-empty list, since an empty
						// list leaves the form untouched; each inventory is stamped with the VIN
						// now in the field.
						ResultObjectBuilderDetail objectBuilder = new ResultObjectBuilderDetail();
						listInventoryDetail = objectBuilder
								.getObjectListInventoryDetail(jsonArray);

						for (int i = 0; i < listInventoryDetail.size(); i++) {
							ResultObjectInventoryDetail inv = listInventoryDetail
									.get(i);
							inv.setVin(inpVin.getText().toString());

							MyLog.printlog("makeID=  " + inv.getMakeID());
							// resolve makeID by make name when it is missing
							if (inv.getMake() != null
									&& (inv.getMakeID().equals("null") || inv
											.getMake().equals(""))) {
								// When the make ID is the string "null" or the make name is empty,
								// the ID is looked up by name in makes; a null from getIdByName
								// keeps the old ID.
								if (inv.getMake() != null) {
									String id = LookupsTools.getIdByName(
											inv.getMake(), (ArrayList) makes);
									if (id != null)
										inv.setMakeID(id);
								}
							}
						}

						// A first entry with InventoryID 0 prefills the form. A non-zero ID opens
						// the dialog that offers to show the existing inventory or go on creating.
						if (listInventoryDetail.get(0).getInventoryID() == 0) {
							fillFieldsFromResponse();
						} else {
							buildMessageInventoryIsAvailable(NewInventoryActivity.this);

						}

					}

				}
			}
		};

		scrollView = (ScrollView) findViewById(R.id.scroll_inv);

		additionalView = findViewById(R.id.additionalView);
		additional = (TextView) findViewById(R.id.additional);
		// Toggles the additional section after closing the keyboard; the activated state of the
		// label follows the visibility.
		additional.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Keyboards.close(v);

				additional.setActivated(!additional.isActivated());

				if (additionalView.getVisibility() == View.VISIBLE) {
					additionalView.setVisibility(View.GONE);
				} else {
					additionalView.setVisibility(View.VISIBLE);
					// fullScroll is posted 100 ms later, on a later pass of the main looper, so it
					// scrolls to the bottom after the section just made visible.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							scrollView.fullScroll(View.FOCUS_DOWN);
						}
					}, 100);
				}
			}
		});

		// init edit texts
		inpVin = (EditText) findViewById(R.id.input_vin);
		// get vin passed by the caller
		valVin = getIntent().getStringExtra("VIN");
		// Set before the TextWatcher is added below, so this first VIN does not start a server
		// check.
		inpVin.setText(valVin);
		inpYear = (EditText) findViewById(R.id.input_year);
		inpModel = (EditText) findViewById(R.id.input_model);
		inpTrim = (EditText) findViewById(R.id.input_trim);
		inpEngine = (EditText) findViewById(R.id.input_engine);
		inpDrive = (EditText) findViewById(R.id.input_drive);
		inpFueltype = (EditText) findViewById(R.id.input_fueltype);

		countPhotos = (TextView) findViewById(R.id.photos_count);
		// On a fresh start the list is empty and this shows 0; after recreation it shows the
		// restored count.
		countPhotos.setText(String.valueOf(listLinksPhoto.size()));

		saveButton = (Button) findViewById(R.id.btn_save_new_inv);
		// Saving goes straight to addInventoryOnServer, which validates before posting.
		saveButton.setOnClickListener(new OnSmartClickListener(3000) {
			
			@Override
			public void onSmartClick(View v) {
				addInventoryOnServer();
			}
		});
		// add listeners
		inpVin.setOnClickListener(this);

		// Section rows open their editor activities through onClick.
		findViewById(R.id.vehicle_details).setOnClickListener(this);
		findViewById(R.id.pricing_details).setOnClickListener(this);
		findViewById(R.id.miles_doc).setOnClickListener(this);
		findViewById(R.id.values_repairs).setOnClickListener(this);
		findViewById(R.id.values_additional_disclosures)
				.setOnClickListener(this);
		findViewById(R.id.conditionReport).setOnClickListener(this);
		findViewById(R.id.vehicleEquipment).setOnClickListener(this);
		findViewById(R.id.vehicleConditions).setOnClickListener(this);
		findViewById(R.id.sellerComment).setOnClickListener(this);
		findViewById(R.id.promoHeader).setOnClickListener(this);

		inpYear.setOnClickListener(this);
		inpModel.setOnClickListener(this);
		inpTrim.setOnClickListener(this);
		inpEngine.setOnClickListener(this);
		inpDrive.setOnClickListener(this);
		inpFueltype.setOnClickListener(this);
		countPhotos.setOnClickListener(this);

		btnCamera = (ImageView) findViewById(R.id.btn_camera_scanner);
		btnCamera.setOnClickListener(this);

		// get data from lookups database
		getDataFromLookups();

		// get reference to spinner makes

		spinnerMake = (Spinner) findViewById(R.id.spin_make);
		// getDataFromLookups must already have filled makes, vehicleTypes, transmissions and
		// facilities; each adapterHelper callback stores the picked lookup ID.
		AHelper.adapterHelper(this, makes, spinnerMake,
				new ResultResponse<String>() {
					public boolean onResultRecive(String result) {
						makeID = result;
						return false;
					}
				});
		spinnerMake.setPrompt("Make");
		// get reference to spinner vehicle type

		spinnerVehicleType = (Spinner) findViewById(R.id.spin_type);
		AHelper.adapterHelper(this, vehicleTypes, spinnerVehicleType,
				new ResultResponse<String>() {
					public boolean onResultRecive(String result) {
						vTypeID = result;
						return false;
					}
				});

		// Running condition, title and mileage spinners write straight into vehicleDetails or
		// milesAndDoc, so those models stay in step with the spinners on this screen.
		runningConditions = AHelper.getLookupsWithRequirementDefaultValue(
				this, "RunsDrives", "1.RunsDrivesID", "2.RunsDrives");

		spinnerRunningCondition = (Spinner) findViewById(R.id.spinnerRunningCondition);
		AHelper.adapterHelper(this, runningConditions, spinnerRunningCondition,
				new ResultResponse<String>() {
					public boolean onResultRecive(String result) {
						vehicleDetails.setRunningConditionId(result);
						return false;
					}
				});

		spinnerTitleState = (Spinner) findViewById(R.id.spinnerTitleState);
		titleStates = AHelper.getLookupsWithRequirementDefaultValue(this,
				"State", "1.State", "2.StateName");
		AHelper.adapterHelper(this, titleStates, spinnerTitleState,
				new ResultResponse<String>() {
					public boolean onResultRecive(String result) {
						milesAndDoc.titleStateId = result;
						return false;
					}
				});

		spinnerTitleType = (Spinner) findViewById(R.id.spinnerTitileType);

		titleTypes = AHelper.getLookupsWithRequirementDefaultValue(this,
				"Title", "1.TitleTypeID", "2.TitleTypeDescription");
		AHelper.adapterHelper(this, titleTypes, spinnerTitleType,
				new ResultResponse<String>() {
					public boolean onResultRecive(String result) {
						milesAndDoc.titleTypeId = result;
						return false;
					}
				});

		editOdometer = (EditText) findViewById(R.id.editOdometer);

		spinnerType = (Spinner) findViewById(R.id.spinnerType);
		types = AHelper.getLookupsWithRequirementDefaultValue(this,
				"MileageType", "1.Mileagetype", "2.MileagetypeDescr");
		AHelper.adapterHelper(this, types, spinnerType,
				new ResultResponse<String>() {
					public boolean onResultRecive(String result) {
						milesAndDoc.odometerTypeId = result;
						return false;
					}
				});

		spinnerStatus = (Spinner) findViewById(R.id.spinnerStatus);
		statuses = AHelper.getLookupsWithRequirementDefaultValue(this,
				"MileageStatus", "1.MileageStatusID", "2.MileageStatusDescription");
		AHelper.adapterHelper(this, statuses, spinnerStatus,
				new ResultResponse<String>() {
					public boolean onResultRecive(String result) {
						milesAndDoc.odometerStatusId = result;
						return false;
					}
				});

		spinnerSaleCategory = (Spinner) findViewById(R.id.spinnerSaleCategory);
		saleCategories = AHelper.getLookupsWithRequirementDefaultValue(this,
				"SaleCategory", "1.SaleCategoryID", "2.SaleCategoryDescription");
		AHelper.adapterHelper(this, saleCategories, spinnerSaleCategory,
				new ResultResponse<String>() {
					public boolean onResultRecive(String result) {
						saleCategoryID = result;
						return false;
					}
				});

		buyerTypeTextView = (TextView) findViewById(R.id.buyerTypesString);
		spinnerBuyerType = (MultiSelectSpinner) findViewById(R.id.spinnerBuyerType);

		// The multi-select items are built from buyerTypes in the same order, so an index in
		// spinnerBuyerType matches an index in buyerTypes; fillFieldsFromResponse(InventoryData)
		// relies on that.
		buyerTypes = AHelper.getLookups(this, "BuyerType", "Value", "BuyerType");

		if (buyerTypes != null && buyerTypes.isEmpty()) {

		}

		// Collects the display values in lookup order for the multi-select spinner.
		final List<String> list = new ArrayList<String>();
		Func.forAll(new ResultResponse<LookupsObj>() {

			@Override
			public boolean onResultRecive(LookupsObj result) {
				list.add(result.getLookupValue());
				return false;
			}
		}, buyerTypes);
		spinnerBuyerType.setItems(list);

		// Runs when the buyer type dialog closes. With nothing chosen, it resets the text to the
		// placeholder and the code to -1. Otherwise it starts the code at 0 and adds each chosen
		// lookup ID: choosing the lookups with IDs 1 and 4 gives 5. A non-numeric ID is logged and
		// skipped.
		final DialogInterface.OnCancelListener buyerTypeCancelListener = new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (spinnerBuyerType.getSelectedIndices().isEmpty()) {
					buyerTypeTextView.setText(SET_BUYER_TYPE);
					buyerTypeTextView.setTextColor(getResources().getColor(
							android.R.color.darker_gray));
					buyerTypeStrings = new ArrayList<String>();
					buyerTypeCode = -1;
				} else {
					buyerTypeStrings = spinnerBuyerType.getSelectedStrings();
					buyerTypeCode = 0;
					buyerTypeTextView.setText(TxtUtils.joinList(", ",
							buyerTypeStrings));
					buyerTypeTextView.setTextColor(getResources().getColor(
							android.R.color.black));

					for (String selectedType : buyerTypeStrings) {
						for (LookupsObj lookup : buyerTypes) {
							if (selectedType.equals(lookup.getLookupValue())) {
								try {
									buyerTypeCode += Integer.parseInt(lookup
											.getLookupID());
								} catch (Exception e) {
									LOG.e(e);
								}
							}
						}
					}
				}
			}
		};

		// After recreation the restored names are shown again; the text color is left unchanged
		// here.
		if (buyerTypeStrings != null && !buyerTypeStrings.isEmpty()) {
			buyerTypeTextView.setText(TxtUtils
					.joinList(", ", buyerTypeStrings));
		}
		buyerTypeTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the multi-select dialog with the listener that recomputes buyerTypeCode
				// when it closes.
				spinnerBuyerType.performClick(buyerTypeCancelListener);
			}
		});
		
		// spinner vtype hint
		spinnerVehicleType.setPrompt("Vehicle Type");
		// get reference to spinner vehicle transmission

		spinnerTransm = (Spinner) findViewById(R.id.spin_transm);
		// spinner transmission hint
		spinnerTransm.setPrompt("Transmission");
		// Transmission and facility spinners also store only the chosen ID; facilities were
		// already filtered by seller in getDataFromLookups.
		AHelper.adapterHelper(this, transmissions, spinnerTransm,
				new ResultResponse<String>() {
					public boolean onResultRecive(String result) {
						transmissionID = result;
						return false;
					}
				});

		// get reference to spinner facility

		spinnerFacility = (Spinner) findViewById(R.id.spin_facility);
		// spinner fasility hint
		spinnerFacility.setPrompt("Facility");
		AHelper.adapterHelper(this, facilities, spinnerFacility,
				new ResultResponse<String>() {
					public boolean onResultRecive(String result) {
						facilityID = result;
						return false;
					}
				});

		// Prefills from a caller-supplied inventory list only on a fresh start; after recreation
		// the saved values are kept instead.
		if (savedInstanceState == null) {
			if (getIntent().hasExtra(ResultObjectInventoryDetail.class.getName())) {
				// inventory details passed from the previous activity
				listInventoryDetail = getIntent().getParcelableArrayListExtra(
						ResultObjectInventoryDetail.class.getName());

				fillFieldsFromResponse();
			}
		} else {
			// After recreation, the next VIN change skips the server check; afterTextChanged turns
			// checking back on right after it.
			needCheckVinOnServer = false;
		}
		// Only a VIN of exactly 17 characters is sent for checking. The flag is set to true after
		// every change, so a suppression lasts for one change only.
		inpVin.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				if (s.length() == 17) {
					MyLog.printlog("vin checking started");
					// check vin on server
					checkVINonServer(s.toString());
				}
				needCheckVinOnServer = true;
			}
		});

		// Selects title state and type from milesAndDoc, which holds either the restored values or
		// the model's defaults.
		spinnerTitleState.setSelection(AHelper.getIndexById(titleStates, milesAndDoc.titleStateId));
		spinnerTitleType.setSelection(AHelper.getIndexById(titleTypes,milesAndDoc.titleTypeId));
		// Edit mode: the InventoryData extra turns off the VIN check and keeps the passed detail
		// and photo paths, then every field is filled from the data.
		if (getIntent().hasExtra(InventoryData.class.getName())) {

			needCheckVinOnServer = false;
			InventoryData inventoryData = (InventoryData) getIntent()
					.getSerializableExtra(InventoryData.class.getName());
			this.inventoryData = inventoryData;
			this.inventoryDetail = getIntent().getParcelableExtra(
					"inventoryDetail");

			this.listLinksPhoto = getIntent().getExtras().getStringArrayList(
					"filePathes");

			// A missing photo list becomes an empty one, so the later size and clear calls have a
			// list to work on.
			if (this.listLinksPhoto == null) {
				this.listLinksPhoto = new ArrayList<String>();
			}

			// This call also clears listLinksPhoto and takes the photo count from inventoryDetail.
			fillFieldsFromResponse(inventoryData);
		}

	}

	/**
	 * Posts the additional disclosures XML for the given inventory ID through AsyncLoader. On an
	 * isSuccess reply it shows the success dialog, in its edit form when inventoryData already has
	 * a non-zero ID; a false isSuccess or an unparsable body shows nothing.
	 */
	public void sendDisclosures(final String inventoryId) {
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				if (msg != null && msg.obj != null) {
					try {
						JSONObject jObject = new JSONObject(msg.obj.toString());
						if (jObject.getBoolean("isSuccess")) {
							// an existing inventory was edited if it already had an id
							boolean isEdit = inventoryData != null
									&& inventoryData.getInventoryID() != null
									&& inventoryData.getInventoryID() != 0;

							buildMessageSuccess(NewInventoryActivity.this,
									inventoryId, isEdit);

						}
					} catch (JSONException e) {
						LOG.e(e);
					}
				}
			}

		};
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("InventoryID", inventoryId));

		nameValuePairs.add(new BasicNameValuePair("Xml",
				additionalDisclosures.toXML()));

		// Shares the activity's progress dialog with the other requests.
		AsyncLoader atask = new AsyncLoader(getApplicationContext(), dialog,
				nameValuePairs, handler);
		atask.execute(URLS.SET_DISCLOSURE_REPORT.getValue());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// The keys here must match those read in onCreate; the models are stored under their class
		// names.
		outState.putStringArrayList("filePathes", listLinksPhoto);
		outState.putString("makeID", makeID);
		outState.putString("vTypeID", vTypeID);
		outState.putString("transmissionID", transmissionID);
		outState.putString("facilityID", facilityID);
		outState.putInt("buyerTypeCode", buyerTypeCode);
		outState.putStringArrayList("buyerTypeStrings", buyerTypeStrings);

		outState.putSerializable(VehicleDetails.class.getName(), vehicleDetails);
		outState.putSerializable(MilesAndDocumentationInfoActivity.MilesAndDocModel.class.getName(), milesAndDoc);
		outState.putSerializable(ValuesAndRepairs.class.getName(),
				valuesAndRepairs);
		outState.putSerializable(AdditionalDisclosures.class.getName(),
				additionalDisclosures);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog before the activity is destroyed, so it does not outlive
		// its window.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
		super.onDestroy();
	}

	/**
	 * Copies the VIN, year, make and text fields from the first entry of listInventoryDetail,
	 * which must be non-empty. The VIN check is off while the VIN is set and on again at the end.
	 * The make is found by ID, else by name, and a -1 index falls back to position 0.
	 */
	private void fillFieldsFromResponse() {

		needCheckVinOnServer = false;
		inpVin.setText(listInventoryDetail.get(0).getVin());
		inpYear.setText(listInventoryDetail.get(0).getYear());

		// The odometer comes from milesAndDoc, not from the response.
		editOdometer.setText(milesAndDoc.odometer);

		int makePos = 0;
		if (TxtUtils.isNotEmpty(listInventoryDetail.get(0).getMakeID())) {
			makePos = AHelper.getIndexById(makes, listInventoryDetail.get(0)
					.getMakeID());
		} else if (TxtUtils.isNotEmpty(listInventoryDetail.get(0).getMake())) {
			makePos = AHelper.getIndexByValue(makes, listInventoryDetail.get(0)
					.getMake());
		}
		LOG.d("makeID", listInventoryDetail.get(0).getMakeID());
		LOG.d("makePos= ", makePos);
		if (makePos > -1) {
			spinnerMake.setSelection(makePos);
		} else
			spinnerMake.setSelection(0);
		inpModel.setText(listInventoryDetail.get(0).getModel());
		inpTrim.setText(listInventoryDetail.get(0).getTrim());
		inpEngine.setText(listInventoryDetail.get(0).getEngine());
		inpDrive.setText(listInventoryDetail.get(0).getDrive());
		inpFueltype.setText(listInventoryDetail.get(0).getFuelType());

		needCheckVinOnServer = true;
	}

	/**
	 * Fills the whole form and every section model from an existing inventory in edit mode. Values
	 * are turned into text with "" + value, so a null becomes the text "null".
	 */
	private void fillFieldsFromResponse(InventoryData inventoryData) {

		this.inventoryData = inventoryData;

		((TextView) findViewById(R.id.inventory)).setText("Edit Inventory");

		// IDs are kept as strings to match the spinner callbacks and getIndexById.
		makeID = "" + inventoryData.getMakeID();
		vTypeID = "" + inventoryData.getVehicleTypeID();
		transmissionID = "" + inventoryData.getTransmissionID();
		facilityID = "" + inventoryData.getLocationID();

		inpVin.setText("" + inventoryData.getVIN());
		inpYear.setText("" + inventoryData.getYear());
		editOdometer.setText("" + inventoryData.getMileage());

		spinnerMake.setSelection(AHelper.getIndexById(makes,
				"" + inventoryData.getMakeID()));
		spinnerVehicleType.setSelection(AHelper.getIndexById(vehicleTypes, ""
				+ inventoryData.getVehicleTypeID()));

		spinnerRunningCondition.setSelection(AHelper.getIndexById(
				runningConditions, "" + inventoryData.getRunsDrivesID()));

		spinnerType.setSelection(AHelper.getIndexById(types,
				"" + inventoryData.getMileageType()));

		spinnerStatus.setSelection(AHelper.getIndexById(statuses,
				"" + inventoryData.getMileageStatusID()));

		spinnerTitleState.setSelection(AHelper.getIndexById(titleStates,
				"" + inventoryData.getTitleState()));
		spinnerTitleType.setSelection(AHelper.getIndexById(titleTypes,
				"" + inventoryData.getTitleTypeID()));
		spinnerTransm.setSelection(AHelper.getIndexById(transmissions,
				"" + inventoryData.getTransmissionID()));
		spinnerFacility.setSelection(AHelper.getIndexById(facilities,
				"" + inventoryData.getLocationID()));
		spinnerSaleCategory.setSelection(AHelper.getIndexById(saleCategories,
				"" + inventoryData.getSaleCategoryID()));

		inpModel.setText("" + inventoryData.getModel());
		inpTrim.setText("" + inventoryData.getTrim());
		inpEngine.setText("" + inventoryData.getEngine());
		inpFueltype.setText("" + inventoryData.getFuel());
		inpDrive.setText("" + inventoryData.getDrive());
		inpFueltype.setText("" + inventoryData.getFuel());

		// fill buyer types
		buyerTypeStrings.clear();

		// Marks each buyer type whose ID bits are all set in the stored value. With value 5 and
		// IDs 1, 2 and 4: 5&1 is 1 and 5&4 is 4, so those two match, while 5&2 is 0. Each ID must
		// parse as an integer, or parseInt throws.
		int pos = 0;
		for (LookupsObj lookup : buyerTypes) {
			int currentTypeID = Integer.parseInt(lookup.getLookupID());
			if ((inventoryData.getBuyerTypeValue() & currentTypeID) == currentTypeID) {
				buyerTypeStrings.add(lookup.getLookupValue());
				spinnerBuyerType.setSelectionIndex(pos);
			}
			pos++;
		}

		if (buyerTypeStrings != null && !buyerTypeStrings.isEmpty()) {
			buyerTypeTextView.setTextColor(getResources().getColor(
					android.R.color.black));
		}
		// The stored value becomes the code, so saving without changes sends it back as
		// BuyerTypeValue.
		buyerTypeCode = inventoryData.getBuyerTypeValue();
		buyerTypeTextView.setText(TxtUtils.joinList(", ", buyerTypeStrings));

		// more fields

		promoHeader.promoHeader1 = inventoryData.getItemTitle();
		promoHeader.promoHeader2 = inventoryData.getItemSubTitle();

		pricingModel.startingBid = inventoryData.getStartingBid();
		pricingModel.buyItNow = inventoryData.getBuyNow();
		// Reserve price is flagged whenever the data has one, and the flag controls whether
		// addInventoryOnServer sends it.
		pricingModel.isReservePrice = inventoryData.getReservePrice() != null;
		pricingModel.reservePrice = inventoryData.getReservePrice();

		vehicleDetails.exteriorColorId = inventoryData.getExteriorColorID();
		vehicleDetails.interiorColorId = inventoryData.getInteriorColorID();
		// Null or false key presence maps to "0", so a save then sends IsKeyPresent false.
		vehicleDetails.keyPresentId = inventoryData.getIsKeyPresent() != null
				&& inventoryData.getIsKeyPresent() ? "1" : "0";
		vehicleDetails.keyLocation = inventoryData.getKeyLocation();
		vehicleDetails.internalVehicleId = inventoryData.getLot();

		valuesAndRepairs.lossTypeId = "" + inventoryData.getLossTypeID();
		valuesAndRepairs.primaryDamageId = ""
				+ inventoryData.getPrimaryDamageID();
		valuesAndRepairs.secondaryDamageId = ""
				+ inventoryData.getSecondaryDamageID();
		valuesAndRepairs.value = "" + inventoryData.getACV();
		valuesAndRepairs.repairCost = "" + inventoryData.getRepairCost();

		// All three condition models parse the same condition report XML, matching how
		// addInventoryOnServer joins their XML into one Data element.
		if (TxtUtils.isNotEmpty(inventoryData.getConditionReportXml())) {
			vehicleEquipment.parse(inventoryData.getConditionReportXml());
			vehicleCondition.parse(inventoryData.getConditionReportXml());
			conditionReports.parse(inventoryData.getConditionReportXml());
		}

		if (TxtUtils.isNotEmpty(inventoryData.getDisclosureReportXml())) {
			additionalDisclosures.parse(inventoryData.getDisclosureReportXml());
		}

		sellerComment.comment = inventoryData.getComments();

		// The count shows the server images of the item. Local paths are then cleared, so a save
		// in edit mode starts no uploads unless new paths come back from the photo screen.
		if (inventoryDetail != null && inventoryDetail.getResultObjectImages() != null) {
			countPhotos.setText(String.valueOf(inventoryDetail
					.getResultObjectImages().size()));
		} else {
			countPhotos.setText("0");
		}
		listLinksPhoto.clear();
	}

	/**
	 * Parses a nullable string and returns null for null; non-numeric text throws
	 * NumberFormatException.
	 */
	private Integer iValue(String value) {
		return value == null ? null : Integer.parseInt(value);
	}

	
	/**
	 * Loads the four lookup lists that onCreate binds first, then narrows facilities to the
	 * current seller.
	 */
	private void getDataFromLookups() {

		vehicleTypes = AHelper.getLookupsWithRequirementDefaultValue(this,"VehicleType", "1.VehicleTypeID", "2.VehicleType");

		makes = AHelper.getLookupsWithRequirementDefaultValue(this, "Make",	"1.MakeID", "2.Make");

		transmissions = AHelper.getLookupsWithRequirementDefaultValue(this,"Transmission", "1.TransmissionID", "2.Transmission");

		facilities = AHelper.getLookupsWithRequirementDefaultValue(this,"Location", "1.LocationID", "2.Location", "4.SellerID");

		// keep only the facilities of the current seller, if one is set
		final String sellerID = ((IBSapplication) getApplication()).readSellerID();
		// Keeps every facility when no seller is set (empty, "0" after trimming, or "null"
		// ignoring case); otherwise keeps only facilities whose seller ID equals it, so with
		// seller "12" only facilities with SellerID "12" remain.
		facilities = Func.filter(new ResultResponse<LookupsObj>() {

			@Override
			public boolean onResultRecive(LookupsObj result) {

				return !(TxtUtils.isEmpty(sellerID)
						|| sellerID.trim().equals("0") || sellerID
							.equalsIgnoreCase("null")) ? result.getSellerID()
						.equals(sellerID) : true;
			}
		}, facilities);
	}

	/**
	 * Section rows start their editor with the current model as the "model" extra under their
	 * request code, the camera button starts scanning, and the close button either fills random
	 * data or goes back.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// button for camera
		case R.id.btn_camera_scanner:
			// start barcode scanner
			startScan();
			break;
		// btn for add photos
		case R.id.btn_box:

			// Opens the photo picker for a new item and the image editor for an existing one; both
			// report back under ADD_PHOTOS_CODE.
			Keyboards.close(this);

			if (inventoryData == null) {
				Intent intent = new Intent(this, AddPhotosActivity.class);
				intent.putStringArrayListExtra("listLinksPhoto", listLinksPhoto);
				startActivityForResult(intent, ADD_PHOTOS_CODE);
			} else {
				Intent intent = new Intent(this, InventoryDetailsActivity.class);
				intent.putExtra("OnlyEditImagesFunctionality", true);
				intent.putExtra("inventoryDetail", inventoryDetail);
				startActivityForResult(intent, ADD_PHOTOS_CODE);
			}
			break;

		case R.id.promoHeader:
			startActivityForResult(new Intent(this, PromoHeaderActivity.class)
					.putExtra("model", promoHeader), PROMO_HEADER);

			break;

		case R.id.pricing_details:

			Intent intent2 = new Intent(this, PricingDetailsActivity.class);
			intent2.putExtra("model", pricingModel);
			startActivityForResult(intent2, PRICING_DETAILS);

			break;
		case R.id.vehicle_details:

			Intent intent = new Intent(this,VehicleDetailsActivity.class);
			intent.putExtra("model", vehicleDetails);
			startActivityForResult(intent, VEHICLE_DETAILS);
			break;

		case R.id.miles_doc:
			startActivityForResult(new Intent(this,	MilesAndDocumentationInfoActivity.class).putExtra(
					"model", milesAndDoc), MILES_DOC);
			break;

		case R.id.values_repairs:
			// The cast makes Java choose the Serializable overload of putExtra.
			startActivityForResult(new Intent(this,	ValuesAndRepairsActivity.class).putExtra(
					"model", (Serializable) valuesAndRepairs), VALUES_REP);
			break;

		case R.id.values_additional_disclosures:
			startActivityForResult(new Intent(this, AdditionalDisclosuresActivity.class).putExtra(
					"model", additionalDisclosures), VALUES_ADD);
			break;
		
		case R.id.vehicleEquipment:
			startActivityForResult(new Intent(this, VehicleEquipmentActivity.class)		.putExtra(	"model", vehicleEquipment),	VEHICLE_EQUIPMENT);
			break;
		case R.id.vehicleConditions:
			startActivityForResult(new Intent(this, VehicleConditionActivity.class).putExtra(	"model", vehicleCondition),	VEHICLE_CONDITION);
			break;
		case R.id.conditionReport:
			startActivityForResult(new Intent(this, ConditionReoprtsActivity.class)	.putExtra(	"model", conditionReports),	CONDITION_REPORT);
			break;
		case R.id.sellerComment:
			startActivityForResult(new Intent(this, SellerCommentsActivity.class).putExtra(	"model", sellerComment),SELLER_COMMENT);
			break;

		// closing form
		case R.id.btn_close_new_inv:
			// TEST: fill the form with random data when the VIN is "qw"
			if ("qw".equals(inpVin.getText().toString())){
				
				// A VIN of "qw" fills inventoryData with random values and runs the edit-mode fill
				// instead of closing; lookup IDs skip the first list item and the year falls
				// between 1900 and 1999.
				if (inventoryData == null) {
					inventoryData = new InventoryData();
				}
				
				inventoryData.setVIN(""+Math.abs(new Random().nextInt()));
				inventoryData.setVehicleTypeID(rndLookup(vehicleTypes));
				inventoryData.setYear(new Random().nextInt(100)+1900);
				inventoryData.setMakeID(rndLookup(makes));
				inventoryData.setModel(UUID.randomUUID().toString());
				inventoryData.setTrim(UUID.randomUUID().toString());
				
				inventoryData.setRunsDrivesID(rndLookup(runningConditions));
				inventoryData.setMileageType(rndLookupStr(types));
				inventoryData.setMileageStatusID(rndLookup(statuses));
				
				inventoryData.setTransmissionID(rndLookup(transmissions));
				inventoryData.setLocationID(rndLookup(facilities));
				inventoryData.setSaleCategoryID(rndLookup(saleCategories));
				inventoryData.setTitleState(rndLookupStr(titleStates));
				inventoryData.setTitleTypeID(rndLookup(titleTypes));
				
				
				inventoryData.setEngine(UUID.randomUUID().toString());
				inventoryData.setDrive(UUID.randomUUID().toString());
				inventoryData.setFuel(UUID.randomUUID().toString());
				
				// Buyer type value 1 selects only buyer types whose lookup ID is 1 or 0.
				inventoryData.setBuyerTypeValue(1);
				
				
				// An empty image list makes the photo count show 0.
				if(inventoryDetail==null){
					inventoryDetail=new ResultObjectInventoryDetail();
					inventoryDetail.setStatusID("0");
				}
				inventoryDetail.setResultObjectImages(new ArrayList<>());
				fillFieldsFromResponse(inventoryData);
				break;
			}
			
			// Otherwise closing acts like the back key, including the navigate-away prompt.
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	 /**
	  * Parses the random lookup ID as an Integer; a non-numeric ID throws NumberFormatException.
	  */
	 public Integer rndLookup(List<LookupsObj> items){
		 return Integer.parseInt(rndLookupStr(items));
	 }
	 
	 // random lookup id, skipping the first (default) item
	 public String rndLookupStr(List<LookupsObj> items){
		// nextInt(size - 1) yields 0 to size-2, which the +1 shifts, so size 5 gives an index from
		// 1 to 4. The list needs at least two items, since nextInt(0) throws.
		int nextInt = new Random().nextInt(items.size() - 1);
		return items.get(nextInt+1).getLookupID();
	 }
	 
	/**
	 * starts Barcode scanner
	 */
	private void startScan() {
		// start camera scan activity
		try {
			// The result comes back under SCAN_REQUEST_CODE; any exception while starting is only
			// printed.
			Intent intent = new Intent(this, CameraScanActivity.class);
			intent.putExtra("from_activity", "NewInventoryActivity");
			startActivityForResult(intent, SCAN_REQUEST_CODE);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * handle results of the started activities
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		MyLog.printlog("onActivityResult");

		// Each request code copies the returned data back into this activity. Section results
		// replace their model only on RESULT_OK, so a cancel keeps the previous values.
		switch (requestCode) {
		// for barcode scanner
		case SCAN_REQUEST_CODE:
			// set orientation back to portrait
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// Portrait is forced and focus returns to the VIN field whatever the scan result.
			inpVin.requestFocus();
			// if determine code from barcode
			if (resultCode == RESULT_OK) {

				// A successful result without data closes this whole screen, not just the scanner.
				if (intent == null) {
					// no data returned
					finish();
					break;
				}
				String tempVin = intent
						.getStringExtra("SCAN_RESULT");
				if (tempVin != null && !tempVin.isEmpty()) {
					// Setting the text fires the VIN watcher, so a 17-character scan is checked on
					// the server at once while checking is on.
					valVin = tempVin;
					// insert value in field
					inpVin.setText(valVin);

				}
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), "Scan canceled",
						Toast.LENGTH_SHORT).show();

			}

			break;
		case ADD_PHOTOS_CODE:
			if (resultCode == RESULT_OK) {

				// The returned path list replaces the local one and sets the count when present.
				listLinksPhoto = intent.getStringArrayListExtra("listLinksPhoto");
				if (listLinksPhoto != null) {
					countPhotos.setText(String.valueOf(listLinksPhoto.size()));
				}

				// ImageCount, when present and not negative, overrides the count set from the path
				// list.
				int countImages = intent.getIntExtra("ImageCount",	-1);
				if (countImages >= 0) {
					countPhotos.setText(String.valueOf(countImages));
				}

			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), "Canceled",	Toast.LENGTH_SHORT).show();
			}
			break;

		case VEHICLE_DETAILS:
			if (resultCode == RESULT_OK) {
				vehicleDetails = (VehicleDetails) intent.getExtras().get(VehicleDetails.class.getName());
				// Brings the running condition spinner on this screen in line with the value
				// chosen in the details screen.
				spinnerRunningCondition.setSelection(AHelper.getIndexById(runningConditions, vehicleDetails.getRunningConditionId()));
			}
			break;

		case MILES_DOC:
			if (resultCode == RESULT_OK) {
				milesAndDoc = (MilesAndDocumentationInfoActivity.MilesAndDocModel) intent.getSerializableExtra("model");
			}
			break;
		case VALUES_REP:
			if (resultCode == RESULT_OK) {
				valuesAndRepairs = (ValuesAndRepairs) intent.getSerializableExtra("model");
			}
			break;
		case VALUES_ADD:
			if (resultCode == RESULT_OK) {
				additionalDisclosures = (AdditionalDisclosures) intent.getSerializableExtra("model");
			}
			break;
		case PRICING_DETAILS:
			if (resultCode == RESULT_OK) {
				pricingModel = (PricingDetailsActivity.PricingModel) intent.getExtras().get("model");
			}
			break;
		case CONDITION_REPORT:
			if (resultCode == RESULT_OK) {
				conditionReports = (ConditionReoprtsActivity.ConditionReports) intent.getSerializableExtra("model");
			}
			break;
		case VEHICLE_EQUIPMENT:
			if (resultCode == RESULT_OK) {
				vehicleEquipment = (VehicleEquipmentActivity.VehicleEquipment) intent.getSerializableExtra("model");
			}
			break;
		case VEHICLE_CONDITION:
			if (resultCode == RESULT_OK) {
				vehicleCondition = (VehicleConditionActivity.VehicleCondition) intent.getSerializableExtra("model");
			}
			break;
		case SELLER_COMMENT:
			if (resultCode == RESULT_OK) {
				sellerComment = (SellerCommentsActivity.SellerComment) intent.getSerializableExtra("model");
			}
			break;
		case PROMO_HEADER:
			if (resultCode == RESULT_OK) {
				promoHeader = (PromoHeaderActivity.PromoHeader) intent.getSerializableExtra("model");
			}
			break;
		default:
			break;
		}
	}

	// CHECK ALL REQUIRES FIELDS
	private boolean checkRequiredFields() {

		// First clears the highlight on every row, so only the current failure stays marked.
		LinearLayout parent = (LinearLayout) findViewById(R.id.allChilds);
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			parent.getChildAt(i).setSelected(false);
		}

		// The checks form one else-if chain in screen order. Only the first missing field is
		// highlighted and later ones are not examined; a failing field marks its parent row as
		// selected.
		boolean isValid = true;

		// VIN
		if (inpVin.getText().toString().trim().equals("")) {
			((View) inpVin.getParent()).setSelected(true);
			isValid = false;
		}

		// vtype
		else if (vTypeID.equals(AHelper.DEFAULT_VALUE)) {
			((View) spinnerVehicleType.getParent()).setSelected(true);
			isValid = false;
		}

		// year
		else if (inpYear.getText().toString().trim().equals("")) {

			((View) inpYear.getParent()).setSelected(true);
			isValid = false;
		}

		else if (makeID.equals(AHelper.DEFAULT_VALUE)) {
			((View) spinnerMake.getParent()).setSelected(true);
			isValid = false;
		}

		else if (inpModel.getText().toString().trim().equals("")) {
			((View) inpModel.getParent()).setSelected(true);
			isValid = false;

		}

		// running conditions
		else if (vehicleDetails.getRunningConditionId().equals(AHelper.DEFAULT_VALUE)) {
			((View) spinnerRunningCondition.getParent()).setSelected(true);
			isValid = false;
		}
		// odometer
		else if (editOdometer.getText().toString().trim().equals("")) {
			((View) editOdometer.getParent()).setSelected(true);
			isValid = false;
		}
		// odometer type
		else if (milesAndDoc.odometerTypeId.equals(AHelper.DEFAULT_VALUE)) {
			((View) spinnerType.getParent()).setSelected(true);
			isValid = false;
		}

		// odometer status
		else if (milesAndDoc.odometerStatusId.equals(AHelper.DEFAULT_VALUE)) {
			((View) spinnerStatus.getParent()).setSelected(true);
			isValid = false;
		}

		// engine
		else if (inpEngine.getText().toString().trim().equals("")) {
			((View) inpEngine.getParent()).setSelected(true);
			isValid = false;
		}

		// facility
		else if (facilityID.equals(AHelper.DEFAULT_VALUE)) {
			((View) spinnerFacility.getParent()).setSelected(true);
			isValid = false;
		}

		// transmission
		else if (transmissionID.equals(AHelper.DEFAULT_VALUE)) {
			((View) spinnerTransm.getParent()).setSelected(true);
			isValid = false;
		}

		// drive
		else if (inpDrive.getText().toString().trim().equals("")) {
			((View) inpDrive.getParent()).setSelected(true);
			isValid = false;
		}

		// fuel type
		else if (inpFueltype.getText().toString().trim().equals("")) {
			((View) inpFueltype.getParent()).setSelected(true);
			isValid = false;
		}

		// Need to require Title state.
		else if (milesAndDoc.titleStateId.equals(AHelper.DEFAULT_VALUE)) {
			((View) spinnerTitleState.getParent()).setSelected(true);
			isValid = false;
		}

		// Need to require Title Type.
		else if (milesAndDoc.titleTypeId.equals(AHelper.DEFAULT_VALUE)) {
			((View) spinnerTitleType.getParent()).setSelected(true);
			isValid = false;
		}
		// sale category
		else if (saleCategoryID.equals(AHelper.DEFAULT_VALUE)) {
			((View) spinnerSaleCategory.getParent()).setSelected(true);
			isValid = false;
		}

		else if (buyerTypeCode == -1) {
			((View) buyerTypeTextView.getParent()).setSelected(true);
			isValid = false;
		}

		return isValid;
	}

	/*
	 * check fields before leaving the current activity: returns false if the
	 * VIN is empty, no buyer type is set and all other text fields are
	 * empty, else returns true
	 */
	private boolean checkAllFields() {

		boolean isValid;

		if (inpVin.getText().toString().trim().equals("")) {
			// A chosen buyer type alone counts as entered data.
			if (buyerTypeCode != -1) {
				isValid = true;
			} else if (inpYear.getText().toString().trim().equals("")
					&& inpModel.getText().toString().trim().equals("")
					&& inpEngine.getText().toString().trim().equals("")
					&& inpDrive.getText().toString().trim().equals("")
					&& inpFueltype.getText().toString().trim().equals("")
					&& inpTrim.getText().toString().trim().equals("")) {
				isValid = false;
			} else {
				isValid = true;
			}
		} else {
			// Any VIN text counts as entered data.
			isValid = true;
		}
		return isValid;
	}

	private boolean checkYearField() {

		boolean isValid = true;
		// The caller must first make sure the year is not empty; text that is not an integer
		// throws NumberFormatException here.
		int year = Integer.valueOf(inpYear.getText().toString().trim());

		// Accepts 1900 through next calendar year inclusive, and sets or clears the row highlight
		// to match.
		if (year < 1900
				|| year > (Calendar.getInstance().get(Calendar.YEAR) + 1)) {
			((View) inpYear.getParent()).setSelected(true);
			isValid = false;
		} else {
			((View) inpYear.getParent()).setSelected(false);
		}

		return isValid;
	}

	/**
	 * Checking if inventory with vinValue is already added on server database;
	 * the response is handled by hGetInventoryScanUrl.
	 * 
	 * @param vinValue
	 */
	private void checkVINonServer(String vinValue) {
		// if need check
		if (needCheckVinOnServer) {
			((IBSapplication) getApplicationContext())
					.readSavedToken("profile");
			// start async task
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

			// The text is sent as ScanText; the reply goes to hGetInventoryScanUrl, which prefills
			// the form or offers the existing inventory.
			nameValuePairs.add(new BasicNameValuePair("ScanText", vinValue));

			atask = new AsyncLoader(getApplicationContext(), dialog,
					nameValuePairs, hGetInventoryScanUrl);
			atask.execute(URLS.GET_INVENTORY_SCAN_URL.getValue());
		}
	}

	private boolean doChecking() {
		// checkRequiredFields runs twice, once for the log. Each run clears and resets the
		// highlights, so the second run gives the same result.
		LOG.d("checking", checkRequiredFields());
		if (!checkRequiredFields()) {
			// if something wrong
			buildMessageFillingError(NewInventoryActivity.this);
			return false;
		} else if (!checkYearField()) {
			buildMessageFillingYearError(NewInventoryActivity.this);
			return false;
		}

		return true;
	}

	private void addInventoryOnServer() {

		// Nothing is sent when validation fails; the error dialog is already showing.
		if (!doChecking()) {
			return;
		}

		// adding inventory button
		String vin = inpVin.getText().toString();
		String year = inpYear.getText().toString();
		String model = inpModel.getText().toString();
		String trim = inpTrim.getText().toString();
		String engine = inpEngine.getText().toString();
		String drive = inpDrive.getText().toString();
		String fuelType = inpFueltype.getText().toString();
		// The odometer is copied into milesAndDoc so it is sent as Mileage below.
		milesAndDoc.odometer = editOdometer.getText().toString();

		List<NameValuePair> nameValuePairs;

		nameValuePairs = new ArrayList<NameValuePair>();

		// InventoryID 0 asks for a new item; an edit sends the existing ID.
		if (inventoryData == null) {
			nameValuePairs.add(new BasicNameValuePair("InventoryID", String.valueOf(0)));
		} else {
			nameValuePairs.add(new BasicNameValuePair("InventoryID", String.valueOf(inventoryData.getInventoryID())));
		}

		nameValuePairs.add(new BasicNameValuePair("VIN", vin));
		nameValuePairs.add(new BasicNameValuePair("Year", year));
		nameValuePairs.add(new BasicNameValuePair("MakeID", String.valueOf(makeID)));
		nameValuePairs.add(new BasicNameValuePair("VehicleTypeID", String.valueOf(vTypeID)));
		String statusID;
		// StatusID falls back to "7" for a new item or for a detail without a status.
		if (inventoryDetail == null) {
			statusID = "7";
		} else {
			statusID = inventoryDetail.getStatusID();
			if (statusID == null) {
				statusID = "7";
			}
		}
		nameValuePairs.add(new BasicNameValuePair("StatusID", String.valueOf(statusID)));
		nameValuePairs.add(new BasicNameValuePair("Model", model));
		nameValuePairs.add(new BasicNameValuePair("Trim", trim));
		nameValuePairs.add(new BasicNameValuePair("Engine", engine));
		nameValuePairs.add(new BasicNameValuePair("TransmissionID", String.valueOf(transmissionID)));
		nameValuePairs.add(new BasicNameValuePair("Fuel", fuelType));
		nameValuePairs.add(new BasicNameValuePair("Drive", drive));
		nameValuePairs.add(new BasicNameValuePair("LocationID", facilityID));
		nameValuePairs.add(new BasicNameValuePair("SaleCategoryID",	saleCategoryID));
		nameValuePairs.add(new BasicNameValuePair("ItemTitle", promoHeader.promoHeader1));
		nameValuePairs.add(new BasicNameValuePair("ItemSubTitle", promoHeader.promoHeader2));

		// Optional values are added only when set: spinner-backed IDs are skipped while they equal
		// AHelper.DEFAULT_VALUE, comments when empty, and free values when null.
		addIfNotEquals(nameValuePairs, "ExteriorColorID",vehicleDetails.getExteriorColorId(), AHelper.DEFAULT_VALUE);
		addIfNotEquals(nameValuePairs, "InteriorColorID",vehicleDetails.getInteriorColorId(), AHelper.DEFAULT_VALUE);
		addIfNotEquals(nameValuePairs, "RunsDrivesID", vehicleDetails.getRunningConditionId(), AHelper.DEFAULT_VALUE);

		addIfNotEquals(nameValuePairs, "Comments", TxtUtils.nullToEmpty(sellerComment.comment),"");

		// IsKeyPresent is sent only for "1" or "0"; any other key value leaves it out.
		if (vehicleDetails.getKeyPresentId().equals("1")) {
			nameValuePairs.add(new BasicNameValuePair("IsKeyPresent", "true"));
		} else if (vehicleDetails.getKeyPresentId().equals("0")) {
			nameValuePairs.add(new BasicNameValuePair("IsKeyPresent", "false"));
		}

		addIfNotEquals(nameValuePairs, "KeyLocation",vehicleDetails.getKeyLocation(), null);
		addIfNotEquals(nameValuePairs, "Lot",vehicleDetails.getInternalVehicleId(), null);

		// Values and Repairs
		addIfNotEquals(nameValuePairs, "LossTypeID",valuesAndRepairs.getLossTypeId(), AHelper.DEFAULT_VALUE);
		addIfNotEquals(nameValuePairs, "PrimaryDamageID",valuesAndRepairs.getPrimaryDamageId(), AHelper.DEFAULT_VALUE);
		addIfNotEquals(nameValuePairs, "SecondaryDamageID",valuesAndRepairs.getSecondaryDamageId(), AHelper.DEFAULT_VALUE);
		addIfNotEquals(nameValuePairs, "ACV", valuesAndRepairs.getValue(), null);
		addIfNotEquals(nameValuePairs, "RepairCost",valuesAndRepairs.getRepairCost(), null);

		addIfNotEquals(nameValuePairs, "MileageStatusID",	milesAndDoc.odometerStatusId, AHelper.DEFAULT_VALUE);
		addIfNotEquals(nameValuePairs, "MileageType",milesAndDoc.odometerTypeId, AHelper.DEFAULT_VALUE);
		addIfNotEquals(nameValuePairs, "TitleTypeID",	milesAndDoc.titleTypeId, AHelper.DEFAULT_VALUE);
		addIfNotEquals(nameValuePairs, "TitleState", milesAndDoc.titleStateId,AHelper.DEFAULT_VALUE);
		addIfNotEquals(nameValuePairs, "Mileage", milesAndDoc.odometer, null);

		addIfNotEquals(nameValuePairs, "StartingBid", pricingModel.startingBid,null);
		addIfNotEquals(nameValuePairs, "BuyNow", pricingModel.buyItNow, null);
		// Reserve price and its flag are sent only when the flag is set.
		if(pricingModel.isReservePrice){
			addIfNotEquals(nameValuePairs, "ReservePrice", pricingModel.reservePrice, null);	
			nameValuePairs.add(new BasicNameValuePair("IsReservePrice", "" + pricingModel.isReservePrice));

		}

		// -1, meaning no buyer type, is left out.
		addIfNotEquals(nameValuePairs, "BuyerTypeValue", "" + buyerTypeCode,"-1");

		// conditional report
		boolean isConditionReport = false;

		// Each ready section appends its XML in a fixed order: condition reports, equipment, then
		// condition. With only equipment ready, the value is <Data>, then the equipment XML, then
		// </Data>.
		String conditionReportXml = "";
		if (conditionReports.isReadyForSave()) {
			isConditionReport = true;
			conditionReportXml += conditionReports.toXML();
		}
		if (vehicleEquipment.isReadyForSave()) {
			isConditionReport = true;
			conditionReportXml += vehicleEquipment.toXML();
		}

		if (vehicleCondition.isReadyForSave()) {
			isConditionReport = true;
			conditionReportXml += vehicleCondition.toXML();
		}

		if (isConditionReport) {
			nameValuePairs.add(new BasicNameValuePair("ConditionReportXml",	"<Data>" + conditionReportXml + "</Data>"));
			nameValuePairs.add(new BasicNameValuePair("IsShowCustomerConditionalReport", "true"));
		}

		// start async task
		atask = new AsyncLoader(getApplicationContext(), dialog,
				nameValuePairs, hGetInventoryScanUrl);
		// The reply reaches hGetInventoryScanUrl, whose InventoryID branch starts the photo
		// uploads and sendDisclosures.
		atask.execute(URLS.ADD_URL.getValue());
	}

	/**
	 * Adds the pair only for a non-null value that differs, ignoring case, from defaultValue. With
	 * a null default, any non-null value is added, since equalsIgnoreCase(null) is false.
	 */
	private void addIfNotEquals(List<NameValuePair> nameValuePairs, String key, String value, String defaultValue) {
		if (value != null && !value.equalsIgnoreCase(defaultValue)) {
			nameValuePairs.add(new BasicNameValuePair(key, value));
		}
	}

	/**
	 * Integer variant: a null value is skipped and, with a null default, any non-null value is
	 * added as its decimal text.
	 */
	private void addIfNotEquals(List<NameValuePair> nameValuePairs, String key,Integer value, Integer defaultValue) {
		if (value != null && !value.equals(defaultValue)) {
			nameValuePairs.add(new BasicNameValuePair(key, "" + value));
		}
	}

	/**
	 * loads the inventory and opens its details
	 */
	private void showNewInventory(String inventoryID) {
		// Fetches the given inventory and, if the reply lists at least one, opens its details and
		// closes this screen; a reply without Inventories is only logged.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.obj != null) {
					MyLog.printlog(msg.obj.toString());
					JSONArray jsonArray = null;
					try {
						JSONObject jObject = new JSONObject(msg.obj.toString());
						jsonArray = new JSONArray();
						jsonArray = jObject.getJSONArray("Inventories");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					ResultObjectBuilderDetail resultObjectBuilderDetail = new ResultObjectBuilderDetail();
					ArrayList<ResultObjectInventoryDetail> listInventory = null;
					if (jsonArray != null) {
						listInventory = resultObjectBuilderDetail.getObjectListInventoryDetail(jsonArray);
						if (listInventory.size() > 0) {
							Intent intent = new Intent(NewInventoryActivity.this,InventoryDetailsActivity.class);
							intent.putExtra("inventoryDetail", listInventory.get(0));
							NewInventoryActivity.this.startActivity(intent);
							NewInventoryActivity.this.finish();
						}
					}
				}
			}
		};
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		nameValuePairs.add(new BasicNameValuePair("InventoryID", inventoryID));
		nameValuePairs.add(new BasicNameValuePair("Nonce", "\u043e\u043a"));

		AsyncLoader atask = new AsyncLoader(getApplicationContext(), dialog,
				nameValuePairs, handler);
		atask.execute(URLS.INVENTORY_CURRENT_URL.getValue());
	}

	/**
	 * Messages
	 */

	private void buildMessageInventoryIsAvailable(final Context context) {
		// Offers two paths for a VIN already on the server: Show opens the search results with
		// listInventoryDetail, and Create prefills the form from its first entry and stays here.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.inventory_is_available).setMessage(R.string.see_or_create);

		builder.setCancelable(false).setPositiveButton(
				getString(R.string.show), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						Intent i = new Intent(context, SearchResultActivity.class);
						i.putExtra("listInventoryDetail", listInventoryDetail);
						i.putExtra("from_activity", "NewInventoryActivity");
						context.startActivity(i);
					}

				}).setNegativeButton(getString(R.string.create),

		new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				fillFieldsFromResponse();
			}

		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void buildMessageFillingError(final Context context) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// A plain notice; the highlighted row shows which field is missing.
		builder.setTitle(R.string.filling_error).setMessage(R.string.filling_error_message);

		builder.setCancelable(false).setPositiveButton(
				getString(R.string.ok), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}

				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void buildMessageFillingYearError(final Context context) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// The message ends with next year, the upper bound that checkYearField accepts.
		int curYear = Calendar.getInstance().get(Calendar.YEAR);

		builder.setTitle(R.string.filling_year_error)
				.setMessage(
						getResources().getString(
								R.string.filling_year_error_message)
								+ " " + (curYear + 1));

		builder.setCancelable(false).setPositiveButton(
				getString(R.string.ok), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}

				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void buildMessageNavigateAway(final Context context) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.warning).setMessage(R.string.warning_away_message);

		// Yes only dismisses the dialog and keeps the form open; Cancel finishes the activity.
		builder.setCancelable(false).setPositiveButton(
				getString(R.string.yes), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}

				}).setNegativeButton(getString(R.string.cancel),

		new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				finish();
			}

		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void buildMessageSuccess(final Context context, final String inventoryId, boolean isEdit) {

		// An edit reports success and sets RESULT_OK for the caller. A new item explains that it
		// is not yet active and offers the inventory list or closing.
		if (isEdit) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.success).setMessage("Inventory " + inventoryId + " updated");
			builder.setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					setResult(RESULT_OK);
					finish();
				}

			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		else {

			String msg = "IMPORTANT: This inventory item is NOT yet activated into an auction. "
					+ "You can Activate your listing immediately, by selecting "
					+ "Show, which then will direct "
					+ "you to the inventory/activation page.";

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setTitle(R.string.success).setMessage(getString(R.string.add_inv_success_mes) + " " + inventoryId + "\n"+ msg);

			builder.setCancelable(false).setPositiveButton(R.string.show, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {

					Intent intent = new Intent(NewInventoryActivity.this,InventoryListActivity.class);

					NewInventoryActivity.this.startActivity(intent);
					NewInventoryActivity.this.finish();

				}

			}).setNegativeButton(R.string.ok,new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int id) {
					NewInventoryActivity.this.finish();
				}

			});

			AlertDialog alert = builder.create();
			alert.show();

		}
	}

	@Override
	public void onBackPressed() {

		// Back leaves at once only when checkAllFields finds the form empty; otherwise the
		// navigate-away prompt decides.
		if (checkAllFields()) {
			buildMessageNavigateAway(this);
		} else {
			super.onBackPressed();
		}
	}
}
