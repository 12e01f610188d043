/*
 * Exercises check-in and check-out through CheckInActivity, CheckOutActivity and the home screen
 * under Robolectric. Before each test, a Backend is started, a driver's preferences are written
 * and the Device helper grants location and installs a camera. The tests then drive the screens
 * and read the stored attendance row back from backend.data. checkIn also verifies that the screen
 * keeps listening for location after it finishes and stops only when it is destroyed. The times
 * shown on screen are compared with a slice of the stored timestamps.
 */
package com.example.myandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Check-in and check-out from the home tiles, against the backend stand-in, with the camera app
 * and the network location of Device.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    private Backend backend;

    @Before
    public void loggedIn() throws Exception {
        backend = Backend.start();
        // Writing the preferences directly replaces the login step, so each test starts on the
        // attendance screens.
        AccountTest.prefs().edit().putString("id_driver_mitra", "101").putString("nama_mitra", "Budi Santoso")
                .putString("aktif_jenis_kerja", "1").putString("bg_photo_color", "#F2A020")
                .putString("text_photo_color", "#FFFFFF").commit();
        Device.grantLocation();
        Device.installCamera();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private JSONObject today() throws Exception {
        // The first attendance row, which is the one the check-in creates.
        return backend.data.getJSONArray("attendance").getJSONObject(0);
    }

    /**
     * Whether the activity still gets the network location's updates.
     */
    static boolean listens(Activity activity) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The activity itself must be the registered listener, so this turns false once it
        // unregisters.
        return shadowOf(manager).getLocationUpdateListeners().contains(activity);
    }

    private void checkIn() throws Exception {
        ActivityController<CheckInActivity> screen = Robolectric.buildActivity(CheckInActivity.class).setup();
        CheckInActivity checkIn = screen.get();
        Spinner jenisKerja = checkIn.findViewById(R.id.jenisKerja);
        // Waits for the work-type list to load. Selecting position 1 is stored as id_jenis_kerja
        // "2", as the next test asserts.
        Wait.until(() -> jenisKerja.getCount() == 2);
        jenisKerja.setSelection(1);
        // This latitude comes back as "-6.2612" in lat_checkin.
        Device.locate(-6.2612, 106.7952);
        checkIn.findViewById(R.id.btnFotoCheckin).performClick();
        Device.takePhoto(checkIn, Color.RED);
        ((EditText) checkIn.findViewById(R.id.inputCatatan)).setText("Mulai dari gudang");
        checkIn.findViewById(R.id.btnCheckIn).performClick();
        // Finishing marks a completed check-in.
        Wait.until(checkIn::isFinishing);
        // Still listening after finishing; updates stop only at destroy, which the next two lines
        // check.
        assertTrue(listens(checkIn));
        screen.pause().stop().destroy();
        assertFalse(listens(checkIn));
    }

    @Test
    public void checkInIsStoredAndShownOnHomeAndOnReopening() throws Exception {
        checkIn();
        JSONObject row = today();
        assertEquals("-6.2612", row.getString("lat_checkin"));
        assertEquals("2", row.getString("id_jenis_kerja"));
        assertEquals("Mulai dari gudang", row.getString("catatan"));
        // Characters 11 to 15 of the stored check_in value, followed by " WIB", are the text that
        // both the home screen and the reopened check-in screen must show.
        String time = row.getString("check_in").substring(11, 16) + " WIB";

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The time label and the photo load in the background, so the test waits until the label
        // matches and the photo is a bitmap.
        Wait.until(() -> text(main, R.id.lblCheckin).equals(time)
                && ((ImageView) main.findViewById(R.id.imgCheckin)).getDrawable() instanceof BitmapDrawable);

        CheckInActivity again = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        Wait.until(() -> text(again, R.id.lblCheckinVal).equals(time));
        assertEquals("Mulai dari gudang", text(again, R.id.inputCatatan));
        // Not checked out yet: the check-in can still be corrected.
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnCheckIn).getVisibility());
        assertTrue(again.findViewById(R.id.inputCatatan).isEnabled());
    }

    @Test
    public void checkOutIsRefusedBeforeCheckInAndStoredAfter() throws Exception {
        CheckOutActivity early = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        // Lets the screen's startup requests finish, so that the tap sees no check-in yet.
        Wait.forRequests();
        early.findViewById(R.id.btnCheckOut).performClick();
        assertEquals("Lakukan Check In terlebih dahulu", ShadowToast.getTextOfLatestToast());

        checkIn();
        ActivityController<CheckOutActivity> screen = Robolectric.buildActivity(CheckOutActivity.class).setup();
        CheckOutActivity checkOut = screen.get();
        Wait.forRequests();
        // Answers the permission request the check-out screen made, so it can go on to locate and
        // photograph.
        Device.answerPermissions(checkOut);
        Device.locate(-6.2700, 106.8010);
        checkOut.findViewById(R.id.btnFotoCheckout).performClick();
        Device.takePhoto(checkOut, Color.BLUE);
        checkOut.findViewById(R.id.btnCheckOut).performClick();
        Wait.until(checkOut::isFinishing);
        // The located -6.2700 is expected back as "-6.27", without the trailing zeros.
        assertEquals("-6.27", today().getString("lat_checkout"));
        screen.pause().stop().destroy();
        // As with check-in, destroying the screen must remove it as a location listener.
        assertFalse(listens(checkOut));

        String time = today().getString("check_out").substring(11, 16) + " WIB";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Wait.until(() -> text(main, R.id.lblCheckout).equals(time)
                && ((ImageView) main.findViewById(R.id.imgCheckout)).getDrawable() instanceof BitmapDrawable);
    }
}
