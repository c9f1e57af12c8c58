/*
 * Drives the inventory list and current auctions tabs against the server the base class starts.
 * Each test logs in, switches tabs from the home screen, and waits for the background requests to
 * fill the ListView. It then sends touches, spinner choices, option results and rotations, and
 * checks the rows against the ids the server reports. The helpers stand in for framework steps
 * Robolectric skips: openTab starts a tab's activity by hand, pressRefine returns the options
 * screen's result to the list, and rotate sends saved state through a Parcel.
 */
package com.quarara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarara.android.beans.ResultObjectInventoryDetail;
import com.quarara.android.tools.ActiveAuction;
import com.quarara.android.tools.ImageAndText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The inventory list with paging and pull to refresh, its options, and the current auctions. */
public class InventoryListTest extends AppTestBase {

	@Test
	public void listShowsNewInventoriesPagesReloadsAndOpensRows() {
		InventoryListActivity list = openTab(loginNora(), R.id.btn_view_my_inventory, InventoryListActivity.class);
		ListView rows = list.findViewById(R.id.listview_inventory);
		// The expected order of the seller's status 7 inventories (the status the app reads as
		// New). The first page must equal the first 20 of them, and the paging below expects 25 in
		// all.
		List<String> all = ids(server.inventoryIds(101, 7));
		// Waiting for the exact count keeps the test from reading the adapter while the request is
		// still running.
		waitFor(() -> rows.getCount() == 20);
		assertEquals(all.subList(0, 20), listIds(rows));
		assertEquals(View.VISIBLE, list.findViewById(R.id.activate).getVisibility());
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("2009 Toyota RAV4", text(row, R.id.row_text_bold));
		assertEquals("VIN# 2T3LBP0K89A804970 \u2022 INV# 1025", text(row, R.id.row_text));
		assertEquals("141975 Actual Miles \u2022  OH Salvage", text(row, R.id.row_millage_text));
		assertEquals("New @ Northgate Main Lot", text(row, R.id.row_status_text));
		ImageView photo = row.findViewById(R.id.row_image);
		// The row photo loads through the image loader in the background, so waitFor idles the
		// looper until a bitmap replaces the placeholder.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);

		// the user scrolls up to the last row: the second page follows
		for (int i = 0; i < 40 && rows.getLastVisiblePosition() < 19; i++) {
			// Each drag moves from 80% to 30% of the list height, so the list scrolls down.
			// waitFor(() -> true) idles the looper once so layout and the scroll listener run
			// before the next check. The cap of 40 drags ends the loop if the list never scrolls,
			// and the count check below then times out.
			drag(rows, 0.8f, 0.3f);
			waitFor(() -> true);
		}
		// Reaching position 19 loads the next page, which adds the remaining rows: 20 + 5 = 25.
		waitFor(() -> rows.getCount() == 25);
		assertEquals(all, listIds(rows));

		// back at the top, pulling down reloads the first page only
		rows.setSelection(0);
		// setSelection only takes effect after layout. The pull must wait until the list can no
		// longer scroll up, or the downward drag would just scroll it.
		waitFor(() -> !rows.canScrollVertically(-1));
		drag(rows, 0.1f, 0.9f);
		// The count falls from 25 back to 20, so the reload drops the appended page instead of
		// keeping it.
		waitFor(() -> rows.getCount() == 20);
		assertEquals(all.subList(0, 20), listIds(rows));

		// The details intent carries the parcelled detail of the row clicked, so the VIN is
		// checked against the server record for the second id.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Intent details = startedFrom(list, InventoryDetailsActivity.class);
		assertEquals(vinOf(all.get(1)), ((ResultObjectInventoryDetail) details.getParcelableExtra("inventoryDetail")).getVin());
		list.findViewById(R.id.btn_add).performClick();
		startedFrom(list, NewInventoryActivity.class);
	}

	@Test
	public void insuranceSellerHasNoActivateAndAnEmptyFilterSaysSo() {
		// This second account has only 2 inventories in the default filter, and for it the
		// activate button is hidden.
		InventoryListActivity list = openTab(login("claims@harbor-insurance.example", "harbor-2024"), R.id.btn_view_my_inventory,
				InventoryListActivity.class);
		ListView rows = list.findViewById(R.id.listview_inventory);
		waitFor(() -> rows.getCount() == 2);
		assertEquals(View.GONE, list.findViewById(R.id.activate).getVisibility());
		// the insurance seller has no active inventories
		OptionsActivity options = openOptions(list);
		// Position 1 of the status spinner is Active, in the item order asserted in
		// optionsFilterTheListByLocationAndReset.
		select(options, R.id.spinner_status, 1);
		pressRefine(options, list);
		waitFor(() -> "There are no results".equals(ShadowToast.getTextOfLatestToast()));
		// An empty answer clears the rows instead of leaving the previous two in place.
		assertEquals(0, rows.getCount());
	}

