/*
 * Sends debug messages to the platform log under one fixed tag.
 */
package com.quarara.android.tools;

import android.util.Log;

public class MyLog {
    public static final String TAG = "myLogs";

    public static final boolean isDebug = true;

    public static void printlog(String s) {
        Log.d(TAG, s);
    }
}
