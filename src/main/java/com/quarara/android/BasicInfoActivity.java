/*
 * Lets the user view and edit the basic-information disclosures of an AdditionalDisclosures model
 * through eleven yes/no/not-applicable rows. onCreate binds the rows and has the base class
 * prepare the model from the launch arguments or the saved bundle. onPostCreate then copies the
 * model into the rows. onDone copies the rows back and returns the whole model to the caller;
 * cancelling returns RESULT_CANCELED with no data.
 */
package com.quarara.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quarara.android.beans.AdditionalDisclosures;
import com.quarara.android.views.YesNoNALine;

public class BasicInfoActivity extends BaseSectionActivity<AdditionalDisclosures> {

	private YesNoNALine vinChecked;
	private YesNoNALine original;
	private YesNoNALine registered;
	private YesNoNALine title;
	private YesNoNALine total;
	private YesNoNALine theft;
	private YesNoNALine warranty;
	private YesNoNALine previousDamage;
	private YesNoNALine badgesChanged;
	private YesNoNALine productionAltered;
	private YesNoNALine partsDamaged;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_info);

		vinChecked = (YesNoNALine) findViewById(R.id.vinChecked);
		original = (YesNoNALine) findViewById(R.id.originalMFR);
		registered = (YesNoNALine) findViewById(R.id.registredLien);
		title = (YesNoNALine) findViewById(R.id.titleBranded);
		total = (YesNoNALine) findViewById(R.id.totalLoss);
		theft = (YesNoNALine) findViewById(R.id.theftRecovery);
		warranty = (YesNoNALine) findViewById(R.id.manufacterersWarranty);
		previousDamage = (YesNoNALine) findViewById(R.id.anyPrevious);
		badgesChanged = (YesNoNALine) findViewById(R.id.manufacturesBadges);
		productionAltered = (YesNoNALine) findViewById(R.id.originalProduction);
		partsDamaged = (YesNoNALine) findViewById(R.id.structuralDamages);

		// Called after every row is bound, so that populateModel, which runs later from
		// onPostCreate, finds both the views and the model ready.
		prepareModelFromArgumentOrBundle(savedInstanceState,
				AdditionalDisclosures.class);

	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Filling the rows here, after onCreate has returned, ensures the model prepared in
		// onCreate is already in place.
		populateModel();
	}

	@Override
	public void populateModel() {
		// Each row receives one field of model.basicInformation. saveModel writes the same rows
		// back to the same fields, so a new row needs a matching line in both methods.
		vinChecked.setValue(model.basicInformation.getVinChecked());
		original.setValue(model.basicInformation.getOriginalMFR());
		registered.setValue(model.basicInformation.getRegistrationLien());
		title.setValue(model.basicInformation.getTitleBranded());
		total.setValue(model.basicInformation.getTotalLoss());
		theft.setValue(model.basicInformation.getTheftRecovery());
		warranty.setValue(model.basicInformation
				.getManufacturersWarranty());
		previousDamage.setValue(model.basicInformation.getPreviousDamage());
		badgesChanged.setValue(model.basicInformation.getManufacturersBadges());
		productionAltered.setValue(model.basicInformation
				.getOriginalProduction());
		partsDamaged.setValue(model.basicInformation
				.getStructuralPartsDamaged());
	}

	@Override
	public void saveModel() {
		// Reads every row back into model.basicInformation, overwriting whatever each field held
		// before.
		model.basicInformation.setVinChecked(vinChecked.getValue());
		model.basicInformation.setOriginalMFR(original.getValue());
		model.basicInformation.setRegistrationLien(registered.getValue());
		model.basicInformation.setTitleBranded(title.getValue());
		model.basicInformation.setTotalLoss(total.getValue());
		model.basicInformation.setTheftRecovery(theft.getValue());
		model.basicInformation.setManufacturersWarranty(warranty
				.getValue());
		model.basicInformation.setPreviousDamage(previousDamage.getValue());
		model.basicInformation
				.setManufacturersBadges(badgesChanged.getValue());
		model.basicInformation.setOriginalProduction(productionAltered
				.getValue());
		model.basicInformation.setStructuralPartsDamaged(partsDamaged
				.getValue());
	}

	public void onCancel(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onDone(View view) {
		// saveModel runs first so the model sent back carries the answers currently on screen.
		saveModel();
		// The edited model goes back to the launching activity under the "model" extra.
		setResult(RESULT_OK, new Intent().putExtra("model", model));
		finish();
	}

}
