/*
 * On each received broadcast, checks the active network. On Wi-Fi it only shows a short toast.
 * Otherwise it shows a toast and starts the CancelIntentServiceDialog activity.
 */
package com.quarara.android.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.quarara.android.CancelIntentServiceDialog;

public class WifiReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // getActiveNetworkInfo returns null when no network is active, which falls into the no-Wi-Fi
    // branch.
    NetworkInfo netInfo = conMan.getActiveNetworkInfo();
    if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI )
    {
      //if the wifi is on
      Toast.makeText(context, "you have wifi", Toast.LENGTH_SHORT).show();
    }
    else
    {
      //no wifi: show a message and open the dialog activity
      Toast.makeText(context, "no wi-fi", Toast.LENGTH_SHORT).show();
      
      Intent i = new Intent(context, CancelIntentServiceDialog.class);
      // A receiver's context is not an activity, and Android requires this flag when starting an
      // activity from a non-activity context.
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(i);
      
    }
  }
}
