/*
 * Callback that is handed an old index and a new index.
 */
package com.quarara.android.views;

public interface OnRearrangeListener {
	public abstract void onRearrange(int oldIndex, int newIndex);
}
