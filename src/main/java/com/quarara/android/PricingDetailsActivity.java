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

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		populateModel();
	}

	@Override
	public void populateModel() {
		editStartingBid.setText(TxtUtils.nullToEmpty(model.startinbBid));
		editBuyItNowPrice.setText(TxtUtils.nullToEmpty(model.buyItNow));
		editReservePrice.setText(TxtUtils.nullToEmpty(model.reversePrice));
		checkBoxReservePrice.setChecked(model.isReversePrice);
		checkBoxReservePrice.setTextColor(checkBoxReservePrice.isChecked() ? Color.BLACK : Color.GRAY);
		editReservePrice.setEnabled(checkBoxReservePrice.isChecked());

	}

	@Override
	public void saveModel() {
		String starBidValue = editStartingBid.getText().toString();
		if (TxtUtils.isNotEmpty(starBidValue)) {
			model.startinbBid = Integer.parseInt(starBidValue);
		} else {
			model.startinbBid = null;
		}
		String buyItNowValue = editBuyItNowPrice.getText().toString();
		if (TxtUtils.isNotEmpty(buyItNowValue)) {
			model.buyItNow = Integer.parseInt(buyItNowValue);
		} else {
			model.buyItNow = null;
		}
		String reservPrice = editReservePrice.getText().toString();
		if (TxtUtils.isNotEmpty(reservPrice)) {
			model.reversePrice = Integer.parseInt(reservPrice);
		} else {
			model.reversePrice = null;
		}
		model.isReversePrice = checkBoxReservePrice.isChecked();

	}

	public static class PricingModel implements Serializable {
		public Integer startinbBid;
		public Integer buyItNow;
		public Integer reversePrice;
		public boolean isReversePrice;
	}
}
