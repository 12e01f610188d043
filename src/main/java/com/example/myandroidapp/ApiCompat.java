/*
 * Thin static wrappers that forward permission, notification-channel, system-service and
 * foreground-service calls to the given activity unchanged. They keep framework calls that exist
 * only on newer API levels in one place, so callers such as the main screen can guard them by
 * version.
 */
package com.example.myandroidapp;

import android.app.NotificationChannel;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.example.myandroidapp.so.SOTokoActivity;

// Wrappers for framework calls that need a newer API level.
public final class ApiCompat {
    public static int checkSelfPermission(SOTokoActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    /**
     * Callers must be on API 26 or newer, for example behind an SDK_INT check.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static ComponentName startForegroundService(MainActivity activity, Intent intent) {
        return activity.startForegroundService(intent);
    }

    public static Object getSystemService(MainActivity activity, Class<?> system) {
        return activity.getSystemService(system);
    }

    /**
     * The result of the request arrives later in the activity's onRequestPermissionsResult
     * callback, not from this call.
     */
    public static void requestPermissions(SOTokoActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(SOTokoActivity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
