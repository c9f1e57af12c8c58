/*
 * Callback given a YesNoNALine and a selection Boolean, which may be null.
 */
package com.quarara.android.views;

public interface OnStateChangedListener {
	public void onStateChanged(YesNoNALine v, Boolean select);

}
