// Stand-in written for this project, replacing the com.pelnobex utility library.
package com.pelnobex.android.utils;

import android.util.Log;

import java.util.Arrays;

public class LOG {

	public static String TAG = "LOG";

	/** Logs the values, separated by spaces. */
	public static void d(Object... values) {
		Log.d(TAG, TxtUtils.joinList(" ", Arrays.asList(values)));
	}

	public static void e(Throwable e) {
		Log.e(TAG, e.toString(), e);
	}
}
