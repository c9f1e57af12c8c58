/*
 * Edits the repairs section of an AdditionalDisclosures model: ten yes/no/N.A. questions and an
 * "other" text field. onCreate prepares the model, finds the views and attaches one shared
 * listener to all ten answer lines. The listener shows the details layout while at least one
 * answer is yes and hides it otherwise. onPostCreate fills the views through populateModel, and
 * saveModel copies them back into model.repairs. onDone returns the model as the "model" extra
 * with RESULT_OK, and onCancel returns RESULT_CANCELED.
 */
package com.quarara.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelnobex.android.utils.Func;
import com.pelnobex.android.utils.ResultResponse;
import com.quarara.android.beans.AdditionalDisclosures;
import com.quarara.android.views.OnStateChangedListener;
import com.quarara.android.views.YesNoNALine;

public class RepairsActivity extends BaseSectionActivity<AdditionalDisclosures> {

	private YesNoNALine engine;
	private YesNoNALine suspension;
	private YesNoNALine subframe;
	private YesNoNALine transmission;
	private YesNoNALine fuelSystem;
	private YesNoNALine powerTrain;
	private YesNoNALine emissionsSystem;
	private YesNoNALine componentEquipment;
	private YesNoNALine electricalSystem;
	private YesNoNALine airConditionSystem;
	private EditText other;
	private View linear;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairs);
		prepareModelFromArgumentOrBundle(savedInstanceState,
				AdditionalDisclosures.class);

		engine = (YesNoNALine) findViewById(R.id.engine);
		suspension = (YesNoNALine) findViewById(R.id.supension);
		subframe = (YesNoNALine) findViewById(R.id.subframe);
		transmission = (YesNoNALine) findViewById(R.id.transmission);
		fuelSystem = (YesNoNALine) findViewById(R.id.fuelSystem);
		powerTrain = (YesNoNALine) findViewById(R.id.powerTrain);
		emissionsSystem = (YesNoNALine) findViewById(R.id.emmisionsSystem);
		componentEquipment = (YesNoNALine) findViewById(R.id.componentEquipment);
		electricalSystem = (YesNoNALine) findViewById(R.id.electricalSystem);
		airConditionSystem = (YesNoNALine) findViewById(R.id.airConditionSystem);

		linear = findViewById(R.id.linear);

		// One listener serves all ten lines. It recomputes visibility from every line rather than
		// from the line that changed, so switching one answer from yes to no hides the section
		// only if no other answer is still yes.
		final OnStateChangedListener changedListener = new OnStateChangedListener() {

			@Override
			public void onStateChanged(YesNoNALine view, Boolean value) {
				// Hide first, then let any yes answer show the section again. For example, engine
				// yes with every other answer no or unset ends VISIBLE, and all answers no ends
				// GONE.
				linear.setVisibility(View.GONE);
				Func.forAll(new ResultResponse<YesNoNALine>() {

					@Override
					public boolean onResultRecive(YesNoNALine item) {
						// getValue returns a Boolean that may be null, and the null check keeps
						// the unboxing from throwing a NullPointerException.
						if (item.getValue() != null && item.getValue()) {
							linear.setVisibility(View.VISIBLE);
						}
						return false;
					}
				}, engine, suspension, subframe, transmission, fuelSystem,
						powerTrain, emissionsSystem, componentEquipment,
						electricalSystem, airConditionSystem);
			}
		};

		// Attaches the shared listener to each of the ten lines here in onCreate, before
		// populateModel sets the stored answers in onPostCreate.
		Func.forAll(new ResultResponse<YesNoNALine>() {

			@Override
			public boolean onResultRecive(YesNoNALine item) {
				item.setOnStateChangedListener(changedListener);
				return false;
			}
		}, engine, suspension, subframe, transmission, fuelSystem, powerTrain,
				emissionsSystem, componentEquipment, electricalSystem,
				airConditionSystem);

		other = (EditText) findViewById(R.id.other);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate, when the model has been prepared and the listeners attached.
		populateModel();
	}

	@Override
	public void populateModel() {

		// Each line reads the matching field of model.repairs, and this pairing must mirror the
		// one in saveModel.
		engine.setValue(model.repairs.engine);
		suspension.setValue(model.repairs.supension);
		subframe.setValue(model.repairs.subframe);
		transmission.setValue(model.repairs.transmission);
		fuelSystem.setValue(model.repairs.fuelSystem);
		powerTrain.setValue(model.repairs.powerTrain);
		emissionsSystem.setValue(model.repairs.emmisionsSystem);
		componentEquipment.setValue(model.repairs.componentEquipment);
		electricalSystem.setValue(model.repairs.electricalSystem);
		airConditionSystem.setValue(model.repairs.airConditionSystem);
		other.setText(model.repairs.other);
	}

	public void onCancel(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void saveModel() {

		// Stores each line's Boolean as it is, including null, and the "other" field as plain
		// text.
		model.repairs.engine = engine.getValue();
		model.repairs.supension = suspension.getValue();
		model.repairs.subframe = subframe.getValue();
		model.repairs.transmission = transmission.getValue();
		model.repairs.fuelSystem = fuelSystem.getValue();
		model.repairs.powerTrain = powerTrain.getValue();
		model.repairs.emmisionsSystem = emissionsSystem.getValue();
		model.repairs.componentEquipment = componentEquipment.getValue();
		model.repairs.electricalSystem = electricalSystem.getValue();
		model.repairs.airConditionSystem = airConditionSystem.getValue();
		model.repairs.other = other.getText().toString();
	}

	public void onDone(View view) {
		saveModel();
		setResult(RESULT_OK, new Intent().putExtra("model",
				model));
		finish();
	}
}
