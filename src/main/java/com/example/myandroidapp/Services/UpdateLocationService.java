/*
 * onStartCommand dispatches on the Intent action. The start action posts a foreground notification
 * and registers for GPS and network updates. The stop action calls stopSelf, which leads to
 * onDestroy removing those updates. Each new position reaches onLocationChanged, which reads the
 * driver id from the UCLogin preferences and posts the coordinates with AsyncUpdateLocation. The
 * locationManager field links registration in startLocationUpdates to removal in onDestroy.
 */
package com.example.myandroidapp.Services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.example.myandroidapp.Asynct.AsyncUpdateLocation;
import com.example.myandroidapp.R;

/**
 * Runs in the foreground while the driver works and sends each position fix to the backend.
 * MainActivity starts it with the action "startLocationService" and stops it with
 * "stopLocationService".
 */
public class UpdateLocationService extends Service implements LocationListener {

    /**
     * Used as the channel id on Android 8 and later, and also as the channel's visible name.
     */
    private static final String CHANNEL_ID = "FleetLocation";
    /**
     * startForeground rejects an id of 0, so any nonzero constant works here.
     */
    private static final int NOTIFICATION_ID = 175;
    /**
     * Requested minimum time between updates, 60000 ms or one minute. The distance limit passed
     * with it is 0, so updates may come even when the phone does not move.
     */
    private static final long INTERVAL_MS = 60000;

    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system recreates a sticky service. A recreated service
        // therefore carries no action, and neither branch runs.
        String action = intent == null ? null : intent.getAction();
        if ("startLocationService".equals(action)) {
            startLocationUpdates();
        } else if ("stopLocationService".equals(action)) {
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed, with the null
        // intent handled above.
        return START_STICKY;
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        Notification.Builder builder;
        // Notification channels exist from Android 8 (API 26), and there the builder must name
        // one. Older versions use the constructor without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "FleetLocation", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Update location driver");
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setContentTitle(getString(R.string.app_name))
                .setContentText("Location service running")
                .setSmallIcon(R.drawable.ic_stat_onesignal_default);
        // Foreground status, shown through this notification, keeps the service running so
        // location updates continue while the app is in the background.
        startForeground(NOTIFICATION_ID, builder.build());

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                // onStartCommand runs on the main thread, so callbacks come on the main Looper.
                // Each enabled provider reports separately, so two updates a minute can arrive
                // when both are on.
                locationManager.requestLocationUpdates(provider, INTERVAL_MS, 0, this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // locationManager stays null if the service never received the start action, and then
        // removeUpdates is skipped.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        // Passing true also removes the notification that startForeground posted.
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Reads the id again for each position instead of caching it, so the current login's id is
        // sent. The fallback default is sent when no id is stored.
        String id_driver_mitra = getSharedPreferences("UCLogin", MODE_PRIVATE).getString("id_driver_mitra", "");
        // An AsyncTask instance can execute only once, so each position gets a new task.
        // String.valueOf turns the coordinates into decimal text, for example -6.2 becomes "-6.2".
        new AsyncUpdateLocation(id_driver_mitra, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()))
                .execute("https://api.example/index.php/Home/updatelocation");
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
