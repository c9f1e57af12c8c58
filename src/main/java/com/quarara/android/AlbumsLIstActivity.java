/*
 * Groups the device's images into albums from the media store, then shows one album at a time in a
 * selectable grid. One activity switches between the list and the grid by replacing its content
 * view, and showingAlbum records which one is up so Back can step from an album to the list. The
 * selection lives outside both screens, so photos checked in several albums count against one
 * limit. The select button returns all checked paths; Back from the list finishes without a
 * result.
 */
package com.quarara.android;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The device's photo albums; an album shows its photos to check, at most "available_selection" of them,
 * returned as "listLinksPhoto" (file paths)
 */
public class AlbumsLIstActivity extends Activity {

	/**
	 * Insertion-ordered, and the query sorts by date taken, newest first, so the album holding the
	 * newest photo is listed first and each album's paths run from newest to oldest.
	 */
	private final LinkedHashMap<String, ArrayList<String>> albums = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * Shared by every album view and kept when switching albums, so the limit applies to the
	 * total.
	 */
	private final ArrayList<String> selected = new ArrayList<String>();
	/**
	 * With the extra missing this is 0, and every tap on an unchecked photo is refused.
	 */
	private int availableSelection;
	private boolean showingAlbum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		availableSelection = getIntent().getIntExtra("available_selection", 0);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucket = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				// The first photo of a bucket creates its list; later ones append to it.
				if (!albums.containsKey(bucket)) {
					albums.put(bucket, new ArrayList<String>());
				}
				albums.get(bucket).add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
			}
			cursor.close();
		}
		showAlbums();
	}

	// the list of albums with their photo counts
	private void showAlbums() {
		showingAlbum = false;
		setContentView(R.layout.activity_dirs_list);
		findViewById(R.id.btn_albums_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Snapshot of album names in map order, so list positions map back to map keys.
		final ArrayList<String> names = new ArrayList<String>(albums.keySet());
		ListView list = (ListView) findViewById(R.id.directoryList);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.row_dir, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reused rows are refilled in full, so no stale name or count remains.
				View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.row_dir, parent, false);
				((TextView) row.findViewById(R.id.directoryName)).setText(names.get(position));
				((TextView) row.findViewById(R.id.numberOfImages)).setText(String.valueOf(albums.get(names.get(position)).size()));
				return row;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showAlbum(albums.get(names.get(position)));
			}
		});
	}

	// the photos of an album with check boxes
	private void showAlbum(final ArrayList<String> photos) {
		showingAlbum = true;
		setContentView(R.layout.activity_grid_gallery);
		findViewById(R.id.selectBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("listLinksPhoto", selected));
				finish();
			}
		});
		GridView grid = (GridView) findViewById(R.id.multi_selection_grid);
		grid.setAdapter(new ArrayAdapter<String>(this, R.layout.gallery_grid_item, photos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.gallery_grid_item, parent, false);
				ImageLoader.getInstance().displayImage("file://" + photos.get(position),
						(ImageView) item.findViewById(R.id.thumbImage));
				((CheckBox) item.findViewById(R.id.itemCheckBox)).setChecked(selected.contains(photos.get(position)));
				return item;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = photos.get(position);
				// A successful remove means the photo was checked, so the tap unchecks it;
				// otherwise it is a new pick that must fit the limit. E.g. with 3 available and 3
				// picked, a fourth tap shows the toast and changes nothing.
				if (!selected.remove(path)) {
					if (selected.size() >= availableSelection) {
						Toast.makeText(AlbumsLIstActivity.this, "You can not select more than " + availableSelection
								+ " photos", Toast.LENGTH_SHORT).show();
						return;
					}
					selected.add(path);
				}
				((CheckBox) view.findViewById(R.id.itemCheckBox)).setChecked(selected.contains(path));
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Inside an album, Back returns to the album list and keeps the selection.
		if (showingAlbum) {
			showAlbums();
		} else {
			super.onBackPressed();
		}
	}
}
