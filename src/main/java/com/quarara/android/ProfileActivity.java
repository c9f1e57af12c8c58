/*
 * Shows the signed-in profile stored in the "profile" preferences, together with the size of the
 * image loader's disk cache. Each onResume rewrites the text fields, shows "0 KB", then starts a
 * background count that replaces it. Logout opens LoginActivity as a fresh task. A btn_clear click
 * empties the disk cache and recounts.
 */
package com.quarara.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarara.android.tools.MyLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ProfileActivity extends Activity implements View.OnClickListener {

	private static final String KEY_EMAIL = "_email";
	private Button btnLogout;
	private TextView userName;
	private TextView environment;
	private TextView firstName;
	private TextView lastName;
	private TextView companyName;
	private TextView cache;

	/**
	 * Sums the lengths of the entries directly inside the cache directory and divides by 1024 with
	 * integer division, so 3000 bytes shows as "2 KB".
	 */
	class CalculateCache extends AsyncTask<Void, Void, Long> {

		@Override
		protected Long doInBackground(Void... params) {
			long size = 0;
			for (File f : StorageUtils.getCacheDirectory(getApplicationContext()).listFiles()) {
				size += f.length();
			}

			return size / 1024;
		}

		protected void onPostExecute(Long result) {
			ProfileActivity.this.cache.setText(result + " KB");
		};
	}

	private CalculateCache calculateCache;

	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		userName = (TextView) findViewById(R.id.user_name_value);
		environment = (TextView) findViewById(R.id.environment_value);

		firstName = (TextView) findViewById(R.id.first_name_value);
		lastName = (TextView) findViewById(R.id.last_name_value);
		companyName = (TextView) findViewById(R.id.company_name_value);
		cache = (TextView) findViewById(R.id.cache_value);

		btnLogout = (Button) findViewById(R.id.btn_logout);

		btnLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
				// NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
				// Back cannot return to the profile.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		fillTextInfo();
		// A new task each time, because an AsyncTask instance can execute only once.
		calculateCache = new CalculateCache();
		calculateCache.execute();
		super.onResume();
	}

	private void fillTextInfo() {
		SharedPreferences spref = getSharedPreferences("profile", MODE_PRIVATE);
		String firstNameValue = spref.getString("firstName", "");
		String lastNameValue = spref.getString("lastName", "");
		String companyNameValue = spref.getString("companyName", "");
		// The user-name row shows the value stored under the "_email" key.
		String userNameValue = spref.getString(KEY_EMAIL, "");
		String environmentValue = spref.getString("environment", "");
		
		MyLog.printlog("fillTextInfo:  spref"+spref.getAll().toString());
		userName.setText(userNameValue);
		firstName.setText(firstNameValue);
		lastName.setText(lastNameValue);
		companyName.setText(companyNameValue);
		environment.setText(environmentValue);
		cache.setText("0 KB");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear:
			// Clears the disk cache through the shared ImageLoader instance, then counts again so
			// the shown size drops.
			imageLoader = ImageLoader.getInstance();
			imageLoader.getDiscCache().clear();
			calculateCache = new CalculateCache();
			calculateCache.execute();
			break;

		default:
			break;
		}
	}

	/**
	 * Same count and kilobyte truncation as CalculateCache, but it runs on the calling thread.
	 */
	private long getCacheSize(Context context) {
		long size = 0;
		for (File f : StorageUtils.getCacheDirectory(getApplicationContext()).listFiles()) {
			size += f.length();
		}

		return size / 1024;
	}

}
