// Stand-in written for this project, replacing the com.pelnobex utility library.
package com.pelnobex.android.utils;

import android.os.SystemClock;
import android.view.View;

/** A click listener that lets through at most one click within the given milliseconds. */
public abstract class OnSmartClickListener implements View.OnClickListener {

	private final long ms;
	private long next;

	public OnSmartClickListener(long ms) {
		this.ms = ms;
	}

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (now < next) {
			return;
		}
		next = now + ms;
		onSmartClick(v);
	}

	public abstract void onSmartClick(View v);
}
