// Stand-in written for this project, replacing the com.pelnobex utility library.
package com.pelnobex.android.utils;

import android.widget.CheckBox;

public class Views {

	public static void unchecked(CheckBox... boxes) {
		for (CheckBox box : boxes) {
			box.setChecked(false);
		}
	}
}
