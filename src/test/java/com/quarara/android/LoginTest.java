/*
 * Tests logging in and the profile tab against the server. Each test types credentials into
 * LoginActivity, follows the activities it starts, and reads the profile fields, the saved token,
 * the image cache and the stored preferences. URLS.DOMAIN and the application object hold state
 * that a login sets, so checks read them right after the login they belong to. assertRefused
 * resets the toast shadow after each attempt, so the next one waits for its own message.
 */
package com.quarara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarara.android.constants.URLS;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, its refusals, the token refresh, and the profile tab with its cache and log out. */
public class LoginTest extends AppTestBase {

	@Test
	public void eachSellerSeesOwnProfileAndPrefixPicksServer() {
		checkProfile(login("nora@northgate.example", "north-2024"), "nora@northgate.example Nora Quill Northgate Motors PRODUCTION");
		assertEquals("https://api.vendor.example", URLS.DOMAIN);
		checkProfile(login("sam@southbay.example", "south-2024"), "sam@southbay.example Sam Rivers Southbay Auto Sales PRODUCTION");
		// The part before # picks the sandbox server and is left out of the shown user name.
		// URLS.DOMAIN is static and follows the latest login.
		checkProfile(login("de#sam@southbay.example", "south-2024"), "sam@southbay.example Sam Rivers Southbay Auto Sales de-SANDBOX");
		assertEquals("https://de-api.vendor.example", URLS.DOMAIN);
		// the lookups came with the login: the inventory list reads status 7 as New
		assertEquals("New", ((IBSapplication) context()).getStatusById("7"));
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() {
		// A password of a single space gets the empty-field message, so blank input counts as
		// empty.
		assertRefused(typeLogin("nora@northgate.example", "south-2024"), R.string.incorrect_login_pass);
		assertRefused(typeLogin("nora@northgate.example", " "), R.string.toast_text_empty);
		assertRefused(typeLogin("", "north-2024"), R.string.toast_text_empty);
	}

	@Test
	public void outdatedTokenIsRefreshedAndTheRequestSucceeds() {
		TabsActivity tabs = loginNora();
		String oldToken = ((IBSapplication) context()).readSavedToken();
		// After expireTokens the server refuses the saved token. The list can only fill if the app
		// gets a new token and retries, which the changed token then confirms.
		server.expireTokens();
		tabs.getTabHost().setCurrentTabByTag("Inventory"); // Robolectric's TabHost keeps no tab views to click
		InventoryListActivity list = currentTab(tabs, InventoryListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listview_inventory);
		waitFor(() -> rows.getAdapter().getCount() >= 20);
		assertNotEquals(oldToken, ((IBSapplication) context()).readSavedToken());
	}

	@Test
	public void profileShowsCacheSizeAndClearEmptiesIt() {
		TabsActivity tabs = loginNora();
		// the home tab loads the seller's logo into the image cache
		ImageView logo = (ImageView) currentTab(tabs, HomeActivity.class).findViewById(R.id.logo_ibidsmart);
		waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
		File[] cached = StorageUtils.getCacheDirectory(context()).listFiles();
		// The logo is the only file in the cache at this point.
		assertEquals(1, cached.length);
		ProfileActivity profile = profileTab(tabs);
		TextView cache = (TextView) profile.findViewById(R.id.cache_value);
		// The profile shows whole kilobytes by integer division, for example 5000 bytes shows 4
		// KB. The check below that the file holds at least 1024 bytes rules out a pass on 0 KB.
		waitFor(() -> cache.getText().toString().equals(cached[0].length() / 1024 + " KB"));
		assertTrue(cached[0].length() >= 1024);
		profile.findViewById(R.id.btn_clear).performClick();
		waitFor(() -> cache.getText().toString().equals("0 KB"));
		assertEquals(0, StorageUtils.getCacheDirectory(context()).listFiles().length);
	}

	@Test
	public void logOutLeadsBackToLoginWithTheFieldsRemembered() {
		// Ticking remember me before login is what brings the fields back after log out, # prefix
		// included.
		LoginActivity login = remember(Robolectric.buildActivity(LoginActivity.class).setup().get(), true);
		ProfileActivity profile = profileTab(next(typeLogin(login, "de#sam@southbay.example", "south-2024"), TabsActivity.class));
		profile.findViewById(R.id.btn_logout).performClick();
		LoginActivity again = next(profile, LoginActivity.class);
		assertEquals("de#sam@southbay.example", text(again, R.id.email));
		assertEquals("south-2024", text(again, R.id.password));
		assertTrue(((CheckBox) again.findViewById(R.id.chbx_remember_me)).isChecked());
	}

	@Test
	public void anUntickedBoxLeavesTheFieldsEmptyNextTime() {
		loginNora();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Joining the two fields checks that both are empty when the box was not ticked.
		assertEquals("", text(again, R.id.email) + text(again, R.id.password));
		// what the app keeps stays on the device: no backups
		assertEquals(0, context().getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
	}

	private static LoginActivity remember(LoginActivity login, boolean checked) {
		((CheckBox) login.findViewById(R.id.chbx_remember_me)).setChecked(checked);
		return login;
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ProfileActivity profileTab(TabsActivity tabs) {
		tabs.getTabHost().setCurrentTabByTag("Profile");
		return currentTab(tabs, ProfileActivity.class);
	}

	private void checkProfile(TabsActivity tabs, String shown) {
		ProfileActivity profile = profileTab(tabs);
		assertEquals(shown, text(profile, R.id.user_name_value) + " " + text(profile, R.id.first_name_value) + " "
				+ text(profile, R.id.last_name_value) + " " + text(profile, R.id.company_name_value) + " "
				+ text(profile, R.id.environment_value));
	}

	private void assertRefused(LoginActivity login, int message) {
		waitFor(() -> context().getString(message).equals(ShadowToast.getTextOfLatestToast()));
		// No activity was started, so a refused login stays on the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		// Clearing the latest toast stops the next attempt from matching this one's message.
		ShadowToast.reset();
	}
}
