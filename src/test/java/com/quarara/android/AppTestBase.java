package com.quarara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarara.stub.AuctionServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Starts the stand-in server, logs in through LoginActivity and waits for the app's background requests. */
@RunWith(AppTestBase.Runner.class)
public abstract class AppTestBase {
	/**
	 * Android's sandbox would take org.apache.http's SSL classes from android-all, an older API than the
	 * HttpClient the app runs with (a device has one whole copy): all of org.apache.http comes from the classpath.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Builds on the default configuration, so every other package keeps Robolectric's
			// usual handling; only classes under this prefix come from the test classpath.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}

	protected AuctionServer server;

	@Before
	public void startServer() throws Exception {
		server = AuctionServer.start();
		// Reset runs before every test because tests change server state, such as a deactivated
		// inventory or expired tokens.
		server.reset();
	}

	/** Robolectric makes a new application for each test; the image loader is one for the JVM: each app sets it up anew. */
	@After
	public void releaseImageLoader() {
		ImageLoader.getInstance().destroy();
	}

	/** Idles the main looper while the AsyncTasks run, until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is checked after the condition, so a condition that already holds returns
		// without sleeping, and one last check always runs after the deadline has passed.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Results that the AsyncTasks post to the main looper only run when it is idled. So
			// waitFor(() -> true) just idles the looper once.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// Gives the background threads time to get their answers between two idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the activity to start another one, checks its class and starts it. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// Peek waits without taking the intent. The get below removes it, so a later call sees the
		// next started activity, not this one.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The intent is passed on so the new activity gets its extras.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Robolectric's TabHost keeps each tab's Intent and starts no activity: this starts the current tab's
	 * activity with the TabsActivity as its parent, as the framework's LocalActivityManager does.
	 */
	protected static <T extends Activity> T currentTab(TabsActivity tabs, Class<T> type) {
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Without a parent, getParent() in the tab's activity would not reach the tabs.
		shadowOf(activity).setParent(tabs);
		return activity;
	}

	protected static LoginActivity typeLogin(String email, String password) {
		return typeLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password);
	}

	/** Types the account into the login screen and presses the button, as a seller would. */
	protected static LoginActivity typeLogin(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.email)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/** Logs in and returns the main screen that the login opens. */
	protected static TabsActivity login(String email, String password) {
		// The wait inside next covers the login request's round trip.
		TabsActivity tabs = next(typeLogin(email, password), TabsActivity.class);
		assertNotNull(tabs);
		return tabs;
	}

	protected static TabsActivity loginNora() {
		return login("nora@northgate.example", "north-2024");
	}
}
