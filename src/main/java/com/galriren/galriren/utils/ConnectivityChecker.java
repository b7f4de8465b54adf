/*
 * Reports whether the device has an active network that is both available and connected.
 * getInstance stores the application context of whatever context it receives in a static field and
 * returns one shared instance, so getInstance must run before isConnected. If the lookup throws,
 * the error is logged and the last stored result is returned.
 */
package com.galriren.galriren.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

@SuppressWarnings("unused")
public class ConnectivityChecker {

    //get SingleTon instance
    private static ConnectivityChecker instance = new ConnectivityChecker();
    public static ConnectivityChecker getInstance(Context context) {
        appContext = context.getApplicationContext();
        return instance;
    }

    static Context appContext;
    ConnectivityManager connectivityManager;
    /**
     * Caches the last result. It starts false, so a failure on the very first check reports no
     * connection.
     */
    boolean connected = false;

    //check network connectivity
    public boolean isConnected() {
        try {
            connectivityManager = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
            return connected;
        } catch (Exception e) {
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
            Log.v("connectivity", e.toString());
        }
        return connected;
    }

}
