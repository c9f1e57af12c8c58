/*
 * Starts the app the way a launcher does. It asks the package manager which activity answers a
 * MAIN/LAUNCHER intent for this package and checks that it is TabsActivity. It then builds that
 * activity from the same intent. A user who has not logged in lands on the Home tab, which must
 * hand over to the login screen.
 */
package com.quarara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app's start as its host does it: the manifest's launcher activity. Also the README's start command. */
public class StartTest extends AppTestBase {

	@Test
	public void launcherSendsNewUserToLogin() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) reads only the first match and throws if the manifest declares no launcher
		// activity.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		assertEquals(TabsActivity.class.getName(), launcher.activityInfo.name);
		TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, main).setup().get();
		HomeActivity home = currentTab(tabs, HomeActivity.class);
		LoginActivity login = next(home, LoginActivity.class);
		assertTrue(login.findViewById(R.id.btn_login).isShown());
		// This goes to the test run's standard output, so the started activity and the screen it
		// shows can be read there.
		System.out.println("Started " + launcher.activityInfo.name + ", which shows " + login.getClass().getSimpleName());
	}
}
