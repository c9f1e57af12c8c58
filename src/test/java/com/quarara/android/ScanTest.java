package com.quarara.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.quarara.android.tools.CameraPreview;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

/** Barcode scan: a VIN barcode seen by the camera goes into the search or into the new-inventory form. */
public class ScanTest extends AppTestBase {

	/** Touches the Scan tab, which opens the scanner over the tabs. */
	private static CameraScanActivity scanTab(TabsActivity tabs) {
		// Clicking the tab's indicator view is what a touch on the tab does; the tab is found by
		// its tag "Scan", so renaming that tag breaks every scan test.
		shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("Scan")).getIndicatorAsView().performClick();
		return next(tabs, CameraScanActivity.class);
	}

	/**
	 * The camera's surface appears and the camera delivers one preview frame (NV21, whose first plane is the
	 * grey Y800 image) of its preview size showing the barcode, black on white.
	 */
	private static void showBarcode(CameraScanActivity scanner, String text, BarcodeFormat format) throws Exception {
		// The CameraPreview must stay the first child of the cameraPreview frame.
		CameraPreview preview = (CameraPreview) ((FrameLayout) scanner.findViewById(R.id.cameraPreview)).getChildAt(0);
		FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// The fake holder does not report a surface by itself, so every callback is told here; the
		// preview starts the camera from surfaceCreated.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Read by field name, so renaming mCamera in the activity breaks this helper.
		Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The barcode leaves 40 pixels on each side and takes a third of the height. For a 640x480
		// preview it is 560x160, placed at (40, 160).
		BitMatrix bars = new MultiFormatWriter().encode(text, format, size.width - 80, size.height / 3);
		// NV21 is a full-size Y plane plus a half-size interleaved VU plane. For 640x480 that is
		// 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 0xFF is white in the Y plane; the chroma bytes are filled too but carry no picture.
		Arrays.fill(frame, (byte) 0xFF);
		int left = (size.width - bars.getWidth()) / 2, top = (size.height - bars.getHeight()) / 2;
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				if (bars.get(x, y)) {
					// The Y plane is row-major with size.width bytes per row; 0 is black.
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		// A decoded frame stops the preview, so one frame is enough and a second would not be
		// read.
		assertFalse(shadowOf(camera).isPreviewing());
	}

	@Test
	public void vinBarcodeScannedFromTabsIsSearched() throws Exception {
		CameraScanActivity scanner = scanTab(loginNora());
		// a car's Code 39 VIN label often leads with an extra character ("I" for import): the scanner drops it
		showBarcode(scanner, "I1N4D9PCF6JP083248", BarcodeFormat.CODE_39);
		assertTrue(scanner.isFinishing());
		SearchActivity search = next(scanner, SearchActivity.class);
		// The leading "I" is gone from the 18-character label text.
		assertEquals("1N4D9PCF6JP083248", ((EditText) search.findViewById(R.id.enter_vin_inv)).getText().toString());
		// The back button is shown when the search screen is opened by the scanner.
		assertTrue(search.findViewById(R.id.btn_search_back).isShown());
		search.findViewById(R.id.btn_search).performClick();
		SearchTest.results(search, "1N4D9PCF6JP083248", 1002);
	}

	@Test
	public void vinBarcodeScannedFromNewInventoryFillsTheForm() throws Exception {
		HomeActivity home = currentTab(loginNora(), HomeActivity.class);
		home.findViewById(R.id.btn_add_your_vehicle).performClick();
		NewInventoryActivity form = next(home, NewInventoryActivity.class);
		form.findViewById(R.id.btn_camera_scanner).performClick();
		// The form starts the scanner for a result, which Robolectric does not run, so the scanner
		// is built from that same Intent.
		Intent scan = shadowOf(form).getNextStartedActivity();
		CameraScanActivity scanner = Robolectric.buildActivity(CameraScanActivity.class, scan).setup().get();
		showBarcode(scanner, "1HGCV1F39LA000123", BarcodeFormat.CODE_128);
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		// From the form the scanner returns its VIN as a result instead of opening a screen.
		assertNull(shadowOf(scanner).getNextStartedActivity());
		// Hands the result back as Android would, under the form's own request Intent.
		shadowOf(form).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		assertEquals("1HGCV1F39LA000123", ((EditText) form.findViewById(R.id.input_vin)).getText().toString());
		// the form then asks the server what the VIN tells
		EditText year = form.findViewById(R.id.input_year);
		// The year arrives later, from the server's answer.
		waitFor(() -> year.getText().toString().equals("2020"));
		// Filling the form stores nothing: the server has no inventory 3003.
		assertNull(server.inventory(3003));
	}

	@Test
	public void enterManuallyBackAndLightWithoutFlash() {
		TabsActivity tabs = loginNora();
		CameraScanActivity scanner = scanTab(tabs);
		// With the default camera settings, which offer a flash, the light button is enabled.
		assertTrue(scanner.findViewById(R.id.btn_turn_light).isEnabled());
		scanner.findViewById(R.id.btn_enter_manually).performClick();
		assertTrue(scanner.isFinishing());
		SearchActivity search = next(scanner, SearchActivity.class);
		assertEquals("", ((EditText) search.findViewById(R.id.enter_vin_inv)).getText().toString());
		search.findViewById(R.id.btn_search_back).performClick();
		assertTrue(search.isFinishing());

		scanner = scanTab(tabs);
		scanner.findViewById(R.id.btn_back_main_menu).performClick();
		assertTrue(scanner.isFinishing());
		// Back from the scanner only closes it and opens nothing.
		assertNull(shadowOf(scanner).getNextStartedActivity());

		// from the form, "enter manually" goes back to the form's own VIN field
		scanner = Robolectric.buildActivity(CameraScanActivity.class,
				new Intent(tabs, CameraScanActivity.class).putExtra("from_activity", "NewInventoryActivity")).setup().get();
		scanner.findViewById(R.id.btn_enter_manually).performClick();
		assertTrue(scanner.isFinishing());
		assertNull(shadowOf(scanner).getNextStartedActivity());

		// a camera whose only flash mode is "off"; Robolectric keeps camera 0's settings, so they are put back
		Camera probe = Camera.open();
		Camera.Parameters settings = probe.getParameters();
		probe.release();
		String flashModes = settings.get("flash-mode-values");
		settings.set("flash-mode-values", Camera.Parameters.FLASH_MODE_OFF);
		try {
			View light = scanTab(tabs).findViewById(R.id.btn_turn_light);
			assertFalse(light.isEnabled());
		} finally {
			// Restored in finally so a failed assertion does not leave the flash missing for later
			// tests.
			settings.set("flash-mode-values", flashModes);
		}
	}
}
