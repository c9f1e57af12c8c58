/*
 * Draws a camera's preview on its surface and ties the preview to the surface's lifetime. Creating
 * the surface starts the preview with the given frame and autofocus callbacks, a change restarts
 * it, and destruction stops it. The camera is supplied by the caller, and this view never opens or
 * releases it.
 */
package com.quarara.android.tools;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelnobex.android.utils.LOG;

import java.io.IOException;

/** Shows the camera preview; starts it with the preview and autofocus callbacks while its surface exists. */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
			Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The preview is stopped before it is restarted with the new surface format and size.
		mCamera.stopPreview();
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCamera.stopPreview();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			// A failure to attach the display is only logged, and the preview is started anyway.
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			LOG.e(e);
		}
		mCamera.setPreviewCallback(previewCallback);
		mCamera.startPreview();
		// Focus is requested once per start, so every surface change triggers a new focus.
		mCamera.autoFocus(autoFocusCallback);
	}
}
