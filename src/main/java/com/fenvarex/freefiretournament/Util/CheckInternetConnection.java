/*
 * Reports whether the device's active network exists and is connected, using
 * ConnectivityManager.getActiveNetworkInfo.
 */
package com.fenvarex.freefiretournament.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetConnection {

    public static boolean check(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo, as when no network is active, gives false before isConnected is
        // reached.
        return networkInfo != null && networkInfo.isConnected();
    }
}
