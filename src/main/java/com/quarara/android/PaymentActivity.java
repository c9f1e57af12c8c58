/*
 * Collects payer and card details to pay the invoices passed in as an extra, and submits them as
 * JSON to the ProcessPayment endpoint through AsyncLoader. saveModel must run first, because it
 * copies the views into the model and derives the card, expiry, country, state and invoice XML
 * fields that validation and the request read. Saved cards fetched from GetSaveCard fill a spinner
 * whose first entry means "new card". Choosing a saved card hides the new-card fields and limits
 * validation to the amount. A successful payment then posts activateArgs to INVENTORY_ACTIVATE and
 * finishes once a reply arrives.
 */
package com.quarara.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnobex.android.utils.BaseItemAdapter;
import com.pelnobex.android.utils.Func;
import com.pelnobex.android.utils.LOG;
import com.pelnobex.android.utils.ModelActivity;
import com.pelnobex.android.utils.ResultResponse;
import com.pelnobex.android.utils.TxtUtils;
import com.pelnobex.android.utils.res.ExtraArgument_1;
import com.pelnobex.android.utils.res.ExtraArgument_2;
import com.pelnobex.android.utils.res.RequireField;
import com.pelnobex.android.utils.res.ResId;
import com.pelnobex.android.utils.res.ResIdOnClick;
import com.pelnobex.android.utils.res.ResInjector;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarara.android.beans.LookupsObj;
import com.quarara.android.beans.SavedCreditCard;
import com.quarara.android.beans.xml.InvoiceXML;
import com.quarara.android.constants.URLS;
import com.quarara.android.tools.AHelper;
import com.quarara.android.tools.AsyncLoader;
import com.quarara.android.tools.XMLBuilder;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends ModelActivity<PaymentActivity.PaymentInfo> {

	public static class PaymentInfo implements Serializable {
		@ResId(R.id.fName)
		@RequireField("First Name is Required")
		String fName;

		@ResId(R.id.lName)
		@RequireField("Last Name is Required")
		String lName;
		/**
		 * Has no view binding: saveModel parses it from the amount EditText and stores 0.0 when
		 * the text is not a number.
		 */
		Double amount;
		
		@ResId(R.id.creditCardNumber)
		@RequireField("Creadit Card Number is required")
		String creditCardNumber;
		/**
		 * Card type and expiry come from the three spinners, read in saveModel.
		 */
		String cardType;
		Integer expMonth;
		Integer expYear;

		@ResId(R.id.cvv)
		@RequireField("CVV is required")
		String cvv;

		@ResId(R.id.address)
		@RequireField("Address is required")
		String address;
		@ResId(R.id.address2)
		String address2;

		@ResId(R.id.city)
		@RequireField("City is required")
		String city;

		/**
		 * Class defaults: onCreate replaces the currency pair from preferences, and saveModel
		 * replaces State and CountryCode from the spinners.
		 */
		String CurrencyCode = "USD";
		String CurrencySymbol = "$";
		String State = "PA";
		String CountryCode = "US";

		@ResId(R.id.zip)
		@RequireField("Zip is required")
		String zip;

		/**
		 * Null (or 0, see isValidatData) means a new card is being entered; set by the saved-card
		 * spinner listener.
		 */
		Integer saveCardID;

		@ResId(R.id.saveThisCard)
		boolean saveThisCard;

		Integer TransactionFee = 0;
		String TransactionDescription = "Test Descr.";
		
		/**
		 * Filled by saveModel from the invoices list on each save.
		 */
		String InvoicesXML;
	}

	/**
	 * Read both to prefill the amount field in onCreate and to build InvoicesXML in saveModel.
	 */
	@ExtraArgument_1
	ArrayList<InvoiceXML> invoices = new ArrayList<InvoiceXML>();

	@ResId
	View buttonCancel;

	@ResId
	View buttonSubmit;

	@ResId
	EditText amount;

	@ResId
	TextView textCurrencySign;

	@ResId
	TextView textCurrencyCode;

	@ResId
	Spinner spinnerCountry;
	@ResId
	Spinner spinnerState;

	@ResId
	Spinner spinnerCreditCardType;

	@ResId
	Spinner spinnerExpirationM;

	@ResId
	Spinner spinnerExpirationY;

	/**
	 * Position 0 is always the placeholder that getAllCards inserts, never a real saved card.
	 */
	@ResId
	Spinner spinnerAllCreditCard;

	@ResId
	CheckBox saveThisCard;

	@ResId
	View toHide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		ResInjector.inject(this, savedInstanceState);
		prepareModelFromArgumentOrBundle(savedInstanceState, PaymentInfo.class);

		SharedPreferences prefs = getSharedPreferences("profile", MODE_MULTI_PROCESS);
		model.CurrencyCode = prefs.getString("CurrencyCode", "USD");
		model.CurrencySymbol = prefs.getString("CurrencySign", "$");

		textCurrencyCode.setText(model.CurrencyCode);
		textCurrencySign.setText(model.CurrencySymbol);

		// Created before getAllCards starts the request, because the reply handler calls setItems
		// on this adapter.
		cardsAdapter = new BaseItemAdapter<SavedCreditCard>() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent, SavedCreditCard item) {
				View l = LinearLayout.inflate(PaymentActivity.this, android.R.layout.simple_list_item_1, null);
				TextView text = (TextView) l.findViewById(android.R.id.text1);
				text.setText(item.CardNumber);
				return l;
			}
		};

		getAllCards();

		// Position 0 clears saveCardID and shows the new-card fields; any other position takes
		// that card's CreditCardID and hides them.
		spinnerAllCreditCard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position != 0) {
					model.saveCardID = ((SavedCreditCard) spinnerAllCreditCard.getAdapter().getItem(position)).CreditCardID;
					toHide.setVisibility(View.GONE);
					saveThisCard.setVisibility(View.GONE);
				} else {
					model.saveCardID = null;
					toHide.setVisibility(View.VISIBLE);
					saveThisCard.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		List<String> cards = Arrays.asList("Visa", "MasterCard", "Discover", "American Express");
		spinnerCreditCardType.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, cards));

		List<Integer> months = Arrays.asList(1, 2,3,4,5,6,7,8,9,10,11,12);
		spinnerExpirationM.setAdapter(new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, android.R.id.text1, months));

		// With current year Y, the list runs from Y to Y+17, 18 entries.
		int y = Calendar.getInstance().get(Calendar.YEAR);
		List<Integer> years = Arrays.asList(y,y+1,y+2,y+3,y+4,y+5,y+6,y+7,y+8,y+9,y+10,y+11,y+12,y+13,y+14,y+15,y+16,y+17);
		spinnerExpirationY.setAdapter(new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, android.R.id.text1, years));

		// Each state lookup also carries a country code; the country callback below matches it
		// through getSellerID.
		states = AHelper.getLookupsWithRequirementDefaultValue(this, "State", "1.State", "2.StateName",
				"3.CountryCode");
		countries = AHelper.getLookupsWithDefaultValue(this, "Country", "1.CountryCode", "2.Country");

		// Only US and CA survive. Because the spinner is built from this filtered list, a spinner
		// position indexes straight into countries in the callback and in saveModel.
		countries = Func.filter(new ResultResponse<LookupsObj>() {

			@Override
			public boolean onResultRecive(LookupsObj item) {
				return item.getLookupID().equals("US") || item.getLookupID().equals("CA");
			}
		}, countries);

		// Whenever this callback runs, the state spinner is rebuilt from the states whose
		// getSellerID equals the selected country's lookup ID.
		AHelper.adapterHelper(this, countries, spinnerCountry, new ResultResponse<String>() {
			@Override
			public boolean onResultRecive(String item) {
				String countryID = countries.get(spinnerCountry.getSelectedItemPosition()).getLookupID();
				List<LookupsObj> toShow = new ArrayList<LookupsObj>();
				for (LookupsObj state : states) {
					if (state.getSellerID().equals(countryID)) {
						toShow.add(state);
					}
				}
				AHelper.adapterHelper(PaymentActivity.this, toShow, spinnerState, new ResultResponse<String>() {
					@Override
					public boolean onResultRecive(String item) {
						return false;
					}
				});

				return false;
			}
		});


		populateModel();

		btn_close_new_inv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Plain double addition; invoices of 12.5 and 7.5 give the text "20.0", which stays
		// editable and is reparsed in saveModel.
		double sum = 0;
		for(InvoiceXML invoice : invoices){
			sum += invoice.Amount;
		}
		amount.setText(""+sum);
	}

	private List<LookupsObj> countries;
	private List<LookupsObj> states;

	@ResId
	View btn_close_new_inv;

	/**
	 * Replaces the whole model, so fields set nowhere here fall back to class defaults: currency
	 * USD/$, fee 0, amount and saveCardID null.
	 */
	public void loadDefaults() {
		model = new PaymentInfo();
		model.fName = "John";
		model.lName = "Smith";
		model.cardType = "Visa";
		model.expMonth = 6;
		model.expYear = 2016;

		model.creditCardNumber = "4012301230123010";
		model.cvv = "123";
		model.address = "123";
		model.address2 = "test addr ess2";
		model.city = "Philadelphia";
		model.State = "PA";
		model.CountryCode = "US";
		model.zip = "999991111";

	}

	@ResIdOnClick(R.id.buttonCancel)
	public void onCancel() {

		// A first name of "qw" fills the form with test data instead of closing
		if ("qw".equals(((TextView) findViewById(R.id.fName)).getText().toString())) {
			loadDefaults();
			populateModel();
		} else {
			Toast.makeText(this, "onCancel", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	@ExtraArgument_2
	String activateArgs;

	/**
	 * saveModel runs before validation because isValidatData and the Gson request both read only
	 * the model, never the views.
	 */
	@ResIdOnClick(R.id.buttonSubmit)
	public void onSubmit() throws Exception {

		saveModel();
		if (!isValidatData()) {
			return;
		}
		android.os.Handler payment = new android.os.Handler() {
			public void handleMessage(Message msg) {
				// Replies with a null obj are ignored. The message is "error", falling back to
				// "ExceptionMessage". A failed reply with neither shows nothing, and a reply that
				// is not JSON is shown raw in a long toast.
				if (msg.obj != null) {

					String res = (String) msg.obj;

					try {
						JSONObject jsonObject = new JSONObject(res);
						String errorMsg = jsonObject.optString("error");
						if (TxtUtils.isEmpty(errorMsg)) {
							errorMsg = jsonObject.optString("ExceptionMessage");
						}

						boolean isSuccess = jsonObject.optBoolean("isSuccess");
						if (isSuccess) {

							
							 Toast.makeText(PaymentActivity.this, "Success",
							 Toast.LENGTH_SHORT).show();
							 reActivate();
						} else {
							if (TxtUtils.isNotEmpty(errorMsg)) {
								AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PaymentActivity.this);
								alertBuilder.setMessage(errorMsg);
								alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								});
								alertBuilder.show();
							}
						}
					} catch (JSONException e) {
						Toast.makeText(PaymentActivity.this, "" + msg.obj, Toast.LENGTH_LONG).show();
					}

				}
			}

			;
		};
		// The whole model, InvoicesXML and card fields included, becomes the request body once
		// wrapped in a JSONObject for AsyncLoader.
		String json = new Gson().toJson(model);

		AsyncLoader atask = new AsyncLoader(getApplicationContext(), new ProgressDialog(this), new JSONObject(json), payment);
		atask.execute(URLS.ProcessPayment.getValue());

	}

	/**
	 * Any exception while building or starting the request, including a malformed activateArgs, is
	 * only logged and the activity stays open.
	 */
	public void reActivate() {
		try {
			ProgressDialog progressDialog = new ProgressDialog(this);
			JSONObject req = new JSONObject(activateArgs);
	

			android.os.Handler resultHandler = new android.os.Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.obj != null) {
						// Finishes on any non-null reply without reading its contents.
						finish();
					}
				};
			};

			AsyncLoader atask = new AsyncLoader(this, progressDialog, req, resultHandler);
			atask.execute(URLS.INVENTORY_ACTIVATE.getValue());

		} catch (Exception e) {
			LOG.e(e);
		}
	}

	private BaseItemAdapter<SavedCreditCard> cardsAdapter;

	/**
	 * The request carries an empty parameter list. The handler reads the "SaveCardData" array into
	 * SavedCreditCard objects with Gson, and any failure is logged without setting an adapter on
	 * the spinner.
	 */
	public void getAllCards() {
		android.os.Handler allCardsHandler = new android.os.Handler() {
			public void handleMessage(Message msg) {
				try {
					if (msg.obj != null) {

						String res = (String) msg.obj;
						JSONArray jsonArray = new JSONObject(res).getJSONArray("SaveCardData");
						Type listType = new TypeToken<ArrayList<SavedCreditCard>>() {
						}.getType();
						List<SavedCreditCard> result = new Gson().fromJson(jsonArray.toString(), listType);
						// The placeholder goes first, so spinner index 0 always means "new card"
						// for the selection listener.
						result.add(0, new SavedCreditCard("-- Use New Credit Card --"));

						cardsAdapter.setItems(result);
						spinnerAllCreditCard.setAdapter(cardsAdapter);
					}
				} catch (Exception e) {
					LOG.e(e);
				}
			};
		};
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

		AsyncLoader atask = new AsyncLoader(this.getApplicationContext(), null, nameValuePairs, allCardsHandler);
		atask.execute(URLS.GetSaveCard.getValue());
	}

	/**
	 * A missing or zero amount fails. With a saved card chosen, nothing else is checked. Otherwise
	 * ResInjector.checkRequiredByView returns a message for a missing required field, which is
	 * shown before returning false.
	 */
	public boolean isValidatData() {
		boolean isValid = true;

		View view = findViewById(R.id.baseLayout);
		if (model.amount == null || model.amount == 0) {
			isValid = false;
			Toast.makeText(this, "Amount is Required", Toast.LENGTH_SHORT).show();
		} else {
			if (model.saveCardID == null || model.saveCardID == 0) {
				String msg = ResInjector.checkRequiredByView(view, model);
				if (msg != null) {
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
					return false;
				}
			}
		}

		return isValid;
	}

	@Override
	public void populateModel() {
		View view = findViewById(R.id.baseLayout);
		ResInjector.copyModelToView(model, view);
	}

	/**
	 * Views are copied into the model first, and the derived fields below then overwrite what that
	 * copy set.
	 */
	@Override
	public void saveModel() {
		View view = findViewById(R.id.baseLayout);
		ResInjector.copyViewToModel(view, model);
		try {
			model.amount = Double.valueOf(amount.getText().toString());
		} catch (Exception e) {
			model.amount = 0.0;
		}

		// Dashes and surrounding spaces are removed, so "4012-3012-3012-3010" becomes
		// "4012301230123010"; null becomes "".
		model.creditCardNumber = TxtUtils.nullToEmpty(model.creditCardNumber).replaceAll("-", "").trim();

		model.cardType = (String) spinnerCreditCardType.getSelectedItem();
		model.expMonth = (Integer) spinnerExpirationM.getSelectedItem();
		model.expYear = (Integer) spinnerExpirationY.getSelectedItem();

		// Uses the spinner position as an index into countries, which holds because the spinner
		// was built from that same list.
		model.CountryCode = countries.get(spinnerCountry.getSelectedItemPosition()).getLookupID();
		// Finds the state lookup whose display value equals the selected spinner text and stores
		// its ID.
		model.State = Func.find(new ResultResponse<LookupsObj>() {
			@Override
			public boolean onResultRecive(LookupsObj item) {
				return spinnerState.getSelectedItem().equals(item.getLookupValue());
			}
		}, states).getLookupID();

		
		// Each invoice adds an Invoice element holding InventoryID, InvoiceID and Amount, and all
		// of them sit inside one Invoices element.
		XMLBuilder builder = new XMLBuilder();
		builder.add("<Invoices>");
		for(InvoiceXML inv: invoices){
			builder.add("<Invoice>");
			builder.add("<InventoryID>"+inv.InventoryID+"</InventoryID><InvoiceID>"+inv.InvoiceID+"</InvoiceID><Amount>"+inv.Amount+"</Amount>");
			builder.add("</Invoice>");
		}	
		
		builder.add("</Invoices>");
		model.InvoicesXML = builder.toString();
		
	}
}