	@Test
	public void optionsFilterTheListByLocationAndReset() {
		InventoryListActivity list = openTab(loginNora(), R.id.btn_view_my_inventory, InventoryListActivity.class);
		ListView rows = list.findViewById(R.id.listview_inventory);
		waitFor(() -> rows.getCount() == 20);
		OptionsActivity options = openOptions(list);
		assertEquals(List.of("All", "Active", "Sold", "Inactive", "New"), items(options, R.id.spinner_status));
		// The status spinner opens on New, which matches the list's default filter.
		assertEquals("New", selected(options, R.id.spinner_status));
		// only the seller's own locations
		assertEquals(List.of("All", "Northgate Main Lot", "Northgate East Yard"), items(options, R.id.spinner_location));
		assertEquals(List.of("All", "Newest First", "Oldest First", "Year (Newest)", "Make (A-Z)"),
				items(options, R.id.spinner_sort_order));
		options.findViewById(R.id.btn_options_close).performClick();
		assertTrue(options.isFinishing());
		// Closing without refine finishes with RESULT_CANCELED, so the list has no new filter to
		// apply.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(options).getResultCode());

		options = openOptions(list);
		select(options, R.id.spinner_location, 2);
		pressRefine(options, list);
		// The expected rows are the new inventories with LocationID 11, in server order. The test
		// relies on spinner position 2 being the location with id 11.
		List<String> eastYard = server.inventoryIds(101, 7).stream().filter(id -> server.inventory(id).get("LocationID").equals("11"))
				.map(String::valueOf).collect(Collectors.toList());
		waitFor(() -> rows.getCount() == eastYard.size());
		assertEquals(eastYard, listIds(rows));

		// the options open on that filter; reset clears status and location: all 33 of Nora's inventories, newest first
		options = openOptions(list);
		assertEquals("Northgate East Yard", selected(options, R.id.spinner_location));
		options.findViewById(R.id.btn_options_reset).performClick();
		// Reset changes the spinners, and their selection callbacks run on the looper, so idling
		// once lets them settle before they are read.
		waitFor(() -> true);
		assertEquals("All", selected(options, R.id.spinner_status));
		assertEquals("All", selected(options, R.id.spinner_location));
		pressRefine(options, list);
		waitFor(() -> rows.getCount() == 20);
		// Only the first row is checked. The first page holds 20 of the 33, and under newest first
		// the highest id leads.
		assertEquals("1033", listIds(rows).get(0));
	}

