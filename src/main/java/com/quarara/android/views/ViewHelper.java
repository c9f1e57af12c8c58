/*
 * Static helpers that set a view's visibility from a nullable flag and show a short toast near the
 * screen top.
 */
package com.quarara.android.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.quarara.android.R;

public class ViewHelper {

	public static void setViewVisibility(View view, Boolean visibility, int goneOrInvisible) {
		// A null flag counts as false, so the view gets the caller's hidden state.
		if (visibility != null && visibility) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(goneOrInvisible);
		}
	}

	// Helper method for showing Toast at top
	public static void showToastTop(Activity activity, String message) {
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
		// The vertical offset is read as whole pixels from a dimension resource.
		toast.setGravity(Gravity.TOP, 0, activity.getResources().getDimensionPixelSize(R.dimen.toast_offset_top));

		toast.show();
	}

}
