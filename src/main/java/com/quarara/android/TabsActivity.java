/*
 * Builds the main tab bar with one tab per screen, each showing its activity. The Scan tab's
 * indicator gets its own click handler, so a tap opens the scanner as a separate activity with a
 * "from_activity" marker. switchTab lets other code select a tab by its position in the order they
 * are added.
 */
package com.quarara.android;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

public class TabsActivity extends TabActivity {

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabs);
		tabHost = getTabHost();

		final Intent scanIntent = new Intent(this, CameraScanActivity.class);
		scanIntent.putExtra("from_activity", "TabsActivity");

		addTab("Home", new Intent(this, HomeActivity.class));
		addTab("Inventory", new Intent(this, InventoryListActivity.class));
		addTab("Search", new Intent(this, SearchActivity.class));
		View scanTab = addTab("Scan", scanIntent);
		addTab("Profile", new Intent(this, ProfileActivity.class));
		addTab("Auctions", new Intent(this, InventoryListCurrentAuctionsActivity.class));

		// the scanner opens over the tabs, it finishes itself when done
		scanTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(scanIntent);
			}
		});
	}

	/**
	 * Returns the indicator view so a caller can attach its own handler; the title also serves as
	 * the tab's tag.
	 */
	private View addTab(String title, Intent intent) {
		TextView indicator = (TextView) getLayoutInflater().inflate(R.layout.tab_bg, null);
		indicator.setText(title);
		tabHost.addTab(tabHost.newTabSpec(title).setIndicator(indicator).setContent(intent));
		return indicator;
	}

	/**
	 * Indices follow the addTab order: 0 is Home and 5 is Auctions.
	 */
	public void switchTab(int index) {
		tabHost.setCurrentTab(index);
	}
}
