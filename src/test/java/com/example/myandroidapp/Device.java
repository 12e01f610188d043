/*
 * Plays the parts of the phone that the app's screens reach beyond themselves: granted permissions
 * and network location fixes through Robolectric's shadows, a system camera and a gallery that
 * answer started-for-result intents with JPEG pictures, and a map whose calls land in dynamic
 * proxies. The photo helpers first pull the matching intent from the activity's queue of
 * started-for-result intents, then draw a bitmap with photo, then deliver RESULT_OK through
 * receiveResult. installCamera registers the handler that a capture intent resolves to, and map
 * sets up the descriptor factory from which icon later reads resource ids back. Every helper works
 * on the current RuntimeEnvironment application.
 */
package com.example.myandroidapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * The phone around the app in tests: a location from the network provider, a system camera
 * app that answers the capture intent by writing a photo to its EXTRA_OUTPUT uri, and the map.
 */
public final class Device {

    /**
     * One package name serves as the installed package, its application info and the prefix of the
     * capture activity's class name.
     */
    private static final String CAMERA = "com.android.camera2";

    private Device() {
    }

    /**
     * Besides both location permissions this also grants CAMERA, so one call readies a screen that
     * asks for location and then for the camera.
     */
    public static void grantLocation() {
        // Grants the permissions on the application's shadow; checks such as checkSelfPermission
        // then pass, but an activity that asked still needs answerPermissions to get its result
        // callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Locate sends its fixes through the network provider, so that provider is switched on
        // here.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /**
     * Pushes one fix to every listener that is registered with the LocationManager at the time of
     * the call.
     */
    public static void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the wall clock at the moment of the call.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        shadow.simulateLocation(location);
        // Runs the callbacks posted to the main looper, so listeners on the main thread have the
        // fix before this method returns.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The user grants what the activity asked for last, if anything, and Android answers the
     * activity.
     */
    public static void answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Returns without doing anything when the activity never asked for a permission.
        if (request == null) {
            return;
        }
        // A fresh int array is all zeros, and PackageManager.PERMISSION_GRANTED is 0, so every
        // requested permission reads as granted; two requested permissions give {0, 0}.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /**
     * Registers a system package with one capture activity that handles ACTION_IMAGE_CAPTURE, so
     * an implicit capture intent resolves under checkActivities and for resolveActivity.
     */
    public static void installCamera() throws Exception {
        // FileProvider keeps the folders of the first test's sandbox in a static cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection must open it before it can be read and cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        PackageInfo camera = new PackageInfo();
        camera.packageName = CAMERA;
        camera.applicationInfo = new ApplicationInfo();
        camera.applicationInfo.packageName = CAMERA;
        // FLAG_SYSTEM marks the package as a preinstalled system app.
        camera.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(camera);
        ComponentName activity = new ComponentName(CAMERA, CAMERA + ".CaptureActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents passed to startActivity or resolveActivity only match filters that
        // carry CATEGORY_DEFAULT, so the filter would never match without it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /**
     * The camera app takes the photo that the activity asked for and returns: into EXTRA_OUTPUT,
     * or as a thumbnail in "data" when the activity gave none. A text, if given, is printed large
     * on the photo.
     */
    public static void takePhoto(Activity activity, int color, String... text) throws Exception {
        // The activity must already have started a capture intent for result; earlier intents in
        // the queue are used up on the way.
        Intent capture = nextStarted(activity, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent result = new Intent();
        // With no EXTRA_OUTPUT uri the 640 by 480 bitmap itself travels in the "data" extra.
        if (output == null) {
            result.putExtra("data", photo(color, text));
        } else {
            // The stream is closed before the result is delivered, so the activity reads the
            // complete JPEG when it handles the result.
            try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                // JPEG at quality 90, written through the content resolver into whatever uri the
                // activity supplied, such as a FileProvider uri.
                photo(color, text).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Delivers RESULT_OK for that exact intent, so the activity's onActivityResult gets the
        // request code it started with.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, result);
    }

    /**
     * The gallery app hands back a picture that the user picks.
     */
    public static void pickPicture(Activity activity, int color) throws Exception {
        Intent pick = nextStarted(activity, Intent.ACTION_PICK);
        // Every call writes the same gallery.jpg in the activity's cache folder, so a later pick
        // replaces the earlier picture.
        File picture = new File(activity.getCacheDir(), "gallery.jpg");
        try (OutputStream out = new FileOutputStream(picture)) {
            photo(color).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The picked picture comes back as a file uri in the result's data, not as an extra.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /**
     * Removes intents from the activity's started-for-result queue until one has the given action,
     * and returns that one; a matching intent must already be queued.
     */
    private static Intent nextStarted(Activity activity, String action) {
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        while (!action.equals(intent.getAction())) {
            // Skips what the screen started before, such as its permission requests.
            intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        return intent;
    }

    private static Bitmap photo(int color, String... text) {
        // Each photo is 640 by 480 ARGB_8888, filled with the given colour.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        // Each text line is drawn in black at x 40 on baselines 90 px apart: three lines sit at
        // 120, 210 and 300. With no text the photo is plain colour.
        for (int i = 0; i < text.length; i++) {
            canvas.drawText(text[i], 40, 120 + 90 * i, paint);
        }
        return photo;
    }

    /**
     * The map that Google Play services hands to onMapReady, which this machine lacks: it keeps
     * the pins that the app adds, each with its drawable's resource id as icon (see icon).
     */
    public static GoogleMap map(List<MarkerOptions> pins) {
        // Every call on this factory proxy returns its first argument wrapped in an ObjectWrapper,
        // or a wrapped null when the call has no arguments; a descriptor made from a resource id
        // therefore carries that Integer, which icon unwraps.
        BitmapDescriptorFactory.zza(service(zze.class, (method, args) -> ObjectWrapper.wrap(args == null ? null : args[0])));
        // Camera updates become the wrapped argument arrays, so the app can build and send them
        // without a real map.
        CameraUpdateFactory.zza(service(ICameraUpdateFactoryDelegate.class, (method, args) -> ObjectWrapper.wrap(args)));
        // Every map call other than addMarker and clear answers null, or the zero value when the
        // method returns a primitive.
        return new GoogleMap(service(IGoogleMapDelegate.class, (method, args) -> {
            if (method.getName().equals("addMarker")) {
                pins.add((MarkerOptions) args[0]);
            } else if (method.getName().equals("clear")) {
                pins.clear();
            }
            return null;
        }));
    }

    /**
     * Works only on pins whose descriptor was made after map ran; any other wrapped value fails
     * the Integer cast.
     */
    public static int icon(MarkerOptions pin) {
        return (Integer) ObjectWrapper.unwrap(pin.getIcon().zzb());
    }

    private static <T> T service(Class<T> type, BiFunction<Method, Object[], Object> answer) {
        // A dynamic proxy whose handler returns null for a method with a primitive return type
        // makes the call throw NullPointerException, so a null answer is swapped for that type's
        // default value.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object value = answer.apply(method, args);
            Class<?> returns = method.getReturnType();
            // A one-element array of the primitive type holds that type's default: int gives 0 and
            // boolean gives false. Void methods keep null.
            return value == null && returns.isPrimitive() && returns != void.class ? Array.get(Array.newInstance(returns, 1), 0) : value;
        }));
    }
}
