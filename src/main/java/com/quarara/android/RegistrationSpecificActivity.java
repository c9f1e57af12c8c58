/*
 * Edits the registration-specific part of an AdditionalDisclosures model: three yes/no/N.A.
 * answers, a state picked from a lookup list and a free-text link. onCreate builds the views,
 * wires the listeners and prepares the model. onPostCreate then fills the views through
 * populateModel, and saveModel reverses that copy before onDone returns the model as the "model"
 * extra with RESULT_OK. Clicking the link text opens a fixed web address, and the "registered
 * outside" answer shows or hides a dependent layout.
 */
package com.quarara.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelnobex.android.utils.ResultResponse;
import com.quarara.android.beans.AdditionalDisclosures;
import com.quarara.android.beans.LookupsObj;
import com.quarara.android.tools.AHelper;
import com.quarara.android.views.OnStateChangedListener;
import com.quarara.android.views.ViewHelper;
import com.quarara.android.views.YesNoNALine;

import java.util.List;

public class RegistrationSpecificActivity extends
		BaseSectionActivity<AdditionalDisclosures> {

	private YesNoNALine outOfProv;
	private YesNoNALine usVehicle;
	private YesNoNALine outside;
	private View linear;
	private Spinner spinnerState;
	private List<LookupsObj> states;
	private EditText link;
	private View linearState;

	private final String urlProof = "https://www.carproof.com";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_specific);

		// Lookup list for the state spinner, with a default entry added by the helper. Its order
		// fixes the spinner positions used by populateModel and saveModel.
		states = AHelper.getLookupsWithDefaultValue(this, "State",
				"1.State", "2.StateName");

		outOfProv = (YesNoNALine) findViewById(R.id.outOfProvince);
		usVehicle = (YesNoNALine) findViewById(R.id.usVehicle);
		outside = (YesNoNALine) findViewById(R.id.registeredOutside);
		linear = findViewById(R.id.linear);
		linearState = findViewById(R.id.linearState);
		 findViewById(R.id.textLink).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the fixed address with whatever app handles ACTION_VIEW for it.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(urlProof));
				startActivity(i);
			}
		});

		outside.setOnStateChangedListener(new OnStateChangedListener() {

			@Override
			public void onStateChanged(YesNoNALine view, Boolean value) {
				// Shows or hides the dependent section from the new answer, passing GONE as the
				// way to hide it. The Boolean may be null, and ViewHelper decides what that means.
				ViewHelper.setViewVisibility(linear, value, View.GONE);
			}
		});

		spinnerState = (Spinner) findViewById(R.id.spinnerState);
		AHelper.adapterHelper(this, states, spinnerState,
				new ResultResponse<String>() {

					@Override
					public boolean onResultRecive(String result) {
						// Every spinner selection writes the reported string straight into the
						// model, so the state changes before saveModel runs.
						model.registrationSpecific.setState(result);
						return false;
					}
				});

		link = (EditText) findViewById(R.id.editLink);

		// The model is prepared only after the views and listeners exist, and the views are filled
		// later, in onPostCreate.
		prepareModelFromArgumentOrBundle(savedInstanceState,
				AdditionalDisclosures.class);

		View.OnClickListener listenerLink = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		};
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs once onCreate has finished, when both the views and the model are ready.
		populateModel();
	}

	@Override
	public void populateModel() {
		outOfProv.setValue(model.registrationSpecific.getOutOfProvince());
		usVehicle.setValue(model.registrationSpecific.getUsVehicle());
		outside.setValue(model.registrationSpecific.getRegisteredOutside());
		// getIndexById turns the stored state ID back into a position in the states list, which is
		// the list the adapter was built from.
		spinnerState.setSelection(AHelper.getIndexById(states,
				model.registrationSpecific.getState()));
		link.setText(model.registrationSpecific.getLink());
	}

	public void onCancel(View view) {
		// Returns no model, but any spinner choice already written into the model stays there.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void saveModel() {
		model.registrationSpecific.setOutOfProvince(outOfProv.getValue());
		model.registrationSpecific.setUsVehicle(usVehicle.getValue());
		model.registrationSpecific.setRegisteredOutside(outside.getValue());
		// The selected position indexes the same states list, so the stored value is the lookup ID
		// at that position.
		model.registrationSpecific.setState(states.get(spinnerState
				.getSelectedItemPosition()).getLookupID());
		model.registrationSpecific.setLink(link.getText().toString());
	}

	public void onDone(View view) {
		saveModel();

		setResult(RESULT_OK, new Intent().putExtra("model",
				model));
		finish();
	}

}
