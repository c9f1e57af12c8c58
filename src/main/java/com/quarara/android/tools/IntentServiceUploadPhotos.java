/*
 * Uploads one photo per queued intent to the given URL and broadcasts the server's reply, or null
 * on failure. While the queue is processed on the worker thread, an ongoing notification is shown,
 * and tapping it opens the cancel dialog. If the reply has a token-validity field saying the token
 * is invalid, a new token is fetched and the upload repeated once. After the last queued upload,
 * or when the service is stopped, the notification is removed and an "end" broadcast follows.
 */
package com.quarara.android.tools;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.pelnobex.android.utils.LOG;
import com.quarara.android.CancelIntentServiceDialog;
import com.quarara.android.IBSapplication;
import com.quarara.android.R;
import com.quarara.android.constants.URLS;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Uploads each photo ("inventoryID", "url", "filePath") and broadcasts the server's answer as "response";
 * "end" follows the last one, or a stop from CancelIntentServiceDialog
 */
public class IntentServiceUploadPhotos extends IntentService {

	public static final String ACTION_RESPONSE = "com.quarara.android.intentsService.RESPONSE";
	/**
	 * Separates the multipart sections; each section begins with "--" plus this string and the
	 * body ends with it followed by "--".
	 */
	private static final String BOUNDARY = "QuararaUploadBoundary";
	private static final int NOTIFICATION_ID = 1;

	public IntentServiceUploadPhotos() {
		super("IntentServiceUploadPhotos");
	}

	@Override
	public void onCreate() {
		// Runs once per batch of queued intents, so one notification covers all uploads until
		// onDestroy.
		super.onCreate();
		PendingIntent cancel = PendingIntent.getActivity(this, 0, new Intent(this, CancelIntentServiceDialog.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID,
				new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_action_upload)
						.setContentTitle(getString(R.string.uploading)).setContentIntent(cancel).setOngoing(true)
						.getNotification());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String response = upload(intent, ((IBSapplication) getApplication()).readSavedToken());
		// Only one retry: the second response is broadcast whatever it says.
		if (response != null && response.contains(LoginUtils.IS_TOKEN_VALID) && !LoginUtils.isTokenValid(response)) {
			response = upload(intent, new LoginUtils().getNewToken(this));
		}
		sendBroadcast(new Intent(ACTION_RESPONSE).addCategory(Intent.CATEGORY_DEFAULT).putExtra("response", response));
	}

	// multipart/form-data POST of the fields InventoryID and Token and the photo as "file"; null on failure
	private String upload(Intent intent, String token) {
		try {
			File file = new File(intent.getStringExtra("filePath"));
			// A malformed URL, a missing file or any I/O error lands in the catch and gives null.
			HttpURLConnection connection = (HttpURLConnection) new URL(intent.getStringExtra("url")).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("X-ApiAuthKey", URLS.API_TOKEN.getValueApiToken());
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = connection.getOutputStream();
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"InventoryID\"\r\n\r\n"
					+ intent.getStringExtra("inventoryID") + "\r\n--" + BOUNDARY
					+ "\r\nContent-Disposition: form-data; name=\"Token\"\r\n\r\n" + token + "\r\n--" + BOUNDARY
					+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			// Copies the file in 8 KB chunks straight after the part headers, with nothing in
			// between.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// The \A delimiter makes the whole reply one token; an empty reply throws, and the
			// catch turns it into null.
			return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		} catch (Exception e) {
			LOG.e(e);
			return null;
		}
	}

	@Override
	public void onDestroy() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		// Receivers treat this as the end of the batch.
		sendBroadcast(new Intent(ACTION_RESPONSE).addCategory(Intent.CATEGORY_DEFAULT).putExtra("end", true));
		super.onDestroy();
	}
}
