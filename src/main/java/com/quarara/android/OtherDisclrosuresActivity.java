/*
 * Edits the free-text other-disclosures field of an AdditionalDisclosures model. The model is
 * prepared in onCreate from arguments or saved state and copied into the text box in onPostCreate,
 * once the view exists. onDone writes the text back and returns the model under "model". onCancel
 * returns without saving.
 */
package com.quarara.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quarara.android.beans.AdditionalDisclosures;

public class OtherDisclrosuresActivity extends BaseSectionActivity<AdditionalDisclosures> {
	
	private EditText other;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_disclosures);
		
		prepareModelFromArgumentOrBundle(savedInstanceState, AdditionalDisclosures.class);
		
		other = (EditText) findViewById(R.id.other);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		populateModel();
	}

	@Override
	public void populateModel() {
		other.setText(model.otherDisclosures);
	}

	public void onCancel(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void saveModel() {
		model.otherDisclosures = other.getText().toString();		
	}

	public void onDone(View view) {
		saveModel();
		setResult(RESULT_OK, new Intent().putExtra("model", model));
		finish();
	}
}
