/*
 * Checks that the driver's main screen starts the location service and that the service sends each
 * fix to the Backend until it is destroyed. The permissions are granted to the app first and then
 * answered to the activity, after which the started service intent is run by hand because
 * Robolectric does not run started services on its own. The count of rows in backend.data's
 * locations array shows which fixes arrived.
 */
package com.example.myandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.myandroidapp.Services.UpdateLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import backend.Backend;

/**
 * Background location: MainActivity starts the foreground service, which reports each fix to the
 * backend stand-in until it is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void mainStartsTheServiceThatReportsFixesUntilStopped() throws Exception {
        Backend backend = Backend.start();
        // report_location_status "1" turns location reporting on for driver 102, whose id each
        // sent fix must carry.
        AccountTest.prefs().edit().putString("id_driver_mitra", "102").putString("nama_mitra", "Rina Wati")
                .putString("report_location_status", "1").commit();
        // The permission is granted at the prompt that the main screen shows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow app must hold the permissions before the activity hears the answer, so the
        // order of these two calls matters.
        Device.grantLocation();
        Device.answerPermissions(main);

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("startLocationService", start.getAction());
        // Builds the service from the intent the activity sent, then runs onCreate and
        // onStartCommand with flags 0 and start id 1.
        ServiceController<UpdateLocationService> service = Robolectric.buildService(UpdateLocationService.class, start)
                .create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        Device.locate(-6.4001, 106.8202);
        // optJSONArray gives null until the first fix creates the array.
        Wait.until(() -> backend.data.optJSONArray("locations").length() == 1);
        assertEquals("102", backend.data.getJSONArray("locations").getJSONObject(0).getString("id_driver_mitra"));
        // The latitude reaches the backend unchanged, as "-6.4001".
        assertEquals("-6.4001", backend.data.getJSONArray("locations").getJSONObject(0).getString("lat"));

        service.destroy();
        Device.locate(-6.4100, 106.8300);
        // Gives any work still running from the second fix 300 ms to reach the backend before the
        // count is checked.
        Thread.sleep(300);
        Wait.until(() -> true);
        // Only the fix sent before destroy is stored.
        assertEquals(1, backend.data.getJSONArray("locations").length());
    }
}
