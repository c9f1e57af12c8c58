/*
 * Runs registered listeners on the main thread at a fixed interval, only while at least one
 * listener is registered. Adding the first listener schedules the first tick, and each tick
 * reschedules itself. Removing the last listener cancels the pending tick.
 */
package com.quarara.android.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;

public class HandlerTimer {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Set<HandlerTickListener> listeners = new LinkedHashSet<HandlerTickListener>();
	private final long intervalMs;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			for (HandlerTickListener listener : listeners) {
				listener.onTick();
			}
			handler.postDelayed(this, intervalMs);
		}
	};

	public HandlerTimer(long intervalMs) {
		this.intervalMs = intervalMs;
	}

	public void setOnTickListener(HandlerTickListener listener) {
		// A duplicate add returns false, so no second tick chain is started.
		if (listeners.add(listener) && listeners.size() == 1) {
			handler.postDelayed(tick, intervalMs);
		}
	}

	public void removeOnTickListener(HandlerTickListener listener) {
		listeners.remove(listener);
		if (listeners.isEmpty()) {
			handler.removeCallbacks(tick);
		}
	}
}
