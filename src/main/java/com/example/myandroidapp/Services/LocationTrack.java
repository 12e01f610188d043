/*
 * Gives a screen the device position on demand. The constructor registers this listener with GPS
 * and the network and seeds the newest last known position, and onLocationChanged then replaces it
 * as updates arrive. canGetLocation tells whether any provider was enabled at construction, and
 * the getters return 0 while no position exists. Registration lasts until stopListener calls
 * removeUpdates, so callers must call it when they are done.
 */
package com.example.myandroidapp.Services;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The device's position from GPS or the network: the last known fix, kept up to date while
 * listening.
 */
public class LocationTrack implements LocationListener {

    /**
     * Asks for updates at most once a minute (1000 ms × 60 = 60000 ms) and after at least 10
     * metres of movement.
     */
    private static final long MIN_TIME_MS = 1000 * 60;
    private static final float MIN_DISTANCE_M = 10;

    private final Context mContext;
    private LocationManager locationManager;
    private Location location;
    /**
     * Set once any provider is found enabled and never reset, so it reflects the state at
     * construction and not later toggles in settings.
     */
    private boolean canGetLocation;

    public LocationTrack(Context context) {
        mContext = context;
        getLocation();
    }

    @SuppressLint("MissingPermission")
    private void getLocation() {
        // The loop tries GPS first, then the network, and registers with each one that is enabled.
        // When both are on, updates from either one overwrite location.
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) {
                continue;
            }
            canGetLocation = true;
            // This overload delivers callbacks on the calling thread's Looper, so the tracker must
            // be constructed on a thread that has one, such as the main thread.
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this);
            Location last = locationManager.getLastKnownLocation(provider);
            // Keeps whichever last known position is newer. For example, a GPS position with time
            // 100 and a network position with time 250 leaves the network one. A null from a
            // provider is skipped.
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // Returns 0 instead of failing when no position exists yet, so (0, 0) stands for no
        // position and not a real place. The same holds for getLongitude.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    /**
     * Asks the user to turn location on, with a way to the location settings.
     */
    public void showSettingsAlert() {
        // A dialog needs an Activity context to show, so the tracker must be built with an
        // Activity when this method is used.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS tidak aktif");
        alertDialog.setMessage("Aktifkan lokasi di pengaturan?");
        alertDialog.setPositiveButton("Pengaturan", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Stops the updates registered in getLocation. Until then the LocationManager keeps this
     * listener, and with it mContext, registered.
     */
    public void stopListener() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Accepts every update from either provider as it arrives, without the time comparison
        // done at startup, so a later network position can replace a GPS one.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
