/*
 * Edits the odometer reading and title details of a vehicle through a Serializable
 * MilesAndDocModel, prepared from the saved state before any view touches it. Each of the four
 * spinners is filled from a named lookup table with a default entry. Its selection callback writes
 * the chosen id straight into the model. onPostCreate pushes the model back into the views. Done
 * returns the model under "model" with RESULT_OK, and Cancel returns RESULT_CANCELED without it.
 */
package com.quarara.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelnobex.android.utils.ResultResponse;
import com.quarara.android.beans.LookupsObj;
import com.quarara.android.tools.AHelper;

import java.io.Serializable;
import java.util.List;

public class MilesAndDocumentationInfoActivity extends BaseSectionActivity<MilesAndDocumentationInfoActivity.MilesAndDocModel>{

	private EditText editOdometer;
	private Spinner spinnerType;
	private Spinner spinnerStatus;
	private Spinner spinnerTitleState;
	private Spinner spinnerTitleType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miles_and_doc_info);

		// Must run before the spinner callbacks and populateModel, which all read or write model.
		prepareModelFromArgumentOrBundle(savedInstanceState, MilesAndDocModel.class);
		
		editOdometer = (EditText) findViewById(R.id.editOdometer);
		spinnerType = (Spinner) findViewById(R.id.spinnerType);
		// Loads the "MileageType" lookup with a default entry added; the two column keys select
		// which fields supply the id and the text shown.
		types = AHelper.getLookupsWithDefaultValue(this, "MileageType", "1.Mileagetype", "2.MileagetypeDescr");
		AHelper.adapterHelper(this, types, spinnerType, new ResultResponse<String>() {

			@Override
			public boolean onResultRecive(String id) {
				model.odometerTypeId = id;
				return false;
			}
		});

		spinnerStatus = (Spinner) findViewById(R.id.spinnerStatus);
		statuses = AHelper.getLookupsWithDefaultValue(this, "MileageStatus", "1.MileageStatusID", "2.MileageStatusDescription");
		AHelper.adapterHelper(this, statuses, spinnerStatus, new ResultResponse<String>() {

			@Override
			public boolean onResultRecive(String id) {
				model.odometerStatusId = id;
				return false;
			}
		});

		spinnerTitleState = (Spinner) findViewById(R.id.spinnerTitleState);
		titleStates = AHelper.getLookupsWithDefaultValue(this, "State", "1.State", "2.StateName");
		AHelper.adapterHelper(this, titleStates, spinnerTitleState, new ResultResponse<String>() {

			@Override
			public boolean onResultRecive(String id) {
				model.titleStateId = id;
				return false;
			}
		});

		spinnerTitleType = (Spinner) findViewById(R.id.spinnerTitileType);
		titleTypes = AHelper.getLookupsWithDefaultValue(this, "Title", "1.TitleTypeID", "2.TitleTypeDescription");
		AHelper.adapterHelper(this, titleTypes, spinnerTitleType, new ResultResponse<String>() {

			@Override
			public boolean onResultRecive(String id) {
				model.titleTypeId = id;
				return false;
			}
		});

		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The odometer text is read only on Done, while spinner ids reach the model each
				// time a selection changes.
				model.odometer = editOdometer.getText().toString();
				Intent intent = new Intent().putExtra("model", model);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// Runs after onCreate has bound every view and adapter, so the model's saved values can be
		// shown in them.
		super.onPostCreate(savedInstanceState);
		populateModel();
	}


	@Override
	public void populateModel() {
		editOdometer.setText(model.odometer); 
		// getIndexById turns the stored id into a position in the same list that fills the
		// adapter.
		spinnerType.setSelection(AHelper.getIndexById(types, model.odometerTypeId));
		spinnerStatus.setSelection(AHelper.getIndexById(statuses, model.odometerStatusId));
		spinnerTitleState.setSelection(AHelper.getIndexById(titleStates, model.titleStateId));
		spinnerTitleType.setSelection(AHelper.getIndexById(titleTypes, model.titleTypeId));

	}
	

	@Override
	public void saveModel() {
		
	}
	
	private List<LookupsObj>types, statuses, titleStates, titleTypes;

	public static class MilesAndDocModel implements Serializable {
		public String odometer;
		/**
		 * Ids start at AHelper.DEFAULT_VALUE, so a new model selects each spinner's default entry.
		 */
		public String odometerTypeId = AHelper.DEFAULT_VALUE;
		public String odometerStatusId = AHelper.DEFAULT_VALUE;
		public String titleStateId = AHelper.DEFAULT_VALUE;
		public String titleTypeId = AHelper.DEFAULT_VALUE;
	}

}
