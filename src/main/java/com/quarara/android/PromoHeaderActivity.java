/*
 * Edits two promotional header strings held in a serializable model. onCreate restores the model
 * from the launch arguments or saved state and copies both strings into two text fields. onDone
 * copies the fields back through saveModel and returns the model as the "model" extra with
 * RESULT_OK, while onCancel returns RESULT_CANCELED without touching the model.
 */
package com.quarara.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnobex.android.utils.Keyboards;
import com.pelnobex.android.utils.ModelActivity;

import java.io.Serializable;

public class PromoHeaderActivity extends ModelActivity<PromoHeaderActivity.PromoHeader> {

	EditText promoHeader1, promoHeader2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The model must exist before the two fields below are filled from it.
		prepareModelFromArgumentOrBundle(savedInstanceState, PromoHeader.class);

		setContentView(R.layout.activity_promo_header);

		((TextView) findViewById(R.id.actionTitle)).setText("Promote");

		promoHeader1 = (EditText) findViewById(R.id.promoHeader1);
		promoHeader2 = (EditText) findViewById(R.id.promoHeader2);

		promoHeader1.setText(model.promoHeader1);
		promoHeader2.setText(model.promoHeader2);

	}

	@Override
	public void populateModel() {

	}

	@Override
	public void saveModel() {
		model.promoHeader1 = promoHeader1.getText().toString();
		model.promoHeader2 = promoHeader2.getText().toString();
	}

	public void onCancel(View v) {
		Keyboards.close(promoHeader1);
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onDone(View view) {
		Keyboards.close(promoHeader1);
		// Copy the field text into the model before it is packed into the result Intent.
		saveModel();
		setResult(RESULT_OK, new Intent().putExtra("model", model));
		finish();
	}

	/**
	 * Serializable so that the whole header can travel as the "model" extra of the result Intent.
	 */
	public static class PromoHeader implements Serializable {
		public String promoHeader1;
		public String promoHeader2;
	}

}
