/*
 * Process-wide application object, set up once per process before any activity. It initialises the
 * shared ImageLoader, creates a HandlerTimer that activities subscribe to through
 * setOnTickListener, empties the app's external files directory and records whether the screen is
 * large. The lookup JSON is stored under "lookup" preferences by writeJsonObjectToFile.
 * getLookupTable finds a named table in it, and the by-id, by-value, list and map helpers all read
 * through getLookupTable. It also reads the token and seller ID from the "profile" preferences,
 * and formats the time left until an end date as text.
 */
package com.quarara.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import com.pelnobex.android.utils.LOG;
import com.quarara.android.beans.LookupsObj;
import com.quarara.android.tools.HandlerTickListener;
import com.quarara.android.tools.HandlerTimer;
import com.quarara.android.tools.MyLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IBSapplication extends Application {

	public static final String DAYS_HOURS_FORMAT = "%d Days %d Hours";
	public static final String HOURS_MINUTES_FORMAT = "%d Hours %d Mins";
	public static final String MINUTES_SECONDS_FORMAT = "%d Mins %d Seconds";
	/**
	 * Parses end dates that carry no zone, so they are read in the device's default time zone.
	 */
	public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	private String path;
	private boolean isLarge;
	private HandlerTimer handlerTimer;

	public void onCreate() {
		super.onCreate();
		// One timer is shared by every listener added through setOnTickListener.
		handlerTimer = new HandlerTimer(1000);
		LOG.TAG = "myLogs";

		@SuppressWarnings("unused")
		File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
		// The ImageLoader must be initialised before any activity calls displayImage or loadImage,
		// which Application.onCreate guarantees. Only one size of each image is kept in the memory
		// cache.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())

				.denyCacheImageMultipleSizesInMemory()

				.build();

		ImageLoader.getInstance().init(config);

		path = getApplicationInfo().dataDir;
		// Files left in the external files directory by an earlier run are removed at each process
		// start.
		clearTempFilesFromSD();
		// Masks the size bits of screenLayout, so both large and xlarge screens count as large.
		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		isLarge = (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}


	public synchronized void clearTempFilesFromSD() {
		// Works only while external storage is mounted. Entries are deleted only at the top level
		// of the directory, and each one is logged after its delete call.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dstDir = getExternalFilesDir(null);
			if (dstDir.exists() || dstDir.mkdirs()) {
				File[] filesBmp = dstDir.listFiles();
				if (filesBmp.length > 0) {
					for (File i : filesBmp) {
						i.delete();
						MyLog.printlog(i.getPath().concat(" DELETED"));
					}
				}

			}
		}
	}

	/**
	 * Returns true only for an active network of type Wi-Fi or mobile. No active network, or any
	 * other type, gives false.
	 */
	public synchronized boolean isConnect() {
		boolean isConnect = true;

		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo;
		netInfo = conMan.getActiveNetworkInfo();
		if (netInfo != null
				&& ((netInfo.getType() == ConnectivityManager.TYPE_WIFI) || (netInfo.getType() == ConnectivityManager.TYPE_MOBILE)))
			isConnect = true;
		else
			isConnect = false;

		return isConnect;
	}

	public synchronized String readSavedToken() {
		return readSavedToken("profile");
	}

	/**
	 * Returns an empty string when the named profile has no token.
	 */
	public synchronized String readSavedToken(String profileName) {
		String token = "";
		SharedPreferences sp = getSharedPreferences(profileName, Context.MODE_PRIVATE);
		token = sp.getString("token", "");
		return token;
	}

	public synchronized String readSellerID() {
		String sellerID = "";
		SharedPreferences sp = getSharedPreferences("profile", Context.MODE_PRIVATE);
		sellerID = sp.getString("SellerID", "");
		return sellerID;
	}

	/**
	 * commit writes synchronously, so a readJsonObjectFromFile call right afterwards sees the new
	 * value.
	 */
	public synchronized void writeJsonObjectToFile(String jsonobj) {
		SharedPreferences sp = getSharedPreferences("lookup", Context.MODE_PRIVATE);
		sp.edit().putString("obj", jsonobj).commit();
		MyLog.printlog("lookups saved");
	}

	public synchronized String readJsonObjectFromFile() {
		String presentObj = "";
		SharedPreferences sp = getSharedPreferences("lookup", Context.MODE_PRIVATE);
		presentObj = sp.getString("obj", "");
		return presentObj;
	}

	/**
	 * Inside "LookupDataSet", the highest-numbered table is taken as an index whose rows map a
	 * "Descr" to an "Idd". Idd 1 names "Table", and Idd k names "Table" followed by k-1. For
	 * example, with 4 keys the index is "Table3", and a row with Descr "Status" and Idd 2 selects
	 * "Table1". Unparsable JSON or an unknown name yields an empty array.
	 */
	public synchronized JSONArray getLookupTable(String descr) {
		JSONObject reader = new JSONObject();
		JSONArray table = new JSONArray();
		JSONArray tableReader = new JSONArray();
		String jsonObject = readJsonObjectFromFile();
		if (jsonObject != null) {
			try {
				reader = new JSONObject(jsonObject);
				reader = reader.getJSONObject("LookupDataSet");
				tableReader = reader.getJSONArray("Table" + String.valueOf(reader.length() - 1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < tableReader.length(); i++) {
				try {
					JSONObject curtable = tableReader.getJSONObject(i);
					String curdescr = curtable.getString("Descr");
					if (curdescr.equals(descr)) {
						int index = curtable.getInt("Idd");
						if (index == 1) {
							table = reader.getJSONArray("Table");
						} else {
							table = reader.getJSONArray("Table" + String.valueOf(index - 1));
						}
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			MyLog.printlog(table.toString());
		}
		return table;
	}

	public synchronized String getStatusById(String statusId) {
		return getResultFromLookupsByID("Status", "1.StatusID", "2.Status", statusId);

	}

	public String getYardById(String yardId) {
		return getResultFromLookupsByID("Location", "1.LocationID", "2.Location", yardId);
	}

	public String getSortOrderById(String sortOrderId) {
		return getResultFromLookupsByID("SortOrder", "1.SearchSortOrderID", "2.SortOrderDesc", sortOrderId);
	}

	/**
	 * The map goes from value to id. If two rows share a value, the id of the later row replaces
	 * the earlier one.
	 */
	public synchronized HashMap<String, String> getLookupHashMap(String descrTableName, String idTableName, String valueTableName) {
		HashMap<String, String> hashmap = new HashMap<String, String>();
		JSONArray table = getLookupTable(descrTableName);
		for (int i = 0; i < table.length(); i++) {
			try {
				JSONObject curobj = table.getJSONObject(i);
				String value = curobj.getString(valueTableName);
				String id = curobj.getString(idTableName);
				hashmap.put(value, id);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return hashmap;
	}

	public synchronized ArrayList<LookupsObj> getLookupsList(String descrTableName, String idTableName, String valueTableName) {
		return getLookupsList(descrTableName, idTableName, valueTableName, null);
	}

	/**
	 * The seller column is read only when its name is given. A row missing any requested column is
	 * skipped.
	 */
	public synchronized ArrayList<LookupsObj> getLookupsList(String descrTableName, String idTableName, String valueTableName, String sellerIDTableName) {
		ArrayList<LookupsObj> lookupsList = new ArrayList<LookupsObj>();
		JSONArray table = getLookupTable(descrTableName);
		for (int i = 0; i < table.length(); i++) {
			try {
				JSONObject curobj = table.getJSONObject(i);
				LookupsObj lookup = new LookupsObj();
				lookup.setLookupID(curobj.getString(idTableName));
				lookup.setLookupValue(curobj.getString(valueTableName));
				if (sellerIDTableName != null) {
					lookup.setSellerID(curobj.getString(sellerIDTableName));
				}
				lookupsList.add(lookup);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return lookupsList;
	}

	/**
	 * Scans every row without stopping, so the last match wins. Returns null when nothing matches.
	 * id must not be null.
	 */
	public synchronized String getResultFromLookupsByID(String descrTableName, String idTableName, String valueTableName, String id) {
		String result = null;
		JSONArray lookupTableState = getLookupTable(descrTableName);
		MyLog.printlog(lookupTableState.toString());
		for (int i = 0; i < lookupTableState.length(); i++) {
			try {
				JSONObject obj = lookupTableState.getJSONObject(i);
				String statusId = obj.getString(idTableName);
				if (id.equals(statusId)) {
					result = obj.getString(valueTableName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * The reverse of getResultFromLookupsByID: the last row whose value matches gives the id, or
	 * null if none does.
	 */
	public synchronized String getIdFromLookupsByValue(String descrTableName, String idTableName, String valueTableName, String value) {
		String id = null;
		JSONArray lookupTableState = getLookupTable(descrTableName);
		MyLog.printlog(lookupTableState.toString());
		for (int i = 0; i < lookupTableState.length(); i++) {
			try {
				JSONObject obj = lookupTableState.getJSONObject(i);
				String oneValue = obj.getString(valueTableName);
				if (value.equals(oneValue)) {
					id = obj.getString(idTableName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return id;
	}

	public synchronized void myToast(String s) {
		Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
	}

	public boolean isLarge() {
		return isLarge;
	}

	/**
	 * A date that fails to parse, or a null date, leaves the date at now, so the result is
	 * "Done!". Up to one hour left shows minutes and seconds: 125000 ms gives "2 Mins 5 Seconds".
	 * Up to one day shows hours and minutes: 90 minutes gives "1 Hours 30 Mins". Beyond that it
	 * shows days and hours: 26 hours gives "1 Days 2 Hours".
	 */
	public static String millisecondsToText(String endDate) {
		String strTimeRemaining = "";
		long currentTime = System.currentTimeMillis();
		Date returnDateTimeDate = new Date();
		try {
			returnDateTimeDate = SIMPLE_DATE_FORMAT.parse(endDate);
		} catch (ParseException | NullPointerException e) {
		}

		// milliseconds left until the end date
		long leftTime = returnDateTimeDate.getTime() - currentTime;

		if (leftTime <= TimeUnit.HOURS.toMillis(1)) {
			// Anything under one second, including an end date already in the past, counts as
			// finished.
			if (leftTime <= 999) {
				strTimeRemaining = "Done!";
			} else {
				long min = TimeUnit.MILLISECONDS.toMinutes(leftTime);
				long sec = TimeUnit.MILLISECONDS.toSeconds(leftTime) - TimeUnit.MINUTES.toSeconds(min);
				strTimeRemaining = String.format(MINUTES_SECONDS_FORMAT, min, sec);
			}
		} else if (leftTime <= TimeUnit.DAYS.toMillis(1)) {
			long hour = TimeUnit.MILLISECONDS.toHours(leftTime);
			long min = TimeUnit.MILLISECONDS.toMinutes(leftTime) - TimeUnit.HOURS.toMinutes(hour);
			strTimeRemaining = String.format(HOURS_MINUTES_FORMAT, hour, min);
		} else if (leftTime > TimeUnit.DAYS.toMillis(1)) {
			long day = TimeUnit.MILLISECONDS.toDays(leftTime);
			long hour = TimeUnit.MILLISECONDS.toHours(leftTime) - TimeUnit.DAYS.toHours(day);
			strTimeRemaining = String.format(DAYS_HOURS_FORMAT, day, hour);
		}
		return strTimeRemaining;
	}

	/**
	 * Listeners are registered on, and removed from, the timer created in onCreate.
	 */
	public void setOnTickListener(HandlerTickListener listener) {
		handlerTimer.setOnTickListener(listener);
	}

	public void removeOnTickListener(HandlerTickListener listener) {
		handlerTimer.removeOnTickListener(listener);
	}
}
