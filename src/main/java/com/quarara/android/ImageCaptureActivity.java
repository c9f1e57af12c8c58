/*
 * Lets the user take camera photos one at a time, up to the limit in the "available_selection"
 * extra, saving each JPEG to a temp file and keeping the file paths in listLinksPhoto. The camera
 * is opened with a fresh preview in onResume and released in onPause, so it is held only while the
 * screen is in front. Tapping the thumbnail opens FullImageTempActivity with the paths, and an OK
 * answer from it replaces the list. Done returns the paths as the result. update() redraws the
 * count, the thumbnail and the capture button after every change.
 */
package com.quarara.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnobex.android.utils.LOG;
import com.quarara.android.tools.CameraPreview;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes up to "available_selection" photos with the camera and returns their paths as "listLinksPhoto"
 */
public class ImageCaptureActivity extends Activity implements View.OnClickListener {

	private static final int REQUEST_CODE_REVIEW = 0;
	private ArrayList<String> listLinksPhoto = new ArrayList<String>();
	private int availableSelection;
	private Camera mCamera;
	private FrameLayout preview;
	private View btnCapture;
	private ImageView imgPreview;
	private TextView textCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_capture);
		// With no extra the limit is 0, so update() disables capture from the start.
		availableSelection = getIntent().getIntExtra("available_selection", 0);
		preview = (FrameLayout) findViewById(R.id.layout);
		btnCapture = findViewById(R.id.capture);
		imgPreview = (ImageView) findViewById(R.id.img_preview);
		textCount = (TextView) findViewById(R.id.count);
		btnCapture.setOnClickListener(this);
		imgPreview.setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);
		update();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCamera = Camera.open();
		// A new preview is built on each resume because onPause removes it and releases the camera
		// it wraps.
		preview.addView(new CameraPreview(this, mCamera, null, null));
	}

	@Override
	protected void onPause() {
		super.onPause();
		preview.removeAllViews();
		mCamera.release();
		mCamera = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.capture:
				// Stays disabled until the picture callback calls update(), so a second tap cannot
				// call takePicture while a shot is in progress.
				btnCapture.setEnabled(false);
				mCamera.takePicture(null, null, jpegCallback);
				break;
			case R.id.img_preview:
				if (!listLinksPhoto.isEmpty()) {
					startActivityForResult(new Intent(this, FullImageTempActivity.class)
							.putStringArrayListExtra("listUri", listLinksPhoto), REQUEST_CODE_REVIEW);
				}
				break;
			case R.id.btn_done:
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("listLinksPhoto", listLinksPhoto));
				finish();
				break;
		}
	}

	// writes the taken photo into the app's external files folder
	private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				File file = File.createTempFile("IMG_", ".jpg", getExternalFilesDir(null));
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(data);
				}
				// The path is added only after the write succeeds; on IOException the list is
				// unchanged, but the preview still restarts below.
				listLinksPhoto.add(file.getPath());
			} catch (IOException e) {
				LOG.e(e);
			}
			// The preview stops when a picture is taken, so it is restarted here for the next
			// shot.
			camera.startPreview();
			update();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The returned list may differ from the one sent; update() then recomputes the count
			// and whether capture is allowed.
			listLinksPhoto = data.getStringArrayListExtra("listLinksPhoto");
			update();
		}
	}

	// shows the count and the last photo; no more photos past the available selection
	private void update() {
		textCount.setText(listLinksPhoto.size() + "/" + availableSelection);
		// Example: with a limit of 3 and 3 paths, 3 < 3 is false, so capture turns off.
		btnCapture.setEnabled(listLinksPhoto.size() < availableSelection);
		if (listLinksPhoto.isEmpty()) {
			imgPreview.setImageDrawable(null);
		} else {
			ImageLoader.getInstance().displayImage("file://" + listLinksPhoto.get(listLinksPhoto.size() - 1), imgPreview);
		}
	}
}
