/*
 * Scans a barcode from the live camera preview with the ZBar scanner and hands the decoded text to
 * whichever screen launched it. onResume opens the camera, builds the scanner and attaches a
 * CameraPreview that feeds frames to previewCb and focus results to autoFocusCB. autoFocusCB
 * queues doAutoFocus one second later, which focuses again while previewing is true, so focusing
 * repeats until the first hit or onPause. On a hit, the "from_activity" extra decides the outcome:
 * either SearchActivity is opened with the code, or the code is returned as a result.
 */
package com.quarara.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnobex.android.utils.LOG;
import com.quarara.android.tools.CameraPreview;
import com.quarara.android.tools.MyLog;

import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class CameraScanActivity extends Activity implements View.OnClickListener {

    // native library for charset conversion
    static {
        System.loadLibrary("iconv");
    }

    ImageScanner scanner;
    /**
     * Gates the repeating autofocus; it is cleared on a successful scan or on release, so a queued
     * doAutoFocus then does nothing.
     */
    private boolean previewing = true;

    private View btnTurnLight, btnEnterManually, btnBackMainMenu;
    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;
    FrameLayout preview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam);

        btnTurnLight = findViewById(R.id.btn_turn_light);
        btnEnterManually = findViewById(R.id.btn_enter_manually);
        btnBackMainMenu = findViewById(R.id.btn_back_main_menu);

        btnTurnLight.setOnClickListener(this);
        btnEnterManually.setOnClickListener(this);
        btnBackMainMenu.setOnClickListener(this);

        autoFocusHandler = new Handler();
    }

    /**
     * Returns true only when a camera is open, it reports a current flash mode, and its supported
     * modes include something besides off.
     */
    public boolean hasFlash() {
        if (mCamera == null) {
            return false;
        }

        Camera.Parameters parameters = mCamera.getParameters();

        if (parameters.getFlashMode() == null) {
            return false;
        }

        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        // For example, a list of just [off] gives false, while [off, torch] gives true.
        if (supportedFlashModes == null || supportedFlashModes.isEmpty()
                || supportedFlashModes.size() == 1
                && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
            return false;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // May be null if the camera could not be opened; hasFlash then returns false and the light
        // button is disabled.
        mCamera = getCameraInstance();

        if (hasFlash() == false) {
            btnTurnLight.setEnabled(false);
        }

        /* Instance barcode scanner */
        scanner = new ImageScanner();
        // Sets X and Y density to 1 for all symbol types (config target 0), so every row and
        // column of the frame is scanned.
        scanner.setConfig(0, Config.X_DENSITY, 1);
        scanner.setConfig(0, Config.Y_DENSITY, 1);

        // A new preview view is built and added on every resume, because releaseCamera removes it
        // from the layout on each pause.
        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        preview = (FrameLayout) findViewById(R.id.cameraPreview);
        preview.addView(mPreview);

        previewing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    /**
     * Opens the default camera and requests a 1600x1200 picture size. Any exception is logged and
     * c is returned as it stands, so the result is null when Camera.open itself fails.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
            Camera.Parameters parameters = c.getParameters();
            parameters.setPictureSize(1600, 1200);
            c.setParameters(parameters);
        } catch (Exception e) {
            LOG.e(e);

        }
        return c;
    }

    /**
     * Stops the preview and detaches both the frame callback and the preview view before releasing
     * the camera. It does nothing when no camera is held.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            preview.removeView(mPreview);
            mPreview = null;
            mCamera.release();
            mCamera = null;
            previewing = false;

        }
    }

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    /**
     * Scans each preview frame; scanImage returns the number of symbols found, so any non-zero
     * value counts as a hit.
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // "Y800" makes ZBar read the buffer as 8-bit luminance, width*height bytes, which is
            // the leading plane of the preview frame.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            int result = scanner.scanImage(barcode);

            if (result != 0) {

                // Frame delivery and autofocus stop before the results are handled, so no later
                // frame can trigger a second hit.
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();

                SymbolSet syms = scanner.getResults();
                for (Symbol sym : syms) {
                    String scanResult = sym.getData();
                    MyLog.printlog("scaned=  " + scanResult);
                    // A read longer than 17 characters loses only its first character; an
                    // 18-character code becomes 17 characters, while a 19-character one becomes
                    // 18.
                    if (scanResult.length() > 17) {
                        scanResult = scanResult.substring(1);
                    }

                    String nameActivity = getIntent().getStringExtra(
                            "from_activity");

                    if (nameActivity.equals("TabsActivity")) {
                        Intent intentToSearch = new Intent(
                                CameraScanActivity.this, SearchActivity.class);
                        intentToSearch.setAction(ACTION_CAMERA_SCAN);
                        intentToSearch.putExtra("ID", scanResult);
                        startActivity(intentToSearch);
                        MyLog.printlog("scaned =   " + scanResult);
                        finish();
                    }

                    if (nameActivity.equals("NewInventoryActivity")) {
                        Intent intent = new Intent();
                        intent.putExtra("SCAN_RESULT", scanResult);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Schedules the next focus attempt one second after each attempt ends, whether or not
            // it succeeded.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    public static final String ACTION_CAMERA_SCAN = "ActionCameraScan";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back_main_menu:
            setResult(RESULT_OK);
            finish();
            break;
        case R.id.btn_turn_light:
            turnFlashLight();
            break;
        case R.id.btn_enter_manually:

            String nameActivity = getIntent().getStringExtra("from_activity");
            // Scanning from NewInventoryActivity simply closes with no result; every other caller,
            // including a missing extra, goes to manual search.
            if (nameActivity != null
                    && nameActivity.equals("NewInventoryActivity")) {
                finish();
            } else {
                goSearchManually();
            }
            break;
        default:
            break;
        }
    }

    private void goSearchManually() {
        Intent intent = new Intent(CameraScanActivity.this, SearchActivity.class);
        intent.setAction(ACTION_CAMERA_SCAN);
        startActivity(intent);
        finish();
    }

    private boolean torchOn = false;

    /**
     * Flips the button's selected look and the torch between torch and off. torchOn holds the mode
     * last requested, so the two states stay in step.
     */
    private void turnFlashLight() {

        if (btnTurnLight.isSelected()) {
            btnTurnLight.setSelected(false);
        } else {
            btnTurnLight.setSelected(true);
        }

        Camera.Parameters p = mCamera.getParameters();

        if (torchOn == false) {
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            torchOn = true;
        } else {
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            torchOn = false;
        }

        mCamera.setParameters(p);
        // The preview is restarted after the new parameters are applied.
        mCamera.startPreview();
    }
}
