/*
 * Static helpers that build spinner choice lists from the application's lookup data and bind them
 * to spinners. The lookup getters fetch a list from IBSapplication and may insert a placeholder
 * with id DEFAULT_VALUE at position 0, the same position getIndexById and getIndexByValue fall
 * back to when nothing matches. adapterHelper shows lookup values in a Spinner and reports the
 * chosen id, and its five-argument overload also preselects an id. The rest build the checked-item
 * XML tag and the "HH:mm" time choices.
 */
package com.quarara.android.tools;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.pelnobex.android.utils.ResultResponse;
import com.quarara.android.IBSapplication;
import com.quarara.android.beans.LookupsObj;

import java.util.ArrayList;
import java.util.List;

public class AHelper {

	/** Id of the "nothing chosen" entry. */
	public static final String DEFAULT_VALUE = "-1";

	public static List<LookupsObj> getLookups(Activity activity, String descr, String idName, String valueName) {
		return getLookups(activity, descr, idName, valueName, null);
	}

	/**
	 * The four-argument overloads pass sellerIdName as null.
	 */
	private static List<LookupsObj> getLookups(Activity activity, String descr, String idName, String valueName,
			String sellerIdName) {
		return ((IBSapplication) activity.getApplication()).getLookupsList(descr, idName, valueName, sellerIdName);
	}

	public static List<LookupsObj> getLookupsWithDefaultValue(Activity activity, String descr, String idName,
			String valueName) {
		List<LookupsObj> res = getLookups(activity, descr, idName, valueName);
		// Inserted at index 0 so the placeholder is the spinner's first item and the position
		// getIndexById falls back to.
		res.add(0, new LookupsObj(DEFAULT_VALUE, "Not Specified", ""));
		return res;
	}

	public static List<LookupsObj> getLookupsWithRequirementDefaultValue(Activity activity, String descr,
			String idName, String valueName) {
		return getLookupsWithRequirementDefaultValue(activity, descr, idName, valueName, null);
	}

	public static List<LookupsObj> getLookupsWithRequirementDefaultValue(Activity activity, String descr,
			String idName, String valueName, String sellerIdName) {
		List<LookupsObj> res = getLookups(activity, descr, idName, valueName, sellerIdName);
		// Same placement as the default variant, but labelled "* Select".
		res.add(0, new LookupsObj(DEFAULT_VALUE, "* Select", ""));
		return res;
	}

	/**
	 * Shows the lookup values in the spinner: the selected item is the value,
	 * the item id the lookup's id; onSelect gets the chosen id.
	 */
	public static void adapterHelper(Activity activity, final List<LookupsObj> lookups, Spinner spinner,
			final ResultResponse<String> onSelect) {
		List<String> values = new ArrayList<String>();
		for (LookupsObj lookup : lookups) {
			values.add(lookup.getLookupValue());
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,
				values) {
			@Override
			public long getItemId(int position) {
				try {
					// Example: id "12" gives item id 12.
					return Long.parseLong(lookups.get(position).getLookupID());
				} catch (NumberFormatException e) {
					// ids such as state codes are not numbers
					return position;
				}
			}
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The callback gets the lookup's id, not its shown value; positions line up
				// because values was built from lookups in order.
				onSelect.onResultRecive(lookups.get(position).getLookupID());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public static void adapterHelper(Activity activity, List<LookupsObj> lookups, Spinner spinner,
			ResultResponse<String> onSelect, String selectedId) {
		adapterHelper(activity, lookups, spinner, onSelect);
		// Runs after the adapter is set; an id not in the list selects position 0.
		spinner.setSelection(getIndexById(lookups, selectedId));
	}

	/** Position of the lookup with this id, else 0 (the first entry). */
	public static int getIndexById(List<LookupsObj> lookups, String id) {
		for (int i = 0; i < lookups.size(); i++) {
			// A null id argument never equals a lookup id, so it gives 0.
			if (lookups.get(i).getLookupID().equals(id)) {
				return i;
			}
		}
		return 0;
	}

	/** Position of the lookup with this value, else 0 (the first entry). */
	public static int getIndexByValue(List<LookupsObj> lookups, String value) {
		for (int i = 0; i < lookups.size(); i++) {
			// Case-insensitive, so "red" matches "Red".
			if (lookups.get(i).getLookupValue().equalsIgnoreCase(value)) {
				return i;
			}
		}
		return 0;
	}

	/** The tag of a checked item in the condition report XML. */
	public static String xmlTag(String name) {
		// Example: xmlTag("Tires") gives "<Tires>1</Tires>".
		return "<" + name + ">1</" + name + ">";
	}

	/** "HH:mm" times, by the hour choices and the minute choices. */
	public static List<LookupsObj> getTimesValue() {
		List<LookupsObj> res = new ArrayList<LookupsObj>();
		for (LookupsObj h : getTimesValueHour()) {
			for (LookupsObj m : getTimesValueMinutes()) {
				// Example: hour "09" and minute "45" give id and text "09:45"; 24 hours times 4
				// minute steps make 96 entries, "00:00" to "23:45".
				String time = h.getLookupID() + ":" + m.getLookupID();
				res.add(new LookupsObj(time, time));
			}
		}
		return res;
	}

	public static List<LookupsObj> getTimesValueHour() {
		return twoDigits(24, 1);
	}

	public static List<LookupsObj> getTimesValueMinutes() {
		// Steps of 15 from 0 below 60 give 00, 15, 30 and 45.
		return twoDigits(60, 15);
	}

	private static List<LookupsObj> twoDigits(int end, int step) {
		List<LookupsObj> res = new ArrayList<LookupsObj>();
		for (int i = 0; i < end; i += step) {
			// Pads single digits: 5 becomes "05", while 15 stays "15".
			String s = (i < 10 ? "0" : "") + i;
			res.add(new LookupsObj(s, s));
		}
		return res;
	}
}
