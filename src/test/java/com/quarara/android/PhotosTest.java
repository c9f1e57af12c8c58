/*
 * Tests photo handling under Robolectric: the details screen's draggable grid, taking photos
 * through a shadowed camera, picking from a media store the test fills, uploads to the test
 * server, and cancelling them. Two shadows apply to every test here. ParcellingContext passes a
 * copy of each started service Intent, and JpegCamera answers takePicture with a small encoded
 * JPEG. Uploads never run on their own: runUploads drains the service Intents a screen started and
 * runs each through the upload service before the grid or the server is checked. Results between
 * screens are handed over by hand with done.
 */
package com.quarara.android;

import static com.quarara.android.DetailsTest.openFromInventoryList;
import static com.quarara.android.DetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;

import com.quarara.android.tools.IntentServiceUploadPhotos;
import com.quarara.android.views.DraggableGridView;
import com.quarara.stub.AuctionServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContextImpl;

/** Photos: the details grid (tap, drag, delete), uploads from the camera and the gallery, a new inventory's photos, cancel. */
@Config(shadows = { PhotosTest.JpegCamera.class, PhotosTest.ParcellingContext.class })
public class PhotosTest extends AppTestBase {

	/** Android hands a started service a copy of the Intent (it crosses processes); Robolectric keeps the caller's object. */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class ParcellingContext extends ShadowContextImpl {
		@Implementation
		@Override
		protected ComponentName startService(Intent service) {
			// The copy is passed to the super call, so the Intent that getNextStartedService later
			// returns is the copy.
			return super.startService(new Intent(service));
		}
	}

	/** The stand-in camera: Robolectric's, giving a real JPEG where it gives no bytes. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * The Camera this shadow belongs to, handed to the callback as its camera argument.
		 */
		@RealObject
		private Camera camera;