	@Test
	public void currentAuctionsShowTimeLeftRefreshAndOpenDetails() {
		InventoryListCurrentAuctionsActivity auctions = openTab(loginNora(), R.id.btn_view_current_auctions, InventoryListCurrentAuctionsActivity.class);
		ListView rows = auctions.findViewById(R.id.listview_inventory);
		// The auctions are the server's inventoryIds(101, 1), five for this account.
		waitFor(() -> rows.getCount() == 5);
		assertEquals(ids(server.inventoryIds(101, 1)), listIds(rows));
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("VIN# 1N47NYP79AW891260 \u2022 INV# 1030", text(row, R.id.text_vin_item_tablet));
		// Time left depends on when the server set each auction's end, so only a range of 30 to 40
		// minutes is matched. The second row ends far enough away that it shows days and hours.
		assertTrue(text(row, R.id.text_auction_ends_item_tablet).matches("(3\\d|40) Mins \\d+ Seconds"));
		assertEquals("6 Days 5 Hours", text(rows.getAdapter().getView(1, null, rows), R.id.text_auction_ends_item_tablet));

		ProgressBar refresh = auctions.findViewById(R.id.progressToRefresh);
		// A pull from 10% to 90% of the height starts a refresh. The bar turns indeterminate at
		// once and back when the reload ends, and the count must still be 5.
		drag(rows, 0.1f, 0.9f);
		assertTrue(refresh.isIndeterminate());
		waitFor(() -> !refresh.isIndeterminate());
		assertEquals(5, rows.getCount());

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent details = startedFrom(auctions, InventoryDetailsActivity.class);
		assertEquals("1N47NYP79AW891260", ((ResultObjectInventoryDetail) details.getParcelableExtra("inventoryDetail")).getVin());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void currentAuctionsCountDownOnLargeScreens() {
		InventoryListCurrentAuctionsActivity auctions = openTab(loginNora(), R.id.btn_view_current_auctions, InventoryListCurrentAuctionsActivity.class);
		ListView rows = auctions.findViewById(R.id.listview_inventory);
		// getChildCount() > 0 makes sure a row view exists before it is read.
		waitFor(() -> rows.getCount() == 5 && rows.getChildCount() > 0);
		TextView ends = rows.getChildAt(0).findViewById(R.id.text_auction_ends_item_tablet);
		// Blanking the text shows that the next value comes from the scheduled update and not from
		// the first bind. Idling 1100 ms of looper time lets that update run.
		ends.setText("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(ends.getText().toString().matches("(3\\d|40) Mins \\d+ Seconds"));
	}

	@Test
	public void sortOrderChosenInOptionsOrdersTheList() {
		InventoryListActivity list = openTab(loginNora(), R.id.btn_view_my_inventory, InventoryListActivity.class);
		ListView rows = list.findViewById(R.id.listview_inventory);
		waitFor(() -> rows.getCount() == 20);
		OptionsActivity options = openOptions(list);
		select(options, R.id.spinner_sort_order, 2);
		assertEquals("Oldest First", selected(options, R.id.spinner_sort_order));
		pressRefine(options, list);
		List<String> all = ids(server.inventoryIds(101, 7));
		// Oldest first must put the last id of the server's default order at the top. The id check
		// is needed because the old page already has 20 rows, so a count check alone would pass at
		// once.
		waitFor(() -> rows.getCount() == 20 && listIds(rows).get(0).equals(all.get(all.size() - 1)));
	}

	@Test
	public void listLoadsFurtherPagesAfterRotation() {
		TabsActivity tabs = loginNora();
		ListView first = openTab(tabs, R.id.btn_view_my_inventory, InventoryListActivity.class).findViewById(R.id.listview_inventory);
		waitFor(() -> first.getCount() == 20);
		ListView rows = rotate(tabs, (InventoryListActivity) first.getContext()).findViewById(R.id.listview_inventory);
		// The count is asserted without waiting, so the rows must be there as soon as the new
		// activity is set up.
		assertEquals(20, rows.getCount());
		// Paging must continue from the restored rows: the 20 restored rows plus the second page's
		// 5.
		for (int i = 0; i < 40 && rows.getLastVisiblePosition() < 19; i++) {
			drag(rows, 0.8f, 0.3f);
			waitFor(() -> true);
		}
		waitFor(() -> rows.getCount() == 25);
	}

	@Test
	public void checkedRowsStayCheckedAfterRotation() {
		TabsActivity tabs = loginNora();
		InventoryListActivity list = openTab(tabs, R.id.btn_view_my_inventory, InventoryListActivity.class);
		ListView rows = list.findViewById(R.id.listview_inventory);
		waitFor(() -> rows.getCount() == 20);
		// populateItems makes the list build its row views, so getChildAt(1) returns the second
		// row.
		shadowOf(rows).populateItems();
		rows.getChildAt(1).findViewById(R.id.checkBoxToActivate).performClick();
		list = rotate(tabs, list);
		ListView again = list.findViewById(R.id.listview_inventory);
		shadowOf(again).populateItems();
		CheckBox check = again.getChildAt(1).findViewById(R.id.checkBoxToActivate);
		// The check is still set on a new row view, so the checked state has to be carried in the
		// saved state.
		assertTrue(check.isChecked());
		// unchecking it leaves nothing to activate
		check.performClick();
		list.findViewById(R.id.activate).performClick();
		// With no row checked, the activate button answers with this toast.
		assertEquals("Select Items", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void currentAuctionsShowAgainAfterRotation() {
		TabsActivity tabs = loginNora();
		ListView first = openTab(tabs, R.id.btn_view_current_auctions, InventoryListCurrentAuctionsActivity.class).findViewById(R.id.listview_inventory);
		waitFor(() -> first.getCount() == 5);
		ListView rows = rotate(tabs, (InventoryListCurrentAuctionsActivity) first.getContext()).findViewById(R.id.listview_inventory);
		waitFor(() -> rows.getCount() == 5);
		assertEquals(ids(server.inventoryIds(101, 1)), listIds(rows));
	}

	@Test
	public void currentAuctionsSayNoResultsWhenTheAnswerHasNoList() {
		TabsActivity tabs = loginNora();
		// the session has run out and the saved password no longer holds: the list is answered with an error only
		server.expireTokens();
		tabs.getSharedPreferences("profile", Activity.MODE_PRIVATE).edit().putString(LoginActivity.KEY_PASSWORD, "changed").commit();
		ListView rows = openTab(tabs, R.id.btn_view_current_auctions, InventoryListCurrentAuctionsActivity.class).findViewById(R.id.listview_inventory);
		waitFor(() -> "There are no results".equals(ShadowToast.getTextOfLatestToast()));
		// An answer with no list leaves the adapter empty.
		assertEquals(0, rows.getCount());
	}

	// ---- helpers

	/** The device turns: the activity's saved state goes through a parcel, as the system keeps it, and a new activity starts from it. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T rotate(TabsActivity tabs, T activity) {
		Bundle state = new Bundle();
		// Instrumentation calls onSaveInstanceState as the system does before the activity is
		// destroyed.
		new Instrumentation().callActivityOnSaveInstanceState(activity, state);
		Parcel parcel = Parcel.obtain();
		// Writing the Bundle to a Parcel and reading it back fails on any saved value that can't
		// be parcelled. A Bundle passed straight in memory would hide that.
		state.writeToParcel(parcel, 0);
		// setDataPosition(0) rewinds the parcel so createFromParcel reads from the start.
		parcel.setDataPosition(0);
		state = Bundle.CREATOR.createFromParcel(parcel);
		// The app's class loader is needed to unparcel app classes stored in the bundle.
		state.setClassLoader(activity.getClassLoader());
		// The new activity gets the same intent and is set up with the restored state, as a
		// recreated activity is.
		T again = (T) Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
		// setParent makes the new activity a tab child again, as currentTab does.
		shadowOf(again).setParent(tabs);
		return again;
	}

	/** Presses the home tab's button that switches to the tab, and starts that tab's activity under the tabs. */
	private static <T extends Activity> T openTab(TabsActivity tabs, int homeButton, Class<T> type) {
		// Home is the current tab after login. Its button switches the tab host, and currentTab
		// then starts that tab's activity.
		currentTab(tabs, HomeActivity.class).findViewById(homeButton).performClick();
		return currentTab(tabs, type);
	}

	/** A slow finger drag over the view from one height fraction to another, held still before it lifts (no fling). */
	private static void drag(View view, float from, float to) {
		long t = SystemClock.uptimeMillis();
		// The fractions are of the view height. 0.8 to 0.3 moves the finger up and scrolls the
		// list down; 0.1 to 0.9 pulls it down.
		float x = view.getWidth() / 2f, y0 = view.getHeight() * from, y1 = view.getHeight() * to;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves, 20 ms apart, end at t + 200.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
		}
		// This repeats the end point 300 ms later, so the speed at lift is near zero and no fling
		// follows.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 520, MotionEvent.ACTION_UP, x, y1, 0));
	}

	private static OptionsActivity openOptions(InventoryListActivity list) {
		list.findViewById(R.id.btn_options).performClick();
		// The list starts the options for a result, so the intent is taken from that record and
		// the activity is built from it.
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(OptionsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
	}

	/** Presses refine and hands the options' result back to the list, as the framework does. */
	private static void pressRefine(OptionsActivity options, InventoryListActivity list) {
		options.findViewById(R.id.btn_refine_search).performClick();
		assertTrue(options.isFinishing());
		// receiveResult matches the options' intent to the request the list made. It then calls
		// the list's onActivityResult with the result code and data.
		shadowOf(list).receiveResult(options.getIntent(), shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
	}

	private static Intent startedFrom(Activity from, Class<?> type) {
		// This works like the base class's next(), but it returns the intent without starting the
		// activity.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void select(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		// setSelection posts the selection callback, so idling once lets it run before the next
		// read.
		waitFor(() -> true);
	}

	private static String selected(Activity activity, int spinner) {
		return (String) ((Spinner) activity.findViewById(spinner)).getSelectedItem();
	}

	private static List<String> items(Activity activity, int spinner) {
		Spinner view = activity.findViewById(spinner);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < view.getCount(); i++) {
			items.add((String) view.getItemAtPosition(i));
		}
		return items;
	}

	private static List<String> listIds(ListView rows) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			Object item = rows.getItemAtPosition(i);
			// The auctions adapter holds ActiveAuction items with a numeric InventoryID, and the
			// inventory list holds ImageAndText items with a string id. Both become strings so
			// they compare with ids().
			ids.add(item instanceof ActiveAuction ? "" + ((ActiveAuction) item).InventoryID : ((ImageAndText) item).getInvID());
		}
		return ids;
	}

	private static List<String> ids(List<Integer> ids) {
		return ids.stream().map(String::valueOf).collect(Collectors.toList());
	}

	private String vinOf(String id) {
		// This reads the server record, so unlike the other helpers it is an instance method.
		return server.inventory(Integer.parseInt(id)).get("VIN");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
