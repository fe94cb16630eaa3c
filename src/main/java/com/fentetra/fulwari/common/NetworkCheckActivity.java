/*
 * Reports whether the device has an active, connected network, using the system
 * ConnectivityManager.
 */
package com.fentetra.fulwari.common;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkCheckActivity {
    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null check runs first and short-circuits, so isConnected is only called when an
        // active network exists.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }
}
