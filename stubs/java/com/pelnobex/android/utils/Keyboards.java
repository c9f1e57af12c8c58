// Stand-in written for this project, replacing the com.pelnobex utility library.
package com.pelnobex.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Keyboards {

	/** Hides the soft keyboard of the window that holds the view. */
	public static void close(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void close(Activity activity) {
		close(activity.getWindow().getDecorView());
	}
}
