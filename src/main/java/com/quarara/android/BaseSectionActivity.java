package com.quarara.android;

import android.content.Intent;
import android.view.View;

import com.pelnobex.android.utils.ModelActivity;

import java.io.Serializable;

/** A section of the inventory form: opens with the extra "model" and gives it back on Done. */
public abstract class BaseSectionActivity<T extends Serializable> extends ModelActivity<T> {

	public void onCancel(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onDone(View view) {
		saveModel();
		setResult(RESULT_OK, new Intent().putExtra("model", model));
		finish();
	}
}
