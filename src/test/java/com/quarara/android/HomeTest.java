package com.quarara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;

/** The home tab after log in — the seller's logo and its four buttons. */
public class HomeTest extends AppTestBase {

	@Test
	public void homeShowsLogoAndItsButtonsLeadOn() {
		TabsActivity tabs = loginNora();
		HomeActivity home = currentTab(tabs, HomeActivity.class);

		// the logo comes from the seller's auction site (WebsiteID 21); a failed load leaves the XML placeholder
		ImageView logo = home.findViewById(R.id.logo_ibidsmart);
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);

		assertStarts(home, R.id.btn_add_your_vehicle, NewInventoryActivity.class);
		assertStarts(home, R.id.btn_search_for_vehicle, SearchActivity.class);

		home.findViewById(R.id.btn_view_my_inventory).performClick();
		// This button switches the tab in place and starts no activity. currentTab checks which
		// activity the tab would start.
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		currentTab(tabs, InventoryListActivity.class);
		home.findViewById(R.id.btn_view_current_auctions).performClick();
		assertEquals(5, tabs.getTabHost().getCurrentTab());
		currentTab(tabs, InventoryListCurrentAuctionsActivity.class);
	}

	/**
	 * No wait: the click must start the activity at once. Taking the intent leaves the next
	 * button's check its own intent.
	 */
	private static void assertStarts(HomeActivity home, int button, Class<?> type) {
		home.findViewById(button).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertTrue(intent != null);
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}
}
