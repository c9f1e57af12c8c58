/*
 * Logs in again with the credentials stored in the "profile" preferences and saves the token that
 * comes back. getNewToken reads the stored values, and checkPrefix turns the stored prefix into an
 * environment and sets the static URLS.DOMAIN before the request runs. createLoginQuery then posts
 * the form fields with the API key header and returns the body as text. The token is read and
 * saved only when isQuerySuccess and isTokenValid both report true. Failures show up as an empty
 * returned token rather than as exceptions.
 */
package com.quarara.android.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.quarara.android.constants.URLS;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * handles login(refresh token) operations from other activities
 */

public class LoginUtils {


    /**
     * Returns true only when the response parses as a JSON object whose isSuccess is true. For
     * example, {"isSuccess":true} gives true, while {"isSuccess":false}, a missing key, null, or
     * the empty string returned after a failed request all give false.
     */
    public static boolean isQuerySuccess(String response) {
        boolean res = false;
        if (response != null ) {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.has(IS_SUCCESS)
                        && obj.getBoolean(IS_SUCCESS))
                    res = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Follows the same rules as isQuerySuccess, but for the isTokenValid key.
     */
    public static boolean isTokenValid(String response) {
        boolean res = false;
        if (response != null ) {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.has(IS_TOKEN_VALID)
                        && obj.getBoolean(IS_TOKEN_VALID))
                    res = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    public static final String IS_SUCCESS = "isSuccess";
    public static final String IS_TOKEN_VALID = "isTokenValid";
    public static final String TOKEN = "Token";
    private static final String KEY_EMAIL = "_email";
    private static final String KEY_PASSWORD = "_password";
    /**
     * Set by checkPrefix, which overrides any value read from preferences before the value is
     * saved back.
     */
    private String environment = "";

    private String createLoginQuery(Context context, ProgressDialog progress,
                                    List<NameValuePair> nameValuePairs, Handler handler){

        String res = "";
      String loginUrl = URLS.LOGIN_AUTH_URL.getValue();
        MyLog.printlog("createLoginQuery started");
        HttpClient httpclient = null;

        try{
            HttpParams httpParameters = new BasicHttpParams();
            // Uses 8000 ms for both the connect timeout and the read timeout.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
            HttpConnectionParams.setSoTimeout(httpParameters, 8000);
            httpclient = new DefaultHttpClient(httpParameters);
            HttpPost httppost = new HttpPost(loginUrl);
            httppost.setHeader("X-ApiAuthKey", URLS.API_TOKEN.getValueApiToken());
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // The body is read whatever the HTTP status, and the JSON checks in getNewToken decide
            // whether the login worked.
            HttpResponse response = httpclient.execute(httppost);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();

            //convert response to string
            try{
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a "\n" appended, so the result ends with a newline; JSON
                    // parsing ignores it.
                    sb.append(line + "\n");
                }
                is.close();

                res = sb.toString();
            }catch(Exception e){
                Log.e("createLoginQuery", e.toString());
            }
        }catch(Exception e){
            Log.e("createLoginQuery", e.toString());
        }finally{
            // Shutting down in finally releases the connection on every path, including timeouts
            // and read errors, which otherwise leave res as "".
            if (httpclient != null) httpclient.getConnectionManager().shutdown();
        }
        MyLog.printlog("createLoginQuery finished");
        MyLog.printlog("createLoginQuery response=  "+  res);

        return res;
    }

    // logs in again with the stored credentials and saves the new token under "token" in preferences
    public String getNewToken(Context context) {
        String tokenValue = "", response;
        String FILE_NAME = "profile";
        SharedPreferences prefs = context.getSharedPreferences(FILE_NAME,
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor ed = prefs.edit();
        JSONObject obj;

        String dataEmail = prefs.getString(KEY_EMAIL, "");
        String dataPassword = prefs.getString(KEY_PASSWORD, "");
        String firstName  = prefs.getString("firstName", "");
        String lastName = prefs.getString("lastName", "");
        String companyName = prefs.getString ("companyName", "");
         environment = prefs.getString ("environment", "");
        boolean isChecked = prefs.getBoolean("checked", false);
        String prefix = prefs.getString("prefix", "");

        // Runs after environment is read from preferences and overwrites it, so the environment
        // saved later always follows the stored prefix.
        checkPrefix(prefix);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
        nameValuePairs.add(new BasicNameValuePair("email", dataEmail));
        nameValuePairs.add(new BasicNameValuePair("password", dataPassword));
        nameValuePairs.add(new BasicNameValuePair("Token", ""));
        nameValuePairs.add(new BasicNameValuePair("Nonce:", "a random string"));
        for (int i=0; i < nameValuePairs.size(); i++)
        MyLog.printlog("getNewToken:  nameValueParis=  "+nameValuePairs.get(i).getName());

        // No progress dialog or handler is passed, so this call blocks until the response arrives
        // or times out.
        response = createLoginQuery(context, null, nameValuePairs, null);
        MyLog.printlog("getNewToken  isQuerySuccess=  "+isQuerySuccess(response));
        MyLog.printlog("getNewToken  isTokenValid=  "+isTokenValid(response));
        try {
            // An empty or non-JSON response throws JSONException here. The catch then returns ""
            // and leaves the preferences unchanged.
            obj = new JSONObject(response);
            if (isQuerySuccess(response)
                    && isTokenValid(response)) {
                tokenValue = obj.getString(TOKEN);
                MyLog.printlog("getNewToken  token received");

                // Every value read earlier is written back with the new token in one edit, so the
                // profile stays together. The only changes are the token and an environment that
                // checkPrefix may have changed.
                ed.putString ("firstName", firstName);
                ed.putString ("lastName", lastName);
                ed.putString ("companyName", companyName);
                ed.putString ("environment", environment);
                ed.putString ("token", tokenValue);
                ed.putString(KEY_EMAIL, dataEmail);
                ed.putString(KEY_PASSWORD, dataPassword);
                ed.putBoolean("checked", isChecked);
                ed.putString("prefix", prefix);

                // commit writes synchronously, so the new token is already stored when this method
                // returns.
                ed.commit();


                MyLog.printlog("getNewToken  save into prefs>>>>>>>>>>>>> ");
                MyLog.printlog("firstName= "  + firstName);
                MyLog.printlog("lastName= " + lastName);
                MyLog.printlog("companyName= "+  companyName);
                MyLog.printlog("dataemail= " + dataEmail);
                MyLog.printlog("isChecked= "+ isChecked);
                MyLog.printlog("prefix= " + prefix);
                        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs only whether a token is stored, not its value.
        MyLog.printlog("getNewToken  token in sharedPrefs=  "+ !prefs.getString("token", "").isEmpty());
        return tokenValue;
    }

    /**
     * "de#" selects SANDBOX and "st#" selects STAGING. Any other prefix, including an empty one,
     * selects PRODUCTION. URLS.DOMAIN is static, so the choice applies to every later request in
     * the process.
     */
    private void checkPrefix(String prefix) {
        if (prefix.equals("de#")) {
            URLS.DOMAIN="https://de-api.auction-service.example";
            environment = "SANDBOX";
        } else if (prefix.equals("st#")){
            environment = "STAGING";
            URLS.DOMAIN="https://st-api.auction-service.example";
        }else {
            environment = "PRODUCTION";
            URLS.DOMAIN="https://api.auction-service.example";
        }
    }
}
