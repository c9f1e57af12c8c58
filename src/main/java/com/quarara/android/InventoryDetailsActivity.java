/*
 * Shows one inventory record received in the launching intent, with its photos in a draggable
 * grid, and lets the user reorder, delete and add photos, edit the record or deactivate it. The
 * image list inside inventoryDetail is the model, and the grid's child order mirrors it index for
 * index. The rearrange listener, the delete handler and the upload receiver each change the list
 * and the grid together. New photos come back from the camera or album screens through
 * onActivityResult and are sent to IntentServiceUploadPhotos, whose results arrive through a
 * broadcast receiver registered between onStart and onStop. Pressing back returns the final image
 * count and first thumbnail to the caller.
 */
package com.quarara.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnobex.android.utils.LOG;
import com.google.gson.Gson;
import com.quarara.android.beans.ResultObjectImages;
import com.quarara.android.beans.ResultObjectInventoryDetail;
import com.quarara.android.beans.xml.InventoryData;
import com.quarara.android.constants.URLS;
import com.quarara.android.tools.AsyncLoader;
import com.quarara.android.tools.IntentServiceUploadPhotos;
import com.quarara.android.tools.MyLog;
import com.quarara.android.tools.ResultObjectBuilderDetail;
import com.quarara.android.views.DraggableGridView;
import com.quarara.android.views.OnRearrangeListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity which shows detailed information about inventory
 * 
 */
public class InventoryDetailsActivity extends Activity {

    /**
     * Child i of this grid shows image i of inventoryDetail's image list, so the two must be
     * changed together.
     */
    DraggableGridView gridview;
    ImageView tvImage;
    private ProgressDialog progressDialog;
    private ProgressDialog progressUpload;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Picture number of the image shown in the tablet header; reorder, delete and upload handlers
     * compare against it to decide whether the header must reload.
     */
    private int firstImage;
    /**
     * Image count when the screen was built; onBackPressed uses it to tell the caller that every
     * photo was removed.
     */
    private int imagesCountStart;
    /**
     * When true the screen is limited to adding, removing and reordering photos, and the edit and
     * upload buttons are hidden.
     */
    private boolean onlyEditImages;
    /**
     * Record being shown; it is read from the intent extra "inventoryDetail" and edited in place
     * as photos change.
     */
    ResultObjectInventoryDetail inventoryDetail;
    /**
     * Request code for the camera screen; onActivityResult branches on it.
     */
    static final int REQUEST_CODE_IMAGE_CAPTURE = 0;
    /**
     * Request code for the album picker; onActivityResult branches on it.
     */
    static final int REQUEST_CODE_MULTI_SELECTION = 1;
    /**
     * Created only if still null, so a second pass through onCreate keeps the same receiver
     * object.
     */
    private BroadcastReceiver myBroadcastReceiver;
    private IntentFilter intentFilter;
    /**
     * Number of files handed to the upload service by the most recent camera or gallery result.
     */
    private int countToUpload;
    Handler handler;
    /**
     * Overwritten by every grid cell on its first layout pass, so it holds the sizes of the last
     * cell built.
     */
    private RelativeLayout.LayoutParams iconParams;
    private RelativeLayout.LayoutParams deleteIconParams;
    /**
     * Cap on photos per record; the upload buttons check it and the choice dialog passes the
     * remaining room to the camera and album screens.
     */
    private static final int MAX_LIMIT_PHOTOS = 20;
    // Indicates if current device is a tablet or a phone
    boolean isTablet;
    int column_index;
    /**
     * Picture ID of the last upload result added; a repeated broadcast for the same ID is ignored.
     * It starts at 0.
     */
    int cachePictureId = 0;

