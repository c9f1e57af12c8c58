/*
 * Drives the search flow through Robolectric, from typed text to what the app answers. searchTab
 * logs a seller in and switches the tab host to the Search tab. search types text and presses
 * Search. results or awaitAlert then wait for the answer, which is either a results screen or an
 * alert. results is static and package-visible, so ScanTest reuses the same check after a scan.
 */
package com.quarara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Search by VIN or inventory id: from the Search tab or from Home, its results and create-from-search. */
public class SearchTest extends AppTestBase {

	/** The Search tab of a freshly logged-in seller, as the tab bar opens it. */
	static SearchActivity searchTab() {
		TabsActivity tabs = loginNora();
		tabs.getTabHost().setCurrentTab(2); // what the tab bar does on a touch; Robolectric's TabHost has no bar
		return currentTab(tabs, SearchActivity.class);
	}

	/** Types into the search field and presses Search. */
	static void search(SearchActivity search, String text) {
		((EditText) search.findViewById(R.id.enter_vin_inv)).setText(text);
		search.findViewById(R.id.btn_search).performClick();
	}

	/** Waits for the search results screen and checks it lists the one inventory with that VIN and id. */
	static SearchResultActivity results(Activity from, String vin, int id) {
		SearchResultActivity results = next(from, SearchResultActivity.class);
		ListView list = results.findViewById(R.id.listview_search_res);
		// Exactly one adapter row is expected: a search by VIN or by inventory id must match a
		// single inventory in every test that calls this.
		assertEquals(1, list.getAdapter().getCount());
		String row = ((TextView) list.getChildAt(0).findViewById(R.id.text_vin_item_tablet)).getText().toString();
		// These are substring checks, with the row text passed as the failure message. For
		// example, VIN 1GCXK2DE8BD393452 with id 1001 passes when the row shows both anywhere in
		// its text.
		assertTrue(row, row.contains(vin) && row.contains("" + id));
		return results;
	}

	/** Waits for the answer's alert (the progress dialog, shown meanwhile, is an AlertDialog too) and checks it. */
	static AlertDialog awaitAlert(String message) {
		// ProgressDialog extends AlertDialog, so while the request runs the latest alert is the
		// progress dialog. Polling goes on until a different alert has replaced it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		// The message must match exactly, so any change to the app's wording fails these checks.
		assertEquals(message, shadowOf(alert).getMessage().toString());
		return alert;
	}

	@Test
	public void vinTypedInSearchTabListsTheVehicle() {
		SearchActivity search = searchTab();
		search(search, "1GCXK2DE8BD393452");
		SearchResultActivity results = results(search, "1GCXK2DE8BD393452", 1001);
		ListView list = results.findViewById(R.id.listview_search_res);
		assertEquals("Chevrolet Silverado 1500",
				((TextView) list.getChildAt(0).findViewById(R.id.text_title)).getText().toString());
	}

	@Test
	public void inventoryIdFromHomeOpensDetailsByButtonAndByRow() {
		HomeActivity home = currentTab(loginNora(), HomeActivity.class);
		home.findViewById(R.id.btn_search_for_vehicle).performClick();
		SearchActivity search = next(home, SearchActivity.class);
		// This searches by inventory id instead of VIN. The single result must still carry the
		// vehicle's VIN 1FTWFT0L5GH568463 together with id 1026.
		search(search, "1026");
		SearchResultActivity results = results(search, "1FTWFT0L5GH568463", 1026);
		ListView list = results.findViewById(R.id.listview_search_res);
		list.getChildAt(0).findViewById(R.id.btn_details_item_tablet).performClick();
		InventoryDetailsActivity details = next(results, InventoryDetailsActivity.class);
		assertEquals("1026", ((TextView) details.findViewById(R.id.obj_detail_inv_value)).getText().toString());
		assertEquals("1FTWFT0L5GH568463", ((TextView) details.findViewById(R.id.obj_detail_vin_value)).getText().toString());
		// Clicking the row itself, at position 0 with id 0, is a second route to the same details
		// screen. next is asked again from results, so each route must start its own details
		// activity.
		list.performItemClick(list.getChildAt(0), 0, 0);
		details = next(results, InventoryDetailsActivity.class);
		assertEquals("1026", ((TextView) details.findViewById(R.id.obj_detail_inv_value)).getText().toString());
	}

	@Test
	public void unknownVinOffersNewInventoryWithWhatTheServerDecoded() {
		SearchActivity search = searchTab();
		search(search, "1HGCV1F39LA000123");
		// The positive button accepts creating an inventory for the unknown VIN. The form must
		// then open prefilled with the year and make the server decoded.
		awaitAlert("Do you want to create a new inventory?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		NewInventoryActivity form = next(search, NewInventoryActivity.class);
		assertEquals("1HGCV1F39LA000123", ((EditText) form.findViewById(R.id.input_vin)).getText().toString());
		assertEquals("2020", ((EditText) form.findViewById(R.id.input_year)).getText().toString());
		assertEquals("Honda", ((Spinner) form.findViewById(R.id.spin_make)).getSelectedItem());
		// Opening the prefilled form alone stores nothing as inventory 3003.
		assertNull(server.inventory(3003));
	}

	@Test
	public void shortUnknownTextRefusedCleanButtonEmptiesAndEmptyFieldSendsNothing() {
		SearchActivity search = searchTab();
		search(search, "12345");
		AlertDialog tryAgain = awaitAlert("Please try again.");
		// The neutral button only closes the alert: the refused text must lead to neither a
		// results screen nor the form.
		tryAgain.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertNull(shadowOf(search).getNextStartedActivity());

		EditText field = search.findViewById(R.id.enter_vin_inv);
		search.findViewById(R.id.btn_img_clean).performClick();
		assertEquals("", field.getText().toString());
		// a request would show the progress dialog again
		search.findViewById(R.id.btn_search).performClick();
		Dialog latest = ShadowDialog.getLatestDialog();
		// This is an identity check. If pressing Search with an empty field had sent a request, a
		// newer dialog would be the latest and this would fail.
		assertSame(tryAgain, latest);
		assertNull(shadowOf(search).getNextStartedActivity());
	}
}
