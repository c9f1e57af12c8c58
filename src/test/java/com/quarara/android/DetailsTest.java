package com.quarara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quarara.android.tools.ActiveAuction;
import com.quarara.android.tools.ImageAndText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The details screen opened from the inventory lists: what it shows, its photos-only mode from the edit form, what back returns, deactivation. */
public class DetailsTest extends AppTestBase {

	/** Turns to the tab with this index and starts its activity. */
	static <T extends Activity> T tab(TabsActivity tabs, int index, Class<T> type) {
		tabs.switchTab(index);
		return currentTab(tabs, type);
	}

	/** A slow finger drag up the list by half its height, held still before it lifts (no fling): the list scrolls down. */
	static void dragUp(ListView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() * 0.8f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Each of the 10 moves lifts the finger by a twentieth of the height, which is half in
			// all: from 0.8 to 0.3 of the height.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y -= list.getHeight() / 20f, 0));
		}
		// This move comes 500 ms after the last one (t + 200 to t + 700), so the list tracks no
		// velocity on lift.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 720, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Waits for the list row of the inventory (scrolling down to further pages as needed), clicks it and returns the details screen. */
	static InventoryDetailsActivity openRow(Activity lists, int id) {
		ListView list = lists.findViewById(R.id.listview_inventory);
		// An array so the lambda can hand back the position it found.
		int[] position = { -1 };
		waitFor(() -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object row = list.getAdapter().getItem(i);
				// ImageAndText rows give the ID as a string and ActiveAuction rows as a number, so
				// both sides are compared as strings.
				if ((row instanceof ImageAndText ? ((ImageAndText) row).getInvID() : "" + ((ActiveAuction) row).InventoryID).equals("" + id)) {
					position[0] = i;
					return true;
				}
			}
			// Drags only when rows are laid out and the count is a whole number of 20-row pages.
			// At 20 the drag brings page two; a count such as 25 stops dragging.
			if (list.getChildCount() > 0 && list.getAdapter().getCount() % 20 == 0) {
				dragUp(list);
			}
			return false;
		});
		// If no row matched, waitFor has already thrown, so the position is never -1 here.
		list.performItemClick(null, position[0], 0);
		return next(lists, InventoryDetailsActivity.class);
	}

	static InventoryDetailsActivity openFromInventoryList(int id) {
		return openRow(tab(loginNora(), 1, InventoryListActivity.class), id);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsShowTheInventoryAndBackReturnsItsFirstThumbnail() {
		InventoryDetailsActivity details = openFromInventoryList(1001);
		assertEquals("2011", text(details, R.id.obj_detail_year));
		assertEquals("Chevrolet / Silverado 1500", text(details, R.id.obj_detail_info));
		assertEquals("1GCXK2DE8BD393452", text(details, R.id.obj_detail_vin_value));
		assertEquals("1001", text(details, R.id.obj_detail_inv_value));
		// a new inventory can't be deactivated
		assertEquals(View.GONE, details.findViewById(R.id.btn_deactivate_inventory).getVisibility());

		// editing: the form's photo box opens this screen for the photos only
		details.findViewById(R.id.btn_edit_inventory).performClick();
		NewInventoryActivity form = next(details, NewInventoryActivity.class);
		assertEquals("3", text(form, R.id.photos_count));
		form.findViewById(R.id.btn_box).performClick();
		InventoryDetailsActivity photos = next(form, InventoryDetailsActivity.class);
		assertEquals("Add/Edit Photos", text(photos, R.id.details));
		assertEquals("Done", text(photos, R.id.btn_details_back));
		photos.findViewById(R.id.btn_add_photos_from_cam).performClick();
		// The dialog shows only once the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Image Upload", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(View.GONE, photos.findViewById(R.id.btn_edit_inventory).getVisibility());
		assertEquals(3, ((ViewGroup) photos.findViewById(R.id.gridview)).getChildCount());

		// Back is pressed on the first details screen, not the photos one. Its result carries the
		// image count and the first photo's thumbnail URL.
		details.findViewById(R.id.btn_details_back).performClick();
		Intent result = shadowOf(details).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		assertEquals(3, result.getIntExtra("ImageCount", -1));
		// The URL is the assertion message, so a failure shows the actual value.
		assertTrue(result.getStringExtra("thumbUrl"), result.getStringExtra("thumbUrl").contains("pid=5001&TM=1&T=96"));
		assertTrue(details.isFinishing());
	}

	@Test
	public void activeInventoryIsDeactivatedOnTheServer() {
		InventoryDetailsActivity details = openRow(tab(loginNora(), 5, InventoryListCurrentAuctionsActivity.class), 1026);
		// The same status that inventoryIds(101, 1) lists as current auctions.
		assertEquals("1", server.inventory(1026).get("StatusID"));
		details.findViewById(R.id.btn_deactivate_inventory).performClick();
		waitFor(details::isFinishing);
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertEquals("3", server.inventory(1026).get("StatusID"));
		// Once deactivated, the inventory is gone from that list.
		assertTrue(server.inventoryIds(101, 1).indexOf(1026) < 0);
	}
}
