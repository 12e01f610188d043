/*
 * Callers such as MapsActivity and MissedActivity skip their server requests when this returns
 * false; a null active network counts as not connected.
 */
package com.example.myandroidapp.Helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GetNetworkInfo {
    /**
     * Whether a network is connected.
     */
    public static boolean NetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
