/*
 * Reads one location when constructed and answers every later question from it; nothing updates
 * it, so a newer location needs a new GPSTracker. The constructor asks the network provider first
 * and the GPS provider only when that gave nothing. canGetLocation and the getters read the stored
 * location, and showSettingsAlert lets the user open the location settings.
 */
package com.fentetra.fulwari.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the device's last known location from the network or the GPS provider, and asks the user
 * to turn location on when there is none.
 */
public class GPSTracker {

    private final Context mContext;
    private Location location;

    public GPSTracker(Context context) {
        this.mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                // The null check keeps GPS from replacing a network reading; a disabled provider
                // is skipped, and getLastKnownLocation may itself return null.
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // Without the location permission there is no location to give.
            location = null;
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // Without a location 0.0 is returned, which is also a valid coordinate, so canGetLocation
        // tells the two apart.
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    /**
     * Offers to open the location settings.
     */
    public void showSettingsAlert() {
        // The dialog is built on mContext, so it needs an Activity context to show.
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", (dialog, which) ->
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }
}
