/*
 * Shows the photo paths passed in as "listLinksPhoto" in a grid and adds more from the camera or
 * the albums screen. The grid's adapter is backed by the same list that new results are appended
 * to, so a refresh is enough to show them. The picker is told how many more photos fit under the
 * cap of 20. Back returns the whole list, old and new, to the caller as the result.
 */
package com.quarara.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The photos chosen for a new inventory; more come from the camera or the gallery, "listLinksPhoto" in and back
 */
public class AddPhotosActivity extends Activity implements View.OnClickListener {

	/**
	 * Upper bound on the list size; the picker gets the difference, so with 17 photos it may
	 * return 3 more.
	 */
	private static final int MAX_LIMIT_PHOTOS = 20;
	private ArrayList<String> listLinksPhoto;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_photos);
		listLinksPhoto = getIntent().getStringArrayListExtra("listLinksPhoto");
		// Row height of 100 dp in pixels, e.g. 200 px at density 2.
		final int size = (int) (100 * getResources().getDisplayMetrics().density);
		adapter = new ArrayAdapter<String>(this, 0, listLinksPhoto) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = (ImageView) convertView;
				if (image == null) {
					image = new ImageView(getContext());
					image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}
				// Entries are plain file paths, so the scheme is added for the image loader;
				// recycled ImageViews are simply given the new image.
				ImageLoader.getInstance().displayImage("file://" + getItem(position), image);
				return image;
			}
		};
		((GridView) findViewById(R.id.gridview_add_photos)).setAdapter(adapter);
		findViewById(R.id.btn_add_photos_back).setOnClickListener(this);
		findViewById(R.id.btn_add_photos_from_cam).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_add_photos_back:
				onBackPressed();
				break;
			case R.id.btn_add_photos_from_cam:
				// Zero or less means the cap is reached, and no picker is opened.
				final int available = MAX_LIMIT_PHOTOS - listLinksPhoto.size();
				if (available <= 0) {
					Toast.makeText(this, "You can not add more than 20 photos", Toast.LENGTH_SHORT).show();
					break;
				}
				new AlertDialog.Builder(this).setItems(R.array.choice_btn, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog index picks the screen (0 is the camera, anything else the
						// albums) and doubles as the request code.
						startActivityForResult(new Intent(AddPhotosActivity.this,
								which == 0 ? ImageCaptureActivity.class : AlbumsLIstActivity.class)
								.putExtra("available_selection", available), which);
					}
				}).show();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Appending to the adapter's own backing list and notifying redraws the grid;
			// cancelled pickers change nothing.
			listLinksPhoto.addAll(data.getStringArrayListExtra("listLinksPhoto"));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super finishes the activity, or the caller would get no
		// data.
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("listLinksPhoto", listLinksPhoto));
		super.onBackPressed();
	}
}
