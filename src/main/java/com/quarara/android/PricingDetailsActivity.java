/*
 * Edits a listing's starting bid, buy-it-now price and optional reserve price, working on a model
 * taken from the launch argument or saved state. Fields are filled in onPostCreate and read back
 * on Done, which returns the model as the "model" extra with RESULT_OK. Cancel returns
 * RESULT_CANCELED without saving. The reserve checkbox greys its own label and disables the
 * reserve field when unchecked.
 */
package com.quarara.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.pelnobex.android.utils.TxtUtils;

import java.io.Serializable;

public class PricingDetailsActivity extends BaseSectionActivity<PricingDetailsActivity.PricingModel> {

	private EditText editStartingBid;
	private EditText editBuyItNowPrice;
	private EditText editReservePrice;
	private CheckBox checkBoxReservePrice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pricing_details);

		prepareModelFromArgumentOrBundle(savedInstanceState, PricingModel.class);
		editStartingBid = (EditText) findViewById(R.id.editStartingBid);
		editBuyItNowPrice = (EditText) findViewById(R.id.editBuyItNowPrice);
		editReservePrice = (EditText) findViewById(R.id.editReservePrice);
		checkBoxReservePrice = (CheckBox) findViewById(R.id.checkBoxReservePrice);
		checkBoxReservePrice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkBoxReservePrice.setTextColor(isChecked ? Color.BLACK : Color.GRAY);
				editReservePrice.setEnabled(isChecked);
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();

			}
		});

		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveModel();
				setResult(RESULT_OK, new Intent().putExtra("model", model));
				finish();
			}
		});
	}

	/**
	 * Filling happens here, after onCreate has looked up every view and prepared the model.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		populateModel();
	}

	@Override
	public void populateModel() {
		editStartingBid.setText(TxtUtils.nullToEmpty(model.startingBid));
		editBuyItNowPrice.setText(TxtUtils.nullToEmpty(model.buyItNow));
		editReservePrice.setText(TxtUtils.nullToEmpty(model.reservePrice));
		checkBoxReservePrice.setChecked(model.isReservePrice);
		// Repeated here because setChecked fires the change listener only when the state actually
		// changes, so an unchecked model on an unchecked box would otherwise skip the styling.
		checkBoxReservePrice.setTextColor(checkBoxReservePrice.isChecked() ? Color.BLACK : Color.GRAY);
		editReservePrice.setEnabled(checkBoxReservePrice.isChecked());

	}

	@Override
	public void saveModel() {
		// Blank fields become null. Integer.parseInt accepts only whole numbers, so text such as
		// "12.5" throws NumberFormatException, which this method does not catch.
		String startingBidValue = editStartingBid.getText().toString();
		if (TxtUtils.isNotEmpty(startingBidValue)) {
			model.startingBid = Integer.parseInt(startingBidValue);
		} else {
			model.startingBid = null;
		}
		String buyItNowValue = editBuyItNowPrice.getText().toString();
		if (TxtUtils.isNotEmpty(buyItNowValue)) {
			model.buyItNow = Integer.parseInt(buyItNowValue);
		} else {
			model.buyItNow = null;
		}
		// The reserve value is stored even when the checkbox is off; isReservePrice records which
		// applies.
		String reservePriceValue = editReservePrice.getText().toString();
		if (TxtUtils.isNotEmpty(reservePriceValue)) {
			model.reservePrice = Integer.parseInt(reservePriceValue);
		} else {
			model.reservePrice = null;
		}
		model.isReservePrice = checkBoxReservePrice.isChecked();

	}

	/**
	 * Serializable so it can travel as an Intent extra and be restored from saved state.
	 */
	public static class PricingModel implements Serializable {
		public Integer startingBid;
		public Integer buyItNow;
		public Integer reservePrice;
		public boolean isReservePrice;
	}
}
