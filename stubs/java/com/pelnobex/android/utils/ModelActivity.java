// Stand-in written for this project, replacing the com.pelnobex utility library.
package com.pelnobex.android.utils;

import android.app.Activity;
import android.os.Bundle;

import java.io.Serializable;

/**
 * An activity that edits a model: it comes from the saved state, else from the
 * Intent extra "model", else it is new; it is kept across a restart.
 */
public abstract class ModelActivity<T extends Serializable> extends Activity {

	protected T model;

	@SuppressWarnings("unchecked")
	public void prepareModelFromArgumentOrBundle(Bundle savedInstanceState, Class<T> type) {
		if (savedInstanceState != null) {
			model = (T) savedInstanceState.getSerializable("model");
		}
		if (model == null) {
			model = (T) getIntent().getSerializableExtra("model");
		}
		if (model == null) {
			try {
				model = type.getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("model", model);
	}

	/** Shows the model on the screen. */
	public abstract void populateModel();

	/** Reads the screen into the model. */
	public abstract void saveModel();
}
