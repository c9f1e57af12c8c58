/*
 * Shows a set of local image files as full-screen swipeable pages and lets the user delete the
 * image on the current page, removing it from disk and from the list. The caller passes the paths
 * in the "listUri" extra. The activity's list is also the FragmentAdapter's list, so a removal in
 * removeCurrentItem reaches the pager through notifyDataSetChanged. Closing, pressing back or
 * deleting the last image returns the remaining paths, plus the path on screen if any, through
 * createResultAndFinish. The static loader and options set in onCreate are what ImageFragment
 * reads when it loads each page, so onCreate must run before any page view is created.
 */
package com.quarara.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

public class FullImageTempActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * The adapter holds this same list object, so removing an entry here changes what the pager
     * shows. The same list is also returned to the caller.
     */
    public ArrayList<String> urls;

    private ViewPager mPager;
    private FragmentAdapter mAdapter;
    /**
     * These are static so that the static nested ImageFragment can reach them. They are reassigned
     * on every onCreate.
     */
    private static ImageLoader imageLoader;
    private static DisplayImageOptions options;
    private int startIndexUrl;
    private static final String SELECTED_IMAGE = "lastSelectedImage";
    private TextView textIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is made fullscreen only in landscape. Both branches call super.onCreate
        // before touching the window.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            super.onCreate(savedInstanceState);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            super.onCreate(savedInstanceState);
        }

        setContentView(R.layout.activity_full_image_capture);
        // init calls urls.size() right away, so the caller must supply this extra.
        urls = getIntent().getStringArrayListExtra("listUri");
        imageLoader = ImageLoader.getInstance();
        // Every ImageFragment uses these options: scale to the exact target size, and cache
        // decoded files on disc.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc(true)
                .build();

        init();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_fullimage_close:
                // Close hands back the current list, which may already be shorter after deletions.
                createResultAndFinish(urls);
                break;
            case R.id.btn_fullimage_delete:
                //DELETE LOGIC
                DeleteDialogFragment delDialogFragment = new DeleteDialogFragment();
                // Nothing is deleted here. Removal only happens if the user picks the first item
                // in the dialog.
                delDialogFragment.show(getSupportFragmentManager(), "deleteDialog");
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, so the caller gets the list even when
        // leaving with back.
        createResultAndFinish(urls);
        super.onBackPressed();
    }

    private void init() {
        textIndicator = (TextView) findViewById(R.id.details);
        mAdapter = new FragmentAdapter(getSupportFragmentManager(), urls);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // Keeps the indicator as a 1-based "k of n". For example, selecting page index 2 of 5
        // shows "3 of 5".
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                if (textIndicator != null) {
                    StringBuilder indicatorText = new StringBuilder();
                    indicatorText.append(i + 1).append(" of ").append(urls.size());
                    textIndicator.setText(indicatorText.toString());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The pager opens on the last image. The indicator is written here to match: with 4 paths,
        // index 3 shows "4 of 4".
        mPager.setCurrentItem(urls.size() - 1);
        StringBuilder indicatorText = new StringBuilder();
        indicatorText.append(urls.size()).append(" of ").append(urls.size());
        if (textIndicator != null) {
            textIndicator.setText(indicatorText.toString());
        }
    }

    /**
     * Deletes the file for the page on screen and drops its path from the list. Because
     * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page. The
     * position is read again because the pager can move its current page when the count shrinks.
     * For example, deleting index 2 of 3 leaves the pager on index 1, which shows "2 of 2".
     */
    private void removeCurrentItem() {
        int position = mPager.getCurrentItem();
        String pathDeleteFile = urls.get(position);
        deleteImage(pathDeleteFile);
        urls.remove(position);
        mAdapter.notifyDataSetChanged();
        position = mPager.getCurrentItem();
        // Once the last image is deleted, the activity finishes with an empty list and no
        // selected-image extra.
        if (!urls.isEmpty()) {
            StringBuilder textPosition = new StringBuilder();
            textPosition.append(position + 1).append(" of ").append(urls.size());
            textIndicator.setText(textPosition.toString());
        } else {
            createResultAndFinish(urls);
        }
    }

    /**
     * Deletes the file only if it exists, and the delete result is not checked. The caller removes
     * the list entry either way.
     */
    private void deleteImage(String pathDeleteFile) {
        File file = new File(pathDeleteFile);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The list always goes back under "listLinksPhoto". The selected path is added only when the
     * list is non-empty, taken from the pager's current page.
     */
    private void createResultAndFinish(ArrayList<String> listLinksPhoto) {
        Intent result = new Intent();
        result.putStringArrayListExtra("listLinksPhoto", listLinksPhoto);
        if (!urls.isEmpty()) {
            int position = mPager.getCurrentItem();
            String pathSelectedImage = urls.get(position);
            result.putExtra(SELECTED_IMAGE, pathSelectedImage);
        }
        setResult(RESULT_OK, result);
        finish();
    }


    /**
     * One pager page. Its index and path travel in the arguments bundle, so they are still there
     * when FragmentStatePagerAdapter recreates the fragment from saved state.
     */
    public static class ImageFragment extends Fragment {
        int mNum;
        String url;


        static ImageFragment newInstance(int num, String url) {
            ImageFragment f = new ImageFragment();

            Bundle args = new Bundle();
            args.putInt("num", num);
            args.putString("url", url);
            f.setArguments(args);

            return f;
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // With no arguments, the fragment falls back to index 1 and a fixed default address.
            mNum = getArguments() != null ? getArguments().getInt("num") : 1;
            url = getArguments() != null ? getArguments().getString("url")
                    : "http://java.sogeti.nl/JavaBlog/wp-content/uploads/2009/04/android_icon_256.png";
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.image_capture, container, false);
            v.setPadding(0, 0, 0, 0);
            final ImageView tv = (ImageView) v.findViewById(R.id.imageView);
            ImageSize targetSize = new ImageSize(640, 480);
            imageLoader.loadImage("file://" + url, targetSize, options, new ImageLoadingListener() {
                ImageView image;

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    tv.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    this.image = ((ImageView) view);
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

    /**
     * An inner, non-static class holding the activity's own list reference, so its page count
     * follows deletions made in the activity.
     */
    public class FragmentAdapter extends FragmentStatePagerAdapter {
        ArrayList<String> urls;

        public FragmentAdapter(FragmentManager fm, ArrayList<String> urls) {
            super(fm);
            this.urls = urls;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of an exception.
            return urls != null ? urls.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment for each requested position, taking the path at that index
            // right now.
            return ImageFragment.newInstance(position, urls.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // Every existing page counts as changed on notifyDataSetChanged, so after a removal
            // the pages are rebuilt with the shifted paths instead of keeping fragments for old
            // indexes.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Shows the choices from the choice_btn_del_cancel array. Only index 0 removes the current
     * image; any other choice just closes the dialog. The cast means this dialog must be hosted by
     * FullImageTempActivity.
     */
    public static class DeleteDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the Builder class for convenient dialog construction
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(R.array.choice_btn_del_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    // of the selected item
                    switch (which) {
                        case 0:
                            ((FullImageTempActivity)DeleteDialogFragment.this.getActivity()).removeCurrentItem();
                            break;
                    }
                }
            });
            // Create the AlertDialog object and return it
            return builder.create();
        }
    }
}