		@Implementation
		@Override
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// Only the jpeg callback runs, at once and on the caller's thread; the shutter and raw
			// callbacks are not called.
			jpeg.onPictureTaken(image("jpg"), camera);
		}
	}

	static byte[] image(String format) {
		// Encodes a 64 by 48 RGB image, all black because a new BufferedImage starts zero-filled,
		// in the ImageIO format given, such as jpg or png. An IOException is wrapped unchecked.
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), format, out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Puts photos (real PNG files) into the device's media store, as the gallery app would; returns their file names. */
	static Set<String> galleryHolds(String... names) throws IOException {
		Set<String> files = new HashSet<String>();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (String name : names) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			values.put(MediaStore.Images.Media.IS_PENDING, 0);
			// The insert returns only a Uri, so the row is queried back for its DATA column, the
			// file path the media store assigned.
			Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			// Assumes the insert produced a row; the path read from it becomes the file written
			// below.
			row.moveToFirst();
			File file = new File(row.getString(0));
			row.close();
			// The test writes the file itself, creating the folder first, so the row points at a
			// real PNG.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), image("png"));
			// Only names are returned, because uploaded photos are compared by file name.
			files.add(file.getName());
		}
		return files;
	}

	/** Chooses "Take photo" (0) or "Choose from gallery" (1) in the dialog just shown and starts the screen it opens. */
	static <T extends Activity> T choose(Activity from, int item, Class<T> type, int available) {
		// Index 0 takes photos and 1 picks from the gallery. The started screen must carry
		// available_selection equal to the number of photos still allowed, for example 17 when 3
		// of 20 are stored; -1 means the extra was missing.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		T screen = next(from, type);
		assertEquals(available, screen.getIntent().getIntExtra("available_selection", -1));
		return screen;
	}

	/** Checks the album's photos in AlbumsLIstActivity and presses Select; the result goes back to the screen that asked. */
	static void pickFromGallery(Activity from, AlbumsLIstActivity albums, int count) {
		AbsListView list = albums.findViewById(R.id.directoryList);
		// Idling lets the album list load before the image count is read; that count must equal
		// the number of photos to pick.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(String.valueOf(count), text(albums, R.id.numberOfImages));
		// The first album is opened, which in these tests holds the images galleryHolds added.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AbsListView grid = albums.findViewById(R.id.multi_selection_grid);
		shadowOf(Looper.getMainLooper()).idle();
		// The first count cells are selected by position.
		for (int i = 0; i < count; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		done(from, albums, R.id.selectBtn);
	}

	/** Runs each upload the screen asked for through IntentServiceUploadPhotos' onHandleIntent, then ends the service. */
	static void runUploads(Activity from) {
		List<IntentServiceController<IntentServiceUploadPhotos>> services = new ArrayList<>();
		// Drains every started service Intent in order, and each one must target
		// IntentServiceUploadPhotos.
		for (Intent upload; (upload = shadowOf(from).getNextStartedService()) != null;) {
			assertEquals(IntentServiceUploadPhotos.class.getName(), upload.getComponent().getClassName());
			// create followed by handleIntent runs onHandleIntent for this Intent synchronously,
			// before the next Intent is read.
			services.add(Robolectric.buildIntentService(IntentServiceUploadPhotos.class, upload).create().handleIntent());
		}
		// Each service is destroyed only after every Intent has been handled.
		services.forEach(IntentServiceController::destroy);
	}

	/** Upload more, Take photo: takes the photos with the stand-in camera; the camera screen stays open. */
	static ImageCaptureActivity takePhotos(InventoryDetailsActivity details, int available, int count) {
		details.findViewById(R.id.btn_upload_more_photos).performClick();
		ImageCaptureActivity camera = choose(details, 0, ImageCaptureActivity.class, available);
		for (int i = 0; i < count; i++) {
			camera.findViewById(R.id.capture).performClick();
		}
		// The counter shows taken over allowed, for example 3/17 after three captures with 17
		// slots free.
		assertEquals(count + "/" + available, text(camera, R.id.count));
		return camera;
	}

	/** Done on a screen started for a result: the result goes back to the screen that started it. */
	static void done(Activity from, Activity screen, int button) {
		screen.findViewById(button).performClick();
		assertTrue(screen.isFinishing());
		// The screen's own getIntent serves as the request Intent, and the result Intent is passed
		// on without parcelling.
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	static List<Integer> photoIds(AuctionServer server, int inventory) {
		List<Integer> ids = new ArrayList<Integer>();
		// IDs come in the server's order, so equality checks also verify the order left by a drag.
		for (AuctionServer.Photo photo : server.photos(inventory)) {
			ids.add(photo.id);
		}
		return ids;
	}

	/** A finger on the grid: down on one cell, held for a long press or not, moved to another cell and lifted. */
	static void gesture(View grid, View from, View to, boolean longPress) {
		long t = SystemClock.uptimeMillis();
		// All events share downTime t, and the touches land 20 px inside each cell's top-left
		// corner.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 20, from.getTop() + 20, 0));
		if (longPress) {
			// Idling past the long-press timeout plus 50 ms lets the posted long press fire and
			// start a drag; without it, a down and up on the same cell is a tap.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		}
		// The move and up are stamped 600 and 700 ms after the down.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, to.getLeft() + 20, to.getTop() + 20, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, to.getLeft() + 20, to.getTop() + 20, 0));
	}

	static DraggableGridView gridOf(InventoryDetailsActivity details, int photos) {
		DraggableGridView grid = details.findViewById(R.id.gridview);
		// Ready once there is one cell per photo and the last cell has both its children; the
		// second child is the delete button used below.
		waitFor(() -> grid.getChildCount() == photos && ((ViewGroup) grid.getChildAt(photos - 1)).getChildCount() == 2);
		return grid;
	}

	@Test
	public void gridOpensReordersAndDeletesPhotos() {
		InventoryDetailsActivity details = openFromInventoryList(1001);
		DraggableGridView grid = gridOf(details, 3);

		// A tap on the second cell opens the full image at that position, shown as 2 of 3.
		gesture(grid, grid.getChildAt(1), grid.getChildAt(1), false);
		FullImageActivity full = next(details, FullImageActivity.class);
		assertEquals("2 of 3", text(full, R.id.details));

		// Dragging the first cell to the third moves photo 5001 to the end, so the server's order
		// becomes 5002, 5003, 5001.
		gesture(grid, grid.getChildAt(0), grid.getChildAt(2), true);
		waitFor(() -> photoIds(server, 1001).equals(List.of(5002, 5003, 5001)));

		((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
		// The confirmation is for the first cell's delete button, which after the drag is photo
		// 5002.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete this photo?", shadowOf(confirm).getMessage());
		// Here the negative button confirms the delete; the grid drops to two cells and the server
		// keeps 5003 and 5001.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> grid.getChildCount() == 2);
		assertEquals(List.of(5003, 5001), photoIds(server, 1001));
	}

	@Test
	public void photosFromCameraAndGalleryAreUploadedAndShown() throws IOException {
		InventoryDetailsActivity details = openFromInventoryList(1001);
		DraggableGridView grid = gridOf(details, 3);

		// Three stored photos leave 17 of the 20 allowed; three are taken.
		ImageCaptureActivity camera = takePhotos(details, 17, 3);
		// The preview opens the last photo taken. Deleting it through the first menu item leaves 2
		// of 2, and the camera counter follows with 2/17.
		camera.findViewById(R.id.img_preview).performClick();
		FullImageTempActivity review = next(camera, FullImageTempActivity.class);
		assertEquals("3 of 3", text(review, R.id.details));
		review.findViewById(R.id.btn_fullimage_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("2 of 2", text(review, R.id.details));
		done(camera, review, R.id.btn_fullimage_close);
		assertEquals("2/17", text(camera, R.id.count));
		done(details, camera, R.id.btn_done);
		runUploads(details);
		// The 3 stored photos plus 2 uploads make 5 cells.
		assertEquals(5, grid.getChildCount());

		Set<String> gallery = galleryHolds("gallery.png");
		details.findViewById(R.id.btn_upload_more_photos).performClick();
		// Five stored photos leave 15 allowed, and one gallery image is picked.
		pickFromGallery(details, choose(details, 1, AlbumsLIstActivity.class, 15), 1);
		runUploads(details);
		assertEquals(6, grid.getChildCount());

		List<AuctionServer.Photo> photos = server.photos(1001);
		assertEquals(6, photos.size());
		// The last three entries are the new uploads, and each must have content.
		for (AuctionServer.Photo photo : photos.subList(3, 6)) {
			assertTrue(photo.fileName, photo.size > 0);
		}
		// The gallery upload keeps the file name the media store gave it.
		assertEquals(gallery, Set.of(photos.get(5).fileName));
	}

	@Test
	public void anInventoryHoldsAtMostTwentyPhotos() {
		InventoryDetailsActivity details = openFromInventoryList(1001);
		DraggableGridView grid = gridOf(details, 3);
		// Uses all 17 free slots, after which the capture button is disabled.
		ImageCaptureActivity camera = takePhotos(details, 17, 17);
		assertFalse(camera.findViewById(R.id.capture).isEnabled());
		done(details, camera, R.id.btn_done);
		runUploads(details);
		assertEquals(20, grid.getChildCount());
		assertEquals(20, server.photos(1001).size());

		details.findViewById(R.id.btn_upload_more_photos).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// At 20 photos, Upload more shows this refusal instead of the choice dialog.
		assertEquals("You can not add more than 20 photos", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void newInventoryPhotosAreUploadedOnceItIsAdded() throws IOException {
		HomeActivity home = currentTab(loginNora(), HomeActivity.class);
		home.findViewById(R.id.btn_add_your_vehicle).performClick();
		NewInventoryActivity form = next(home, NewInventoryActivity.class);

		Set<String> gallery = galleryHolds("front.png", "rear.png");
		form.findViewById(R.id.btn_box).performClick();
		AddPhotosActivity photos = next(form, AddPhotosActivity.class);
		photos.findViewById(R.id.btn_add_photos_from_cam).performClick();
		// A new inventory has no photos yet, so all 20 are allowed.
		pickFromGallery(photos, choose(photos, 1, AlbumsLIstActivity.class, 20), 2);
		assertEquals(2, ((AbsListView) photos.findViewById(R.id.gridview_add_photos)).getAdapter().getCount());
		done(form, photos, R.id.btn_add_photos_back);
		// Until the save, the form shows only the number of chosen photos.
		assertEquals("2", text(form, R.id.photos_count));

		fillForm(form);
		form.findViewById(R.id.btn_save_new_inv).performClick();
		// The upload service starts only after Save, so the test waits for it before draining.
		waitFor(() -> shadowOf(form).peekNextStartedService() != null);
		runUploads(form);
		Set<String> uploaded = new HashSet<String>();
		server.photos(3003).forEach(photo -> uploaded.add(photo.fileName));
		// The new inventory is 3003, and its photos must be exactly the two gallery files, by
		// name.
		assertEquals(gallery, uploaded);
	}

	/** The form's required fields, on the decoded VIN. */
	private static void fillForm(NewInventoryActivity form) {
		((EditText) form.findViewById(R.id.input_vin)).setText("1HGCV1F39LA000123");
		// The year appears once the server has decoded the VIN, as on the add form.
		waitFor(() -> text(form, R.id.input_year).equals("2020"));
		Object[] texts = { R.id.input_model, "Accord", R.id.editOdometer, "42000", R.id.input_engine, "1.5L I4", R.id.input_drive, "FWD",
				R.id.input_fueltype, "Gasoline" };
		for (int i = 0; i < texts.length; i += 2) {
			((EditText) form.findViewById((Integer) texts[i])).setText((String) texts[i + 1]);
		}
		// Position 1 is set in every spinner without reading its label, since only the photos are
		// checked afterwards.
		for (int spinner : new int[] { R.id.spin_type, R.id.spinnerRunningCondition, R.id.spinnerType, R.id.spinnerStatus, R.id.spin_facility,
				R.id.spin_transm, R.id.spinnerTitleState, R.id.spinnerTitileType, R.id.spinnerSaleCategory }) {
			((Spinner) form.findViewById(spinner)).setSelection(1);
		}
		form.findViewById(R.id.buyerTypesString).performClick();
		AlertDialog buyers = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(buyers).clickOnItem(0);
		buyers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs main-looper tasks delayed by up to four seconds before Save is pressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
	}

	@Test
	public void uploadIsCancelledFromItsNotificationOrWhenWifiDrops() {
		loginNora();
		Context app = RuntimeEnvironment.getApplication();
		// Creating the service posts a notification, and the content intent of the first one opens
		// the cancel dialog.
		IntentServiceController<IntentServiceUploadPhotos> service = Robolectric.buildIntentService(IntentServiceUploadPhotos.class).create();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// getSavedIntent gives the Intent inside the PendingIntent, so the dialog is built as the
		// notification would start it.
		Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		CancelIntentServiceDialog dialog = Robolectric.buildActivity(CancelIntentServiceDialog.class, open).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to cancel uploading?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming stops the upload service and finishes the dialog.
		assertEquals(IntentServiceUploadPhotos.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(dialog.isFinishing());
		service.destroy();

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the connectivity broadcast makes the app start
		// CancelIntentServiceDialog again.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CancelIntentServiceDialog.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
