/*
 * Runs one authenticated POST off the main thread and hands the answer to a Handler. Each instance
 * carries either form pairs or a JSON object, chosen by constructor, and post() adds the saved
 * token to a copy of that body and sets the API key header. If the answer contains the
 * token-validity marker and LoginUtils judges it invalid, doInBackground asks for a new token and
 * posts once more. The optional progress dialog is shown before the request and dismissed before
 * the handler gets its message.
 */
package com.quarara.android.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.quarara.android.IBSapplication;
import com.quarara.android.constants.URLS;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * posts the form pairs (or the JSON object) with the api key and the saved token,
 * refreshes the token once when the server says it is not valid, and hands the
 * answer text (null on failure) to the handler as msg.obj
 */
public class AsyncLoader extends AsyncTask<String, Void, String> {

	private final Context context;
	private final ProgressDialog dialog;
	private final List<NameValuePair> nameValuePairs;
	private final JSONObject json;
	private final Handler handler;

	public AsyncLoader(Context context, ProgressDialog dialog, List<NameValuePair> nameValuePairs, Handler handler) {
		// json stays null, which is what makes post() send form pairs.
		this(context, dialog, nameValuePairs, null, handler);
	}

	public AsyncLoader(Context context, ProgressDialog dialog, JSONObject json, Handler handler) {
		this(context, dialog, null, json, handler);
	}

	private AsyncLoader(Context context, ProgressDialog dialog, List<NameValuePair> nameValuePairs, JSONObject json,
			Handler handler) {
		this.context = context;
		this.dialog = dialog;
		this.nameValuePairs = nameValuePairs;
		this.json = json;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	protected String doInBackground(String... url) {
		String res = post(url[0]);
		// The retry happens at most once; if the second answer is also invalid, it is returned as
		// it is.
		if (res != null && res.contains(LoginUtils.IS_TOKEN_VALID) && !LoginUtils.isTokenValid(res)) {
			new LoginUtils().getNewToken(context);
			res = post(url[0]);
		}
		return res;
	}

	private String post(String url) {
		// Read on every attempt, so the retry sends whatever token is saved at that point.
		String token = ((IBSapplication) context.getApplicationContext()).readSavedToken();
		try {
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("X-ApiAuthKey", URLS.API_TOKEN.getValueApiToken());
			if (json == null) {
				// Copied so the caller's list is not changed and a retry does not add a second
				// token pair.
				List<NameValuePair> pairs = new ArrayList<NameValuePair>(nameValuePairs);
				pairs.add(new BasicNameValuePair(LoginUtils.TOKEN, token));
				httppost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			} else {
				// The JSON is copied through its text, so putting the token leaves the caller's
				// object untouched.
				StringEntity entity = new StringEntity(new JSONObject(json.toString()).put(LoginUtils.TOKEN, token).toString(), "UTF-8");
				entity.setContentType("application/json");
				httppost.setEntity(entity);
			}
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				return EntityUtils.toString(client.execute(httppost).getEntity(), "UTF-8");
			} finally {
				// Shut down even when execute or reading the body throws.
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			// Network, encoding and JSON errors all end here as null, which handlers see as
			// msg.obj == null.
			Log.e("AsyncLoader", e.toString());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The answer travels as obj with what set to 0.
		handler.sendMessage(handler.obtainMessage(0, result));
	}
}