    /**
     * Builds the whole screen from the intent extra; updateInventory also calls it again with a
     * null bundle after reloading the record, which rebuilds the layout, views and listeners from
     * the new extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only large and extra-large screens follow the sensor for rotation.
        if (isLarge((this))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        setContentView(R.layout.activity_details);
        // Must run after setContentView because it looks up the title and back button in the
        // inflated layout.
        checkTitleDimensions();
        // The extra is required: without it the next line dereferences null.
        inventoryDetail = getIntent().getParcelableExtra("inventoryDetail");
        imagesCountStart = inventoryDetail.getResultObjectImages().size();

        // Check if actions will happen only with images or with whole inventory
        onlyEditImages = getIntent().getBooleanExtra("OnlyEditImagesFunctionality", false);
        handler = new Handler();

        TextView textDetailYear = (TextView) this.findViewById(R.id.obj_detail_year);
        // The year view is made visible only for a non-empty year; otherwise it keeps its layout
        // visibility.
        if (inventoryDetail.getYear() != null && !inventoryDetail.getYear().equals("")) {
            textDetailYear.setVisibility(View.VISIBLE);
            textDetailYear.setText(inventoryDetail.getYear());
        }

        TextView textDetail = (TextView) this.findViewById(R.id.obj_detail_info);
        TextView textDetailVin = (TextView) this.findViewById(R.id.obj_detail_vin_value);
        String vin = inventoryDetail.getVin();

        // A null or empty VIN is shown as "unknown".
        if (vin != null && !vin.equals("")) {
            textDetailVin.setText(vin);
        } else {
            textDetailVin.setText("unknown");
        }
        TextView textDetailInv = (TextView) this.findViewById(R.id.obj_detail_inv_value);

        // Made final so the edit and deactivate click handlers below can send it.
        final Integer inv = inventoryDetail.getInventoryID();
        if (inv != null && !inv.equals("")) {
            textDetailInv.setText(String.valueOf(inv));
        } else {
            textDetailInv.setText("unknown");
        }

        Button btnUploadMorePhotos = (Button) findViewById(R.id.btn_upload_more_photos);
        StringBuilder info = new StringBuilder();
        // Make and model are joined with " / ", so make "A" and model "B" read "A / B".
        info.append(inventoryDetail.getMake()).append(" / ").append(inventoryDetail.getModel());
        textDetail.setText(info.toString());

        // Instantiating grid view that will hold all inventory photos
        gridview = (DraggableGridView) this.findViewById(R.id.gridview);
        setListeners();

        // initialize image loader with options
        imageLoader = ImageLoader.getInstance();
        // Must be set before initHeader and before cells are built, since both pass these options
        // to the image loader.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.placeholder_scaled)
                .cacheOnDisc(true).build();
        Configuration config = getResources().getConfiguration();

        // Tablet mode is chosen by smallest width of 600 dp or more; only then is the header
        // gallery filled and are larger image variants requested.
        if (config.smallestScreenWidthDp >= 600) {
            isTablet = true;
            // Initializes main gallery in tablets
            initHeader();
        }
        // Populate all grid view cells with images
        for (int i = 0; i < inventoryDetail.getResultObjectImages().size(); i++) {
            gridview.addView(getView(inventoryDetail.getResultObjectImages().get(i).getURLImageThumb()));
            MyLog.printlog("inv picture id=   "
                    + inventoryDetail.getResultObjectImages().get(i).getInventoryPictureID());
        }

        // Initialize wait dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wait));
        progressDialog.setCancelable(false);

        // Initialize uploading dialog
        progressUpload = new ProgressDialog(this);
        progressUpload.setMessage(getString(R.string.uploading));
        progressUpload.setCancelable(false);

        // Setup new broadcast receiver to listen for upload inventory image result
        // instance
        if (myBroadcastReceiver == null)
            myBroadcastReceiver = new UploadBroadcastReceiver();
        // registering necessary actions for chosen receiver
        intentFilter = new IntentFilter("com.quarara.android.intentsService.RESPONSE");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        // On click shows a custom dialog for choosing the way to add new photos
        btnUploadMorePhotos.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With 20 or more photos the limit dialog is shown instead of the choice dialog.
                if (inventoryDetail.getResultObjectImages().size() >= MAX_LIMIT_PHOTOS) {
                    DialogFragment dialog = new MaximumSelectedDialogFragment();
                    dialog.show(getFragmentManager(), "dialog");
                } else {
                    MyDialogFragment.make(InventoryDetailsActivity.this).show();
                }
            }
        });

        // Initializes new transient dialog with appropriate message
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading inventory ...");
        progressDialog.setCancelable(false);
        // Add inventory editing functionality
        findViewById(R.id.btn_edit_inventory).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the "InventoryData" object from the reply in msg.obj, maps it with Gson
                // and opens NewInventoryActivity for result 401; any parse or mapping failure ends
                // in a "Try again" toast.
                Handler hGetToEdit = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            JSONObject jsonObject = new JSONObject(msg.obj.toString()).getJSONObject("InventoryData");
                            InventoryData inventoryData = new Gson().fromJson(jsonObject.toString(), InventoryData.class);
                            Intent intent = new Intent(InventoryDetailsActivity.this, NewInventoryActivity.class);
                            intent.putExtra(InventoryData.class.getName(), inventoryData);
                            intent.putExtra("inventoryDetail", inventoryDetail);
                            // Code 401 is not one of the two photo request codes, so an OK result
                            // from the editor falls into the reload branch of onActivityResult.
                            startActivityForResult(intent, 401);
                        } catch (Exception e) {
                            Toast.makeText(InventoryDetailsActivity.this, "Try again", Toast.LENGTH_SHORT).show();
                        }

                    }
                };
                // List with request parameters
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
                // The ID is sent as text; a null ID becomes the string "null".
                nameValuePairs.add(new BasicNameValuePair("InventoryID", "" + String.valueOf(inv)));
                AsyncLoader atask = new AsyncLoader(getApplicationContext(), progressDialog, nameValuePairs,
                        hGetToEdit);
                atask.execute(URLS.GET_TO_EDIT_URL.getValue());
            }
        });

        findViewById(R.id.btn_deactivate_inventory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen only when the reply's "isSuccess" is true; a false value or
                // unparsable reply leaves the screen as it is with no message.
                Handler hDeactivate = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        boolean isSuccess = false;
                        try {
                            isSuccess = new JSONObject(msg.obj.toString()).getBoolean("isSuccess");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (isSuccess) {
                            Toast.makeText(InventoryDetailsActivity.this, "Success", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                };
                try {
                    // Request body is {"InventoryIDs":[id]}, a one-element array holding this
                    // record's ID.
                    JSONObject obj = new JSONObject();
                    JSONArray arr = new JSONArray();
                    arr.put(inv);
                    obj.put("InventoryIDs", arr);
                    AsyncLoader atask = new AsyncLoader(getApplicationContext(), progressDialog, obj,
                            hDeactivate);
                    atask.execute(URLS.Inventory_Deactivate.getValue());
                } catch (Exception e) {
                    LOG.e(e);
                }

            }
        });
        // Show deactivate inventory button only if inventory is active else hide it
        if (inventoryDetail.getStatusID() != null && inventoryDetail.getStatusID().equals("1"))
            findViewById(R.id.btn_deactivate_inventory).setVisibility(View.VISIBLE);
        else {
            findViewById(R.id.btn_deactivate_inventory).setVisibility(View.GONE);
        }
        // Handle edit images functionality
        if (onlyEditImages) {
            TextView t = (TextView) findViewById(R.id.btn_details_back);
            t.setText("Done");
            TextView title = (TextView) findViewById(R.id.details);
            title.setText("Add/Edit Photos");
            findViewById(R.id.text_cont).setVisibility(View.GONE);
            View camera = findViewById(R.id.btn_add_photos_from_cam);
            camera.setVisibility(View.VISIBLE);
            // Same as upload more photos but initiated from action bar
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same 20-photo check as the upload button, but both dialogs are shown as
                    // fragments.
                    if (inventoryDetail.getResultObjectImages().size() >= MAX_LIMIT_PHOTOS) {
                        DialogFragment dialog = new MaximumSelectedDialogFragment();
                        dialog.show(getFragmentManager(), dialog.getClass().getName());
                    } else {
                        // MyDialogFragment casts its activity to this class and builds the same
                        // choice dialog as make.
                        DialogFragment dialog = new MyDialogFragment();
                        dialog.show(getFragmentManager(), "dialog");
                    }
                }
            });

            findViewById(R.id.btn_edit_inventory).setVisibility(View.GONE);
            findViewById(R.id.btn_upload_more_photos).setVisibility(View.GONE);
        }

    }// Life cycle method on create ends here

    /**
     * Fetches the current record by ID and, when the reply holds at least one inventory, puts the
     * first one into the intent extra and re-runs onCreate so the whole screen is rebuilt from it.
     */
    public void updateInventory(String inventoryID) {
        final ProgressDialog dialog = new ProgressDialog(this);

        dialog.setCancelable(false);
        Handler hInventoryCurrentUrl = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Dismissed first so the dialog closes on every reply, including a null one.
                dialog.dismiss();

                if (msg.obj != null) {
                    MyLog.printlog(msg.obj.toString());
                    JSONArray jsonArray = null;
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // Because an empty array is assigned before the lookup, a reply without
                        // "Inventories" leaves an empty array, not null; only an unparsable reply
                        // leaves jsonArray null.
                        jsonArray = new JSONArray();
                        jsonArray = jsonObject.getJSONArray("Inventories");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Building inventory object list from
                    // JSONArray for paired inventory
                    ResultObjectBuilderDetail builderDetail = new ResultObjectBuilderDetail();
                    if (jsonArray != null) {
                        ArrayList<ResultObjectInventoryDetail> listInventory = builderDetail
                                .getObjectListInventoryDetail(jsonArray);

                        // Only the first inventory is used; an empty result changes nothing on
                        // screen.
                        if (listInventory.size() > 0) {
                            ResultObjectInventoryDetail resultObjectInventoryDetail = listInventory.get(0);
                            // The old extra is removed before the new one is put so onCreate reads
                            // the reloaded record.
                            getIntent().removeExtra("inventoryDetail");
                            getIntent().putExtra("inventoryDetail", resultObjectInventoryDetail);
                            onCreate(null);
                        }
                    }

                }
            }
        };

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
        nameValuePairs.add(new BasicNameValuePair("InventoryID", inventoryID));

        // call http request
        AsyncLoader atask = new AsyncLoader(getApplicationContext(), dialog, nameValuePairs,
                hInventoryCurrentUrl);
        atask.execute(URLS.INVENTORY_CURRENT_URL.getValue());

    }

    // Initializes the main larger gallery header for tablets
    private void initHeader() {

        tvImage = (ImageView) findViewById(R.id.title_image);
        tvImage.setImageDrawable(getResources().getDrawable(R.drawable.placeholder_scaled));
        // With no images the header keeps the placeholder set just above and firstImage keeps its
        // value.
        if (!inventoryDetail.getResultObjectImages().isEmpty()) {
            // The first image's thumbnail query fragment is rewritten to the header variant; a URL
            // without that fragment loads unchanged.
            String url = inventoryDetail.getResultObjectImages().get(0).getURLImageThumb();
            imageLoader.displayImage(isTablet ? url.replace("TM=1&T=96", "TM=0&T=473") : url, tvImage,
                    options);
            // Recorded so reorder, delete and upload handlers can tell when the first image
            // differs from the one shown.
            firstImage = inventoryDetail.getResultObjectImages().get(0).getPictureNumber();
        }

        TextView tvMileage = (TextView) findViewById(R.id.tv_mileage);

        final Integer mileage = inventoryDetail.getMileage();

        if (mileage != null) {
            // A mileage of 12000 is shown as "12000 MILES"; null shows "unknown".
            tvMileage.setText(String.valueOf(mileage).concat(" MILES"));
        } else {
            tvMileage.setText("unknown");
        }

        TextView textDetailInv = (TextView) this.findViewById(R.id.obj_detail_inv_value);

        final Integer inv = inventoryDetail.getInventoryID();
        // Same inventory ID view as in onCreate, filled again here with the same rule.
        if (inv != null && !inv.equals("")) {
            textDetailInv.setText(String.valueOf(inv));
        } else {
            textDetailInv.setText("unknown");
        }

        TextView textDetailVin = (TextView) this.findViewById(R.id.obj_detail_vin_value);
        String vin = inventoryDetail.getVin();

        if (vin != null && !vin.equals("")) {
            textDetailVin.setText(vin);
        } else {
            textDetailVin.setText("unknown");
        }

        // Each of the following fields shows its value, or "unknown" when it is null or empty.
        TextView tvBodyStyle = (TextView) findViewById(R.id.tv_bodystyle);

        String bodyStyle = inventoryDetail.getBodyStyle();
        if (bodyStyle != null && !bodyStyle.equals("")) {
            tvBodyStyle.setText(bodyStyle);
        } else {
            tvBodyStyle.setText("unknown");
        }

        TextView tvFuelType = (TextView) findViewById(R.id.tv_fueltype);

        String fuelType = inventoryDetail.getFuelType();
        if (fuelType != null && !fuelType.equals("")) {
            tvFuelType.setText(fuelType);
        } else {
            tvFuelType.setText("unknown");
        }

        TextView tvDrive = (TextView) findViewById(R.id.tv_drive);

        String drive = inventoryDetail.getDrive();
        if (drive != null && !drive.equals("")) {
            tvDrive.setText(drive);
        } else {
            tvDrive.setText("unknown");
        }

        TextView tvPrimaryDamageID = (TextView) findViewById(R.id.tv_primarydamange_id);

        final Integer primaryDamageID = inventoryDetail.getPrimaryDamangeID();
        if (primaryDamageID != null && !primaryDamageID.equals("")) {
            tvPrimaryDamageID.setText(String.valueOf(primaryDamageID));
        } else {
            tvPrimaryDamageID.setText("unknown");
        }

        TextView tvTitleState = (TextView) findViewById(R.id.tv_titlestate);

        String titleState = inventoryDetail.getTitleState();
        if (titleState != null && !titleState.equals("")) {
            tvTitleState.setText(titleState);
        } else {
            tvTitleState.setText("unknown");
        }

        TextView tvEngine = (TextView) findViewById(R.id.tv_engine);

        String engine = inventoryDetail.getEngine();
        if (engine != null && !engine.equals("")) {
            tvEngine.setText(engine);
        } else {
            tvEngine.setText("unknown");
        }

    }

    // Handles the rare situation when large texts in the action bar may cover over
    // other widgets by changing layout parameters of
    // certain action bar widgets
    @SuppressWarnings("deprecation")
    private void checkTitleDimensions() {
        final TextView title = (TextView) findViewById(R.id.details);
        final Button back = (Button) findViewById(R.id.btn_details_back);
        // Fills the height beside the back button, so vertical gravity can centre the text.
        final RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.btn_details_back);
        // Add listener for title layout
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Zero edges mean the views are not laid out yet, so no decision is taken.
                if (back.getRight() != 0 && title.getLeft() != 0) {
                    // If the title overlaps the back button
                    if (back.getRight() > title.getLeft()) {
                        // Place the title to the right of the back button
                        title.setLayoutParams(params);
                        // Center the title vertically
                        title.setGravity(Gravity.CENTER_VERTICAL);
                        // Title width is set, remove title listener
                        title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // Back button width is no longer needed, remove its listener, too
                        back.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        };
        // Registered on both views so the check runs when either one finishes layout.
        title.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        back.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // registering our receiver
        try {
            // Paired with the unregister in onStop; any exception here is only logged, so a failed
            // registration means upload results are not received until the next start.
            registerReceiver(myBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    @Override
    protected void onPause() {
        // Hidden rather than dismissed so the same dialogs can be shown again after resume.
        progressDialog.hide();
        progressUpload.hide();
        super.onPause();
    }

    // on stop it unregister our receiver
    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Upload broadcasts sent while the activity is stopped are not received by this
            // screen.
            unregisterReceiver(myBroadcastReceiver);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed and cleared so no dialog outlives the activity window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (progressUpload != null) {
            progressUpload.dismiss();
            progressUpload = null;
        }
        super.onDestroy();
    }

    // Initialize listeners for click on grid view's image
    private void setListeners() {

        gridview.setOnRearrangeListener(new OnRearrangeListener() {

            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                // A drop in the same place sends nothing.
                if (oldIndex != newIndex) {
                    ResultObjectImages dragged = inventoryDetail.getResultObjectImages().remove(oldIndex);
                    inventoryDetail.getResultObjectImages().add(newIndex, dragged);
                    sendRequestToReorder(String.valueOf(inventoryDetail.getInventoryID()));
                }
            }
        });

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // on item click open full screen activity that show image full screen
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the full-size URLs of all images plus the tapped position as "id", so the
                // viewer can page through every photo.
                Intent i = new Intent(getApplicationContext(), FullImageActivity.class);
                ArrayList<String> imagesList = new ArrayList<String>();
                for (int j = 0; j < inventoryDetail.getResultObjectImages().size(); j++) {
                    imagesList.add(inventoryDetail.getResultObjectImages().get(j).getURLImage());
                }
                // With no images nothing is opened.
                if (inventoryDetail.getResultObjectImages() != null
                        && inventoryDetail.getResultObjectImages().size() != 0) {
                    i.putExtra("id", position);
                    i.putStringArrayListExtra("imagesList", imagesList);
                    startActivity(i);
                }
            }
        });
    }

    // Builds a grid cell holding the image thumbnail and a delete button
    private View getView(String url) {
        final String imageUrl = url;
        final RelativeLayout layout = new RelativeLayout(InventoryDetailsActivity.this);
        layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.MATCH_PARENT));
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                MyLog.printlog("onGlobalLayout");
                // For a width of 300 the image is 280 wide (300*14/15) and 210 high (300*14/20)
                // with a top margin of 15 (300/20).
                int layoutWidth = layout.getWidth();
                int layoutHeight = layout.getHeight();
                ImageView thumbImageView = new ImageView(InventoryDetailsActivity.this);
                thumbImageView.setBackgroundColor(Color.BLACK);
                iconParams = new RelativeLayout.LayoutParams(layoutWidth * 14 / 15, layoutWidth * 14 / 20); // images
                // size
                MyLog.printlog("imagewidth=   " + layoutWidth * 14 / 15);
                MyLog.printlog("imageheight=   " + layoutWidth * 14 / 20);
                iconParams.setMargins(0, layoutWidth / 20, 0, 0); // space before and after images
                thumbImageView.setLayoutParams(iconParams);
                thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                thumbImageView.setPadding(3, 3, 3, 3);
                thumbImageView.setImageResource(R.drawable.placeholder_scaled);
                layout.addView(thumbImageView);

                TextView iconDelete = new TextView(InventoryDetailsActivity.this);
                deleteIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT); // delete btn size
                deleteIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                iconDelete.setLayoutParams(deleteIconParams);
                layout.addView(iconDelete);
                iconDelete.setBackgroundResource(R.drawable.ic_del); // delete btn image
                iconDelete.setText("Delete");
                iconDelete.setTextColor(Color.WHITE);
                // Tablets and phones rewrite the thumbnail query fragment to different image
                // variants; a URL without the fragment loads unchanged.
                imageLoader.displayImage(isTablet ? imageUrl.replace("TM=1&T=96", "TM=0&T=330") : imageUrl
                        .replace("TM=1&T=96", "TM=0&T=300"), thumbImageView, options);

                iconDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        // Opens custom dialog to verify deletion of photo
                        AlertDialog.Builder dialog = new AlertDialog.Builder(InventoryDetailsActivity.this);
                        dialog.setMessage("Are you sure you want to delete this photo?");
                        // Cancel does nothing
                        dialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // cancel
                            }
                        });
                        // confirmation that it is desirable to delete chosen image
                        dialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // The index is looked up when the user confirms, not when the cell
                                // is built, so earlier drags and deletes are taken into account;
                                // the clicked label's parent is the cell.
                                final int index = gridview.indexOfChild(((View) v.getParent()));
                                String invID = String.valueOf(inventoryDetail.getInventoryID());
                                // Relies on grid index and list index pointing at the same photo.
                                String pictureID = String.valueOf(inventoryDetail.getResultObjectImages().get(index)
                                        .getInventoryPictureID());
                                // Removes selected photo on the server
                                sendRequestToDelete(invID, pictureID, index);
                            }
                        });
                        dialog.show();
                    }
                });

                // Removed after the first pass; left attached, every later layout would add
                // another image and delete label to the cell.
                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        return layout;

    }

    // Opens camera for taking pictures
    private void getImageCapture(int result) {
        Intent intent = new Intent(InventoryDetailsActivity.this, ImageCaptureActivity.class);
        intent.putExtra("available_selection", result);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_CAPTURE);

    }

    // Opens albums list from which user could choose photos
    // stored in device's file system
    private void getGallery(int result) {
        Intent intent = new Intent(InventoryDetailsActivity.this, AlbumsLIstActivity.class);
        intent.putExtra("available_selection", result);
        startActivityForResult(intent, REQUEST_CODE_MULTI_SELECTION);
    }

    /**
     * Handles only OK results. Camera and album results start one upload per file path; any other
     * request code, such as 401 from the editor, reloads the record from the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checking if any of the services that return activity results are gone well
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CODE_IMAGE_CAPTURE) {
                MyLog.printlog("REQUEST_CODE_IMAGE_CAPTURE");
                // Creating intent for upload service listener
                Intent toUpload = new Intent(InventoryDetailsActivity.this, IntentServiceUploadPhotos.class);
                // Get a list of photos taken from camera
                ArrayList<String> listLinksMakedPhoto = data.getStringArrayListExtra("listLinksPhoto");
                // Shows progressUpload dialog if there is at leas one photo to be uploaded
                if (!listLinksMakedPhoto.isEmpty() && !progressUpload.isShowing()) {
                    progressUpload.show();
                }
                // Upload each photo to data base
                for (int i = 0; i < listLinksMakedPhoto.size(); i++) {
                    // One Intent object is reused; each call replaces the file path extra before
                    // it is started, so every file gets its own start request.
                    startService(toUpload
                            .putExtra("inventoryID", String.valueOf(inventoryDetail.getInventoryID()))
                            .putExtra("url", URLS.UPLOAD_INVENTORY_IMAGE_URL.getValue())
                            .putExtra("filePath", listLinksMakedPhoto.get(i)));
                }
                // Do the number of photos to be uploaded
                countToUpload = listLinksMakedPhoto.size();
            } else if (requestCode == REQUEST_CODE_MULTI_SELECTION) {
                MyLog.printlog("REQUEST_CODE_MULTI_SELECTION");

                // An empty selection starts no uploads and leaves the dialog as it was.
                if (!data.getStringArrayListExtra("listLinksPhoto").isEmpty()) {
                    try {
                        // Intent to connect with upload service listener
                        Intent toUpload = new Intent(InventoryDetailsActivity.this, IntentServiceUploadPhotos.class);
                        // List with all photos chosen from gallery
                        ArrayList<String> listLinksPhoto = data.getStringArrayListExtra("listLinksPhoto");

                        // Show upload progress if it is not shown yet
                        if (!progressUpload.isShowing()) {
                            progressUpload.show();
                        }
                        // Upload each photo to server
                        for (int i = 0; i < listLinksPhoto.size(); i++) {
                            startService(toUpload
                                    .putExtra("inventoryID", String.valueOf(inventoryDetail.getInventoryID()))
                                    .putExtra("url", URLS.UPLOAD_INVENTORY_IMAGE_URL.getValue())
                                    .putExtra("filePath", listLinksPhoto.get(i)));

                        }
                        // Do number of photos to be uploaded
                        countToUpload = listLinksPhoto.size();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // The ID is turned into text by string concatenation, so a null ID becomes "null".
                updateInventory(inventoryDetail.getInventoryID() + "");
            }
        }

    }

    /**
     * Sends the current order of every image as repeated "PIDList" values with the record ID and a
     * fixed "Nonce" value; image IDs [7,3,9] become PIDList=7, PIDList=3, PIDList=9. No progress
     * dialog is passed, so the request runs without blocking the screen.
     */
    private void sendRequestToReorder(String inventoryID) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any non-null reply counts as done; its content is only logged, and on tablets
                // the header is refreshed if the first image changed.
                if (msg.obj != null) {
                    if (isTablet) {
                        int newFirstImage = inventoryDetail.getResultObjectImages().get(0).getPictureNumber();
                        // check if order is changed
                        if (firstImage != newFirstImage) {
                            // if is changed update the image after reordering
                            String url = inventoryDetail.getResultObjectImages().get(0).getURLImageThumb();
                            imageLoader.displayImage(url.replace("TM=1&T=96", "TM=0&T=473"), tvImage,
                                    options);
                            firstImage = inventoryDetail.getResultObjectImages().get(0).getPictureNumber();
                        }
                    }
                    MyLog.printlog("reordering response     " + msg.obj.toString());
                }
            }
        };
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("InventoryID", inventoryID));
        nameValuePairs.add(new BasicNameValuePair("Nonce", "\u043e\u043a"));
        for (int i = 0; i < inventoryDetail.getResultObjectImages().size(); i++) {
            // Order of the parameters is the order of the list after the local move.
            int pictureID = inventoryDetail.getResultObjectImages().get(i).getInventoryPictureID();
            nameValuePairs.add(new BasicNameValuePair("PIDList", String.valueOf(pictureID)));
            MyLog.printlog("order to send  " + pictureID);
        }
        // call http request
        AsyncLoader atask = new AsyncLoader(getApplicationContext(), null, nameValuePairs, handler);
        atask.execute(URLS.ORDER_IMAGE_URL.getValue());
        MyLog.printlog("reordering executed");
    }

    // Sends request to server to delete photo
    private void sendRequestToDelete(String inventoryID, String pictureID, final int index) {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Dismissed for every reply, including a null one, which otherwise changes
                // nothing.
                progressDialog.dismiss();
                if (msg.obj != null) {
                    MyLog.printlog("deleting response               " + msg.obj.toString());
                    // listen for result if operation succeeded from server
                    boolean isSuccess = false;
                    try {
                        isSuccess = new JSONObject(msg.obj.toString()).getBoolean("isSuccess");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isSuccess) {
                        // Grid and list are cut at the same index, so the index match between them
                        // still holds afterwards.
                        gridview.removeViewAt(index);
                        inventoryDetail.getResultObjectImages().remove(index);
                        if (isTablet) {
                            // if there are any images left
                            if (!inventoryDetail.getResultObjectImages().isEmpty()) {
                                int newFirstImage = inventoryDetail.getResultObjectImages().get(0).getPictureNumber();
                                // check if there are order changed
                                if (firstImage != newFirstImage) {
                                    // load new image after order is changed and first image is deleted
                                    String url = inventoryDetail.getResultObjectImages().get(0).getURLImageThumb();
                                    imageLoader.displayImage(url.replace("TM=1&T=96", "TM=0&T=473"), tvImage,
                                            options);
                                    firstImage = inventoryDetail.getResultObjectImages().get(0).getPictureNumber();
                                }
                                // If the deleted image was the last image available
                            } else {
                                tvImage.setImageDrawable(getResources()
                                        .getDrawable(R.drawable.placeholder_scaled));
                            }
                        }
                        // If server returned false
                    } else {
                        // A false or unparsable "isSuccess" leaves the photo in place and shows an
                        // error toast.
                        Toast.makeText(InventoryDetailsActivity.this,
                                "Server returned error", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("InventoryID", inventoryID));
        nameValuePairs.add(new BasicNameValuePair("Nonce", "\u043e\u043a"));
        nameValuePairs.add(new BasicNameValuePair("InventoryPictureID", pictureID));
        MyLog.printlog("pictureToDel=  " + pictureID);
        // call http request
        AsyncLoader atask = new AsyncLoader(getApplicationContext(), null, nameValuePairs, handler);
        // Shown before the request starts and dismissed by the handler.
        progressDialog.show();
        atask.execute(URLS.DELETE_IMAGE_URL.getValue());
        MyLog.printlog("deleting executed");
    }

    /**
     * Only the back button's id is handled; any other view does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_details_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Returns to the caller the record's getID value, the current image count and a thumbnail: the
     * first image's URL when photos remain, an empty string when all photos were removed, and no
     * thumbnail extra when there were none from the start.
     */
    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("invID", inventoryDetail.getID());
        resultIntent.putExtra("ImageCount", inventoryDetail.getResultObjectImages().size());
        if (inventoryDetail.getResultObjectImages().size() > 0) {
            resultIntent.putExtra("thumbUrl", inventoryDetail.getResultObjectImages().get(0).getURLImageThumb());
        } else if (imagesCountStart > 0) {
            resultIntent.putExtra("thumbUrl", "");
        }
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
    }

    // Checks whether device has large screen size
    public boolean isLarge(Context context) {
        // Keeps only the size bits of the screen layout, so both large and extra-large screens
        // count as large.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Dialog that pops up when user is not allowed to choose more than 20 photos
    public static class MaximumSelectedDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("You can not add more than 20 photos")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            return builder.create();
        }
    }

    // receiver to see results from upload service intent
    public class UploadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("end", false)) {
                progressUpload.hide();
                progressDialog.hide();
                MyLog.printlog("end received");
            }
            // Getting result message from service
            String result = intent.getStringExtra("response");
            MyLog.printlog("onReceive in InventoryDetail<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<"
                    + result);

            if (result == null) {
                progressUpload.hide();
            } else {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Build the image object from the service response
                ResultObjectImages resultObjectImages =
                        new ResultObjectBuilderDetail().getInventoryImgObject(jsonObject);

                int pictureID = resultObjectImages.getInventoryPictureID();
                // Compares only with the previous picture ID, so a repeated broadcast right after
                // the same result is skipped.
                if (cachePictureId != pictureID) {
                    cachePictureId = pictureID;
                    // Add image to current inventory if it matches
                    if (resultObjectImages.getInventoryID() == inventoryDetail.getInventoryID()) {
                        inventoryDetail.getResultObjectImages().add(resultObjectImages);
                        // add newly upload image to grid view
                        gridview.addView(getView(resultObjectImages.getURLImageThumb()));
                        // Size 1 or less after the add means this is the first photo, so on
                        // tablets it also becomes the header image.
                        if (isTablet && inventoryDetail.getResultObjectImages().size() <= 1) {
                            String url = inventoryDetail.getResultObjectImages().get(0).getURLImageThumb();
                            imageLoader.displayImage(url.replace("TM=1&T=96", "TM=0&T=473"), tvImage,
                                    options);
                            firstImage = inventoryDetail.getResultObjectImages().get(0).getPictureNumber();
                        }
                    }
                }
            }
        }
    }

    // Custom dialog that shows options on uploading more photos
    public static class MyDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return make((InventoryDetailsActivity) getActivity());
        }

        // Makes dialog with default settings
        public static Dialog make(final InventoryDetailsActivity activity) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Image Upload");
            builder.setItems(R.array.choice_btn, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Calculate availble selection left with respect to max capacity
                    int result = MAX_LIMIT_PHOTOS - activity.inventoryDetail.getResultObjectImages().size();
                    // The 'which' argument contains the index position of the selected item
                    switch (which) {
                        // take photo
                        case 0:
                            activity.getImageCapture(result); // number of left available photos paste as attribute
                            break;
                        // select photos from gallery
                        case 1:
                            activity.getGallery(result); // number of left available photos paste as attribute
                            break;

                        default:
                            break;
                    }
                }
            });
            // Cancel only closes the dialog.
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            return builder.create();
        }
    }

}
