/*
 * Shows a blocking yes/no dialog asking whether to cancel the photo upload service, and closes
 * itself once the user answers or the service broadcasts that it has ended. A receiver for the
 * upload response action is registered in onCreate and unregistered in onDestroy, where the dialog
 * is also dismissed. "Yes" stops IntentServiceUploadPhotos; "No" only closes the screen.
 */
package com.quarara.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quarara.android.tools.IntentServiceUploadPhotos;

public class CancelIntentServiceDialog extends Activity {

	private IntentFilter intentFilter;
	private UploadingReceiver myBroadcastReceiver;
	private AlertDialog alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only large-screen devices follow the sensor orientation here.
		if (((IBSapplication) getApplication()).isLarge()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		myBroadcastReceiver = new UploadingReceiver();
		intentFilter = new IntentFilter(
				"com.quarara.android.intentsService.RESPONSE");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(myBroadcastReceiver, intentFilter);

		showCancelUploadDialog(this);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myBroadcastReceiver);
		// Dismissing here keeps the dialog from outliving its activity when the activity closes
		// through the receiver or a button.
		alert.dismiss();
		super.onDestroy();
	}

	public void showCancelUploadDialog(final Context context) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("Do you want to cancel uploading?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						Intent i = new Intent(context,
								IntentServiceUploadPhotos.class);
						// Stopping the service by an explicit intent ends it no matter how many
						// start requests are queued.
						context.stopService(i);
						finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int id) {
						dialog.cancel();
						Intent i2 = new Intent(CancelIntentServiceDialog.this,
								IntentServiceUploadPhotos.class);
						i2.putExtra("resume", "true");
						finish();
					}
				});
		alert = builder.create();
		alert.show();
	}
	
	class UploadingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a response that carries end=true closes the screen; other upload responses are
			// ignored.
			if (intent.getBooleanExtra("end", false)) {
				finish();
			}
		}

	}
}
