/*
 * Form section that edits the usersAndSystemDamage part of an AdditionalDisclosures model through
 * thirteen YesNoNALine rows and one text field. The model comes from the launching intent or saved
 * state, the views are found in onCreate, and populateModel copies the model into them in
 * onPostCreate. On Done, the inherited onDone calls saveModel to copy the views back and returns
 * the model as the "model" extra. The first four rows use setValueNA and getValueNA; the other
 * nine use setValue and getValue.
 */
package com.quarara.android;

import android.os.Bundle;
import android.widget.EditText;

import com.quarara.android.beans.AdditionalDisclosures;
import com.quarara.android.beans.UsersAndSystemDamage;
import com.quarara.android.views.YesNoNALine;

public class UsersAndSystemDamageActivity extends BaseSectionActivity<AdditionalDisclosures> {

	private YesNoNALine airBags, antiLockBrakes, pollutionControl, alternateFuel;
	private YesNoNALine fireDamage, immersedInWater, excessiveRust, twoOrMoreAdjacentBody, panelsPainted;
	private YesNoNALine taxiOrLimo, dailyRental, policeCruiser, emergencyVehicle;
	private EditText other;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usage_system_damage);
		// Must run before populateModel, which reads model.
		prepareModelFromArgumentOrBundle(savedInstanceState, AdditionalDisclosures.class);

		airBags = (YesNoNALine) findViewById(R.id.airBagsMissingOrInnoperable);
		antiLockBrakes = (YesNoNALine) findViewById(R.id.anliLockBrakesInoperable);
		pollutionControl = (YesNoNALine) findViewById(R.id.polutionControlInoperable);
		alternateFuel = (YesNoNALine) findViewById(R.id.alternateFuelTypeConversion);
		fireDamage = (YesNoNALine) findViewById(R.id.fireDamage);
		immersedInWater = (YesNoNALine) findViewById(R.id.immersedInWater);
		excessiveRust = (YesNoNALine) findViewById(R.id.sufferFromExcessiveRust);
		twoOrMoreAdjacentBody = (YesNoNALine) findViewById(R.id.twoOrMoreAdjacentBody);
		panelsPainted = (YesNoNALine) findViewById(R.id.panelsPaintedReplaced);
		taxiOrLimo = (YesNoNALine) findViewById(R.id.taxiOrLimo);
		dailyRental = (YesNoNALine) findViewById(R.id.dailyRental);
		policeCruiser = (YesNoNALine) findViewById(R.id.policeCruiser);
		emergencyVehicle = (YesNoNALine) findViewById(R.id.emergencyVehicle);
		other = (EditText) findViewById(R.id.other);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after the views are found and after the framework restores view state,
		// so the values from the model win over any restored view state.
		populateModel();
	}

	@Override
	public void populateModel() {
		// model.usersAndSystemDamage must be non-null here, or the first setter call throws.
		UsersAndSystemDamage damage = model.usersAndSystemDamage;
		airBags.setValueNA(damage.airBagsMissingOrInnoperable);
		antiLockBrakes.setValueNA(damage.anliLockBrakesInoperable);
		pollutionControl.setValueNA(damage.polutionControlInoperable);
		alternateFuel.setValueNA(damage.alternateFuelTypeConversion);
		fireDamage.setValue(damage.fireDamage);
		immersedInWater.setValue(damage.immersedInWater);
		excessiveRust.setValue(damage.sufferFromExcessiveRust);
		twoOrMoreAdjacentBody.setValue(damage.twoOrMoreAdjacentBody);
		panelsPainted.setValue(damage.panelsPaintedReplaced);
		taxiOrLimo.setValue(damage.taxiOrLimo);
		dailyRental.setValue(damage.dailyRental);
		policeCruiser.setValue(damage.policeCruiser);
		emergencyVehicle.setValue(damage.emergencyVehicle);
		other.setText(damage.other);
	}

	@Override
	public void saveModel() {
		UsersAndSystemDamage damage = model.usersAndSystemDamage;
		// Mirrors populateModel field for field, so adding a row means editing both methods with
		// the same get/set pair.
		damage.airBagsMissingOrInnoperable = airBags.getValueNA();
		damage.anliLockBrakesInoperable = antiLockBrakes.getValueNA();
		damage.polutionControlInoperable = pollutionControl.getValueNA();
		damage.alternateFuelTypeConversion = alternateFuel.getValueNA();
		damage.fireDamage = fireDamage.getValue();
		damage.immersedInWater = immersedInWater.getValue();
		damage.sufferFromExcessiveRust = excessiveRust.getValue();
		damage.twoOrMoreAdjacentBody = twoOrMoreAdjacentBody.getValue();
		damage.panelsPaintedReplaced = panelsPainted.getValue();
		damage.taxiOrLimo = taxiOrLimo.getValue();
		damage.dailyRental = dailyRental.getValue();
		damage.policeCruiser = policeCruiser.getValue();
		damage.emergencyVehicle = emergencyVehicle.getValue();
		// An empty text box stores "" rather than null.
		damage.other = other.getText().toString();
	}
}
