/*
 * Full-screen, swipeable gallery of images given as a URL list in the "imagesList" extra, opening
 * at the index in the "id" extra. FragmentAdapter builds one ImageFragment per URL. Each fragment
 * loads its image through the shared static ImageLoader and DisplayImageOptions, showing a
 * progress bar until loading ends. A text indicator shows the current page as "n of total" and is
 * refreshed on every page change.
 */
package com.quarara.android;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarara.android.tools.AsyncImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class FullImageActivity extends FragmentActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// In landscape the window is made full screen; both branches call super.onCreate before
		// any window or content setup.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			super.onCreate(savedInstanceState);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			super.onCreate(savedInstanceState);
		}

		setContentView(R.layout.activity_full_image);
		// With no "id" extra the gallery opens at the first image.
		startIndexUrl = getIntent().getIntExtra("id", 0);
		urls = getIntent().getStringArrayListExtra("imagesList");
		init();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fullimage_close:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	/**
	 * Static, so the list is shared across instances and outlives this activity; the adapter and
	 * page indicator read from it.
	 */
	static public ArrayList<String> urls;
	private int startIndexUrl;

	private void init() {
		imageLoader = ImageLoader.getInstance();
		// Images are decoded scaled exactly to the target size and also cached on disk.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).build();
		textIndicator = (TextView) findViewById(R.id.details);

		mAdapter = new FragmentAdapter(getSupportFragmentManager(), urls);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				if (textIndicator != null) {
					StringBuilder builder = new StringBuilder();
					// Positions are zero-based, so page 2 of a 5-URL list shows "3 of 5".
					builder.append(position + 1).append(" of ")
							.append(urls.size());
					textIndicator.setText(builder.toString());
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The listener is not guaranteed to fire for this initial jump, so the indicator is also
		// set directly below.
		mPager.setCurrentItem(startIndexUrl);
		StringBuilder builder = new StringBuilder();
		builder.append(startIndexUrl + 1).append(" of ").append(urls.size());
		if (textIndicator != null) {
			textIndicator.setText(builder.toString());
		}
	}

	/**
	 * Static so the static ImageFragment class can use them; init must run before any fragment
	 * creates its view.
	 */
	private static ImageLoader imageLoader;
	private static DisplayImageOptions options;

	public static class ImageFragment extends Fragment {

		int mNum;

		String url;

		/**
		 * Passes the position and URL through the arguments bundle so that a fragment recreated by
		 * the system gets them back.
		 */
		static ImageFragment newInstance(int num, String url) {
			ImageFragment f = new ImageFragment();
			Bundle args = new Bundle();
			args.putInt("num", num);
			args.putString("url", url);
			f.setArguments(args);
			return f;
		}

		AsyncImageLoader asyncImageLoader;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			asyncImageLoader = new AsyncImageLoader();
			// Without arguments the number falls back to 1 and the URL to a fixed image address.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
			url = getArguments() != null ? getArguments().getString("url")
					: "http://java.sogeti.nl/JavaBlog/wp-content/uploads/2009/04/android_icon_256.png";
		}

		@Override
		public View onCreateView(final LayoutInflater inflater,
				final ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.image, container, false);
			v.setPadding(0, 0, 0, 0);
			final ImageView tv = (ImageView) v.findViewById(R.id.imageView);
			final ProgressBar pb = (ProgressBar) v
					.findViewById(R.id.progressBar1);

			// Requests a decoded size of 640x480; with EXACTLY scaling, the loader scales the
			// image to match that size.
			ImageSize targetSize = new ImageSize(640, 480);

			// The listener hides the progress bar on cancel, on failure and on success, and only
			// success sets the bitmap.
			imageLoader.loadImage(url, targetSize, options,
					new ImageLoadingListener() {
						ImageView image;

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							pb.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							pb.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							pb.setVisibility(View.GONE);
							tv.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							image = (ImageView) view;
							pb.setVisibility(View.VISIBLE);
						}
					});

			tv.setPadding(0, 0, 0, 0);
			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
		}
	}

	public static class FragmentAdapter extends FragmentStatePagerAdapter {

		ArrayList<String> urls;

		public FragmentAdapter(FragmentManager fm, ArrayList<String> urls) {
			super(fm);
			this.urls = urls;
		}

		@Override
		public int getCount() {
			// A null list gives zero pages rather than an error.
			return urls != null ? urls.size() : 0;
		}

		@Override
		public Fragment getItem(int position) {
			// Called by the pager for each page it needs; with a state adapter, pages far from the
			// current one are destroyed and rebuilt here later.
			return ImageFragment.newInstance(position,
					urls.get(position));
		}
	}

	private TextView textIndicator;
	private FragmentAdapter mAdapter;
	private ViewPager mPager;

}
