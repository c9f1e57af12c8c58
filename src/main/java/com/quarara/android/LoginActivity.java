/*
 * Signs a user in against one of several backend environments, then loads lookup data and opens
 * the tabbed home screen. A tap on the login button checks connectivity and non-empty fields. It
 * then picks the environment from an optional three-character prefix on the email, stores the
 * credentials in the "profile" preferences and posts them through AsyncLoader, whose reply arrives
 * on loginHandler. A successful reply is parsed into the same preferences. LookupsTask then posts
 * the saved token, writes the lookup JSON to a file and opens TabsActivity. The prefix and
 * environment fields, the "profile" preferences and the one progress dialog carry state between
 * these asynchronous steps.
 */
package com.quarara.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnobex.android.utils.LOG;
import com.quarara.android.constants.URLS;
import com.quarara.android.tools.AsyncLoader;
import com.quarara.android.tools.MyLog;
import com.quarara.android.views.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
			// Only large screens follow the sensor for orientation; other devices keep the default
			// orientation.
			if (((IBSapplication) getApplication()).isLarge()) {

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
	        setContentView(R.layout.activity_login);
	        
	       // Both ImageLoader caches, disk and memory, are emptied every time this screen is
	       // created.
	       ImageLoader.getInstance().clearDiskCache();
	       ImageLoader.getInstance().clearMemoryCache(); 
	        
	        
	        init();

	    }

	    

	 private static final int NUMBER_CHARACTERS = 3;

	 /**
	  * Preference keys in the "profile" file for the email, stored without its environment prefix,
	  * and the password.
	  */
	 public static final String KEY_EMAIL = "_email";
	 public static final String KEY_PASSWORD = "_password";

	 private EditText emailInput;
	 private EditText passwordInput;
	 private CheckBox checkBox;
	 private Button buttonLogin;

	 IBSapplication app;

	 private Handler loginHandler;
	 private AsyncLoader atask;
	private String dataEmail;
	private String dataPassword;
	
	/**
	 * Environment prefix taken off the typed email ("de#", "sb#", "st#" or empty); it is saved as
	 * "prefix" and put back in front of the email by onResume.
	 */
	private String prefix = "";
	private ProgressDialog dialog;
	/**
	 * Environment label set by checkedInputFields before the request and read later by
	 * parseJsonResponse, which stores it as "Environment".
	 */
	private String environment;




	 private void init() {

		 app = (IBSapplication) getApplicationContext();
		 
		 emailInput = (EditText) findViewById(R.id.email);
		 passwordInput = (EditText) findViewById(R.id.password);
		 checkBox = (CheckBox) findViewById(R.id.chbx_remember_me );
		 buttonLogin = (Button) findViewById(R.id.btn_login);
		 
		 // Receives the login reply from AsyncLoader in msg.obj; a null obj only hides the dialog,
		 // with no toast and no change to the preferences.
		 loginHandler = new Handler() {
			 public void handleMessage(Message msg) {
			
				
				 if(msg.obj==null ){
					 hideDialog();
					 return;
				 }
				 
				String response = msg.obj.toString();
				
				
				 
					// Both checks must pass: "isSuccess" is true, and every profile field parses.
					// parseJsonResponse has already written the token by then, and
					// createQueryLookUp reads it back. The dialog stays up until LookupsTask
					// finishes.
					if (isSuccessJsonResponse(response) && parseJsonResponse(msg.obj.toString())) {
						
						createQueryLookUp();
						
						// auto backup
						BackupManager bm = new BackupManager(LoginActivity.this);
						// Tells the Android backup service that app data changed, so it can
						// schedule a backup.
						bm.dataChanged();
					} else {
						
						 SharedPreferences prefs = getSharedPreferences("profile", MODE_MULTI_PROCESS);

						 // A rejected login wipes the whole profile, including the credentials
						 // written just before the request and any remember-me flag.
						 prefs.edit().clear().commit();
						 
						 hideDialog();
						 ViewHelper.showToastTop(LoginActivity.this, getString(R.string.incorrect_login_pass));
						
					}
				
			
			 }
		 };

		 dialog = new ProgressDialog(this);
		 // Not cancelable, so the user cannot dismiss it while a request runs; it is hidden by the
		 // handler on failure or by LookupsTask.onPostExecute.
		 dialog.setCancelable(false);
		 dialog.setMessage(getString(R.string.wait));
		 
		 initButtonLoginGetValuesLoginPass();
		 initOpenLinkInBrowser();
	 }
	 
	 private void showDialog() {
		 
		 if(dialog != null) dialog.show();
		}
		private void hideDialog() {
			if(dialog != null && dialog.isShowing()){
				// hide() keeps the dialog for reuse on the next attempt; it is dismissed only in
				// onDestroy.
				dialog.hide();
				}
		}
		 
	 
	 
	 @Override
	 protected void onResume(){

		
		 // Remember-me refill: when the last successful login saved "checked" as true, the fields
		 // are filled with the prefix put back. For example, a stored prefix "sb#" and email "a@b"
		 // show "sb#a@b", so the next login selects the same environment.
		 SharedPreferences prefs = getSharedPreferences("profile", MODE_MULTI_PROCESS);
		
	    boolean isChecked = prefs.getBoolean("checked", false);
	    
	    if (isChecked) {
	        
	    	String prefix = prefs.getString("prefix", "");
	    	
	    	emailInput.setText(prefix.concat(prefs.getString(KEY_EMAIL, "")));
	        passwordInput.setText(prefs.getString(KEY_PASSWORD, ""));
	        checkBox.setChecked(true);
	        
	        SharedPreferences.Editor ed = prefs.edit();
	    	
	    	 // The flag is reset at once, so the form is prefilled only on this resume;
	    	 // saveTokenProfileUser sets it again after the next successful login with the box
	    	 // ticked.
	    	 ed.putBoolean("checked", false);
	    	 ed.commit();
	    }
		 
		 super.onResume();
	 }
	 
	 
	 private void initButtonLoginGetValuesLoginPass() {
		
		 buttonLogin.setOnClickListener(new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				IBSapplication app = (IBSapplication) getApplicationContext();
				
				// Without a connection only a toast is shown and no fields are read.
				if (!app.isConnect()) {	
					ViewHelper.showToastTop(LoginActivity.this, getString(R.string.toast_conn_error));
				} else{
					
					
					if (checkBox.isChecked()) {

					}
					
					btnLoginClick();
					
				}
				
				
			}
		});
	 }
	 
	 
	 private void btnLoginClick() {

		 checkedInputFields();

		}
	 
	 private void checkedInputFields() {
		
		 // Both values are trimmed before the check, so input made only of whitespace counts as
		 // empty.
		 if(emailInput.getText().toString().trim().equals("") || passwordInput.getText().toString().trim().equals("")) {
			ViewHelper.showToastTop(this,  getString(R.string.toast_text_empty));
		 } else {
			 String email = emailInput.getText().toString().trim();
			 String password = passwordInput.getText().toString().trim();
			 
			 dataEmail = email;
			 dataPassword = password;			 
	
			 // Prefix routing: an email such as "sb#user@x" selects that host and is sent as
			 // "user@x", because substring(3) drops exactly the three prefix characters.
			 // URLS.DOMAIN is a static field that is assigned again on every attempt.
			 if(dataEmail.startsWith("de#")) {
				 prefix = "de#";
				 environment = "de-SANDBOX";
				 
				 dataEmail = dataEmail.substring(3);
				 MyLog.printlog(dataEmail);
				
				 URLS.DOMAIN = "https://de-api.vendor.example"; // de

			 } else if (dataEmail.startsWith("sb#")) {
				 prefix = "sb#";
				 environment = "sb-STAGING";
				 dataEmail = dataEmail.substring(3);
				 MyLog.printlog(dataEmail);
				 
				 URLS.DOMAIN = "https://sb-api.vendor.example"; // sb
			 } else if(dataEmail.startsWith("st#")) {
				 prefix = "st#";
				 environment = "st-STAGING";
				 dataEmail = dataEmail.substring(3);
				 MyLog.printlog(dataEmail);
				 
				 URLS.DOMAIN = "https://st-api.vendor.example"; // st
			 } else {
				 prefix = "";
				 environment = "PRODUCTION";
				 MyLog.printlog(dataEmail);
				 URLS.DOMAIN = "https://api.vendor.example";
			 }
			 
			 // сохраняем ключ подключения для запроса на авторизацию
			 
				
				 SharedPreferences prefs = getSharedPreferences("profile", MODE_MULTI_PROCESS); 
				 final SharedPreferences.Editor ed = prefs.edit();
		         // clear() drops everything else in the profile, such as an older token and the
		         // remember-me flag, before the new prefix and credentials are written.
		         ed.clear();
		         
		         ed.putString("prefix", prefix);
				 ed.putString(KEY_EMAIL, dataEmail);
				 ed.putString(KEY_PASSWORD, dataPassword);
		         ed.commit();
		         
		         MyLog.printlog("LoginActivity:  checkedInputFields: prefs=  "+prefs.getAll().keySet());

			 
			 createQuery(dataEmail, dataPassword); 
		 }
	 }
	 
  
	 private void createQuery(String email, String password) {
		 
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				// создаем сам запрос
				
				
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs.add(new BasicNameValuePair("password", password));
				nameValuePairs.add(new BasicNameValuePair("nonce:", "a random string")); 
				
				for (int i = 0; i < nameValuePairs.size(); i++) {
					 // Only the parameter names are logged, not their values.
					 MyLog.printlog("LoginActivity:  createQuery: nameValuePairs=  "+nameValuePairs.get(i).getName());
				}
				
				// запускаем асинхронное получение ответа		
				 atask = new AsyncLoader(getApplicationContext(),null, nameValuePairs, loginHandler);
				 
				 // The dialog is shown before the task starts and stays up through the lookup
				 // request on success.
				 showDialog();
				 atask.execute(URLS.LOGIN_AUTH_URL.getValue());
	}

	
	private void goToHome(){
		
		Intent intent = new Intent(LoginActivity.this, TabsActivity.class);
		startActivity(intent);
		// finish() takes the login screen off the back stack, so Back from the home screen does
		// not return here.
		finish();
	
	}

	private void createQueryLookUp() {
			
            // The token was written into "profile" moments earlier by saveTokenProfileUser, so
            // this runs only after parseJsonResponse succeeded.
            String valueToken = ((IBSapplication) getApplicationContext()).readSavedToken("profile");
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2); 
			
			nameValuePairs.add(new BasicNameValuePair("Token", valueToken));
			nameValuePairs.add(new BasicNameValuePair("nonce:", "OK"));
			
			LookupsTask atask = new LookupsTask(dialog, nameValuePairs);
			
	
			atask.execute(URLS.GET_LOOK_UP_URL.getValue()); 
		
		}
	
	/**
	 * проверки позитивный или нет был ответ в запросе
	 */
	 private boolean isSuccessJsonResponse(String response) {
		 
			 // Returns true only when the reply parses as JSON and "isSuccess" reads as boolean
			 // true; malformed text, a missing key or a false value all give false.
			 try {
				JSONObject obj = new JSONObject(response);
				
				boolean success = obj.getBoolean("isSuccess");
					if (success) return true;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			return false;
	 }
	 
	 private boolean parseJsonResponse(String response) {
		 
				 Map<String, String> mapValues = new HashMap<String, String>();
				
				  JSONObject obj;
				try {
					
					obj = new JSONObject(response);
					
					// Any missing key throws JSONException, so the profile is saved only when all
					// twelve server fields are present. get(...).toString() also accepts number or
					// boolean values.
					mapValues.put("FirstName", obj.get("FirstName").toString());
					mapValues.put("LastName", obj.get("LastName").toString());
					mapValues.put("CompanyName", obj.get("CompanyName").toString());
					mapValues.put("Environment", environment);
					mapValues.put("Token", obj.get("Token").toString());
					
					mapValues.put("SellerID", obj.getString("SellerID"));
					mapValues.put("AuctionWebSiteURL", obj.getString("AuctionWebSiteURL"));
					mapValues.put("AuctionHouseID", obj.getString("AuctionHouseID"));
					mapValues.put("WebsiteID", obj.getString("WebsiteID"));
					mapValues.put("CurrencyCode", obj.getString("CurrencyCode"));
					mapValues.put("CurrencySign", obj.getString("CurrencySign"));
					mapValues.put("IsInsuranceSeller", obj.get("IsInsuranceSeller").toString());
					mapValues.put("IsDonationSeller", obj.get("IsDonationSeller").toString());
					
					saveTokenProfileUser(mapValues);
					return true;
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return false;
	 }
	 
	 
	 /**
	  * Unlike checkedInputFields, this does not clear the editor, so the new values are merged
	  * into the existing profile.
	  */
	 private void saveTokenProfileUser(Map<String, String> mapValues) {
		 
		 SharedPreferences prefs = getSharedPreferences("profile", MODE_MULTI_PROCESS);
		 
		 final SharedPreferences.Editor ed = prefs.edit();

		 ed.putString("prefix", prefix);
		 
		 ed.putString("firstName", mapValues.get("FirstName")); 
		 ed.putString("lastName", mapValues.get("LastName"));
		 ed.putString("companyName", mapValues.get("CompanyName"));
		 ed.putString("environment", mapValues.get("Environment"));
	     ed.putString("token", mapValues.get("Token"));
		 
		 
		 ed.putString("SellerID", mapValues.get("SellerID"));
		 ed.putString("AuctionWebSiteURL", mapValues.get("AuctionWebSiteURL"));
		 ed.putString("AuctionHouseID", mapValues.get("AuctionHouseID"));
		 ed.putString("WebsiteID", mapValues.get("WebsiteID"));
		 ed.putString("CurrencyCode", mapValues.get("CurrencyCode"));
		 ed.putString("CurrencySign", mapValues.get("CurrencySign"));
		 ed.putString("IsInsuranceSeller", mapValues.get("IsInsuranceSeller"));
		 ed.putString("IsDonationSeller", mapValues.get("IsDonationSeller"));
		 

		 
		    // Credentials and the remember-me state are stored again only after a successful
		    // login; onResume reads them back from here.
		    ed.putString(KEY_EMAIL, dataEmail);
    	    ed.putString(KEY_PASSWORD, dataPassword);
    	    ed.putBoolean("checked", checkBox.isChecked());
		        
		 ed.commit();
	 }
	 
	 
	 
	 
		// loads the lookups after a successful login
		public class LookupsTask extends AsyncTask<String, Void, String> {		
			/**
			 * res is never assigned in this class, so a failed request returns null, which
			 * onPostExecute handles as a loading error.
			 */
			String res;		
			private final List<NameValuePair> nameValuePairs;	
			
			public LookupsTask(ProgressDialog progressDialog, List<NameValuePair> nameValuePairs) {
				this.nameValuePairs = nameValuePairs;
				
			
			}
			
			@Override
			protected void onPreExecute() {

			}

			@Override
			protected String doInBackground(String... url) {
				String requestUrl = url[0];
				String s;
				HttpClient httpclient = new DefaultHttpClient();

				try {
					HttpPost httppost = new HttpPost(requestUrl); 
					LOG.d("Request", requestUrl);
					
					// Every lookup request carries the API key header taken from URLS.API_TOKEN.
					httppost.setHeader("X-ApiAuthKey", URLS.API_TOKEN.getValueApiToken()); 
			
					// The token and the extra pair are sent as a form-encoded POST body.
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					// Execute HTTP Post Request
					HttpResponse response = httpclient.execute(httppost);

					HttpEntity entity = response.getEntity();

					s = EntityUtils.toString(entity);
					LOG.d("Response", s);

				} catch (Exception e) {
					Log.e("doInback", e.toString());
					s = res;
				} finally {
					// Runs on success and on failure, releasing the client's connections after
					// each request.
					httpclient.getConnectionManager().shutdown();
				}

				return s;
			}

			@Override
			protected void onPostExecute(String result) {
				
				// Closes the dialog that has been showing since createQuery started the login
				// request.
				hideDialog();
				
				if(result != null) {
					
					MyLog.printlog("onPostExecute    " + result);
					
					IBSapplication app = (IBSapplication) getApplicationContext();
					// The raw lookup JSON is handed to the application object to be written to a
					// file before the home screen opens.
					app.writeJsonObjectToFile(result);
					

					goToHome();
					
				} else { 
					
					 SharedPreferences prefs = getSharedPreferences("profile", MODE_MULTI_PROCESS); 
					
					 // On failure only the token is blanked; the stored credentials and profile
					 // fields stay as they were.
					 SharedPreferences.Editor editor = prefs.edit().putString("token", "");
						editor.commit();
						
						 ViewHelper.showToastTop(LoginActivity.this, "Lookups loading error, try again");		
					MyLog.printlog("res = null");
				}

			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
			}

		}
		 

		@Override
		protected void onDestroy() {
		if (dialog != null){
			   // Dismissing here detaches the dialog from the window being destroyed; setting it
			   // to null makes showDialog and hideDialog do nothing afterwards.
			   dialog.dismiss();
			   dialog = null;
		}
			
			super.onDestroy();
		}
		
		public void initOpenLinkInBrowser(){
			
			
			TextView link = (TextView)this.findViewById(R.id.info_text_red);
			
			
			link.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the address held in the link_text string resource in an external
					// browser.
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_text)));
	 				startActivity(browserIntent);	
					
				}
			});
		}
	 
}
