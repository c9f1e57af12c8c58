/*
 * Spinner subclass that keeps item labels and a parallel array of checked flags, and edits the
 * flags in a multi-choice AlertDialog. setItems must be called first, since it sizes the flag
 * array to the items with every flag cleared. setSelectionIndex checks one item;
 * getSelectedIndices and getSelectedStrings return the checked items in list order.
 */
package com.quarara.android.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/** A spinner whose items are chosen several at a time in a multi-choice dialog. */
public class MultiSelectSpinner extends Spinner {

	private String[] items;
	private boolean[] selection;

	public MultiSelectSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItems(List<String> items) {
		this.items = items.toArray(new String[items.size()]);
		selection = new boolean[this.items.length];
	}

	public void setSelectionIndex(int index) {
		// An index outside the items throws ArrayIndexOutOfBoundsException.
		selection[index] = true;
	}

	public List<Integer> getSelectedIndices() {
		List<Integer> res = new ArrayList<Integer>();
		for (int i = 0; i < items.length; i++) {
			if (selection[i]) {
				res.add(i);
			}
		}
		return res;
	}

	public ArrayList<String> getSelectedStrings() {
		ArrayList<String> res = new ArrayList<String>();
		for (int i : getSelectedIndices()) {
			res.add(items[i]);
		}
		return res;
	}

	/** Shows the choice dialog; onClose hears when it is closed (OK, back or outside). */
	public boolean performClick(DialogInterface.OnCancelListener onClose) {
		new AlertDialog.Builder(getContext())
				.setMultiChoiceItems(items, selection, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// The dialog shares this array, so each tap changes the selection at once;
						// closing the dialog does not undo it.
						selection[which] = isChecked;
					}
				}).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel() is used so that the cancel listener, onClose, also runs when OK
						// is pressed.
						dialog.cancel();
					}
				}).setOnCancelListener(onClose).show();
		return true;
	}
}
