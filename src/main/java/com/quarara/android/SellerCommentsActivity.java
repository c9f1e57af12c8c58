/*
 * Edits a free-text seller comment held in a small serializable model passed in and returned
 * through the "model" extra.
 */
package com.quarara.android;

import android.os.Bundle;
import android.widget.EditText;

import java.io.Serializable;

public class SellerCommentsActivity extends BaseSectionActivity<SellerCommentsActivity.SellerComment> {

	private EditText comment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seller_comment);
		prepareModelFromArgumentOrBundle(savedInstanceState, SellerComment.class);

		comment = (EditText) findViewById(R.id.editText);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate has both prepared the model and found the EditText, and both are
		// needed to fill the field.
		populateModel();
	}

	@Override
	public void populateModel() {
		comment.setText(model.comment);
	}

	@Override
	public void saveModel() {
		// Called by the base class's onDone before the model is returned.
		model.comment = comment.getText().toString();
	}

	public static class SellerComment implements Serializable {
		public String comment;
	}
}
