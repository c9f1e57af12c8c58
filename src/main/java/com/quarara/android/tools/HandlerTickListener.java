/*
 * Receives the repeated callback from HandlerTimer on the main thread.
 */
package com.quarara.android.tools;

public interface HandlerTickListener {
	void onTick();
}
