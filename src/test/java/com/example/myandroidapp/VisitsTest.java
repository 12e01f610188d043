package com.example.myandroidapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.myandroidapp.Object.ObjectToko;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;

/**
 * The month's attendance and the visit lists of the profile and home tiles, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitsTest {

    private Backend backend;

    @Before
    public void loggedIn() throws Exception {
        backend = Backend.start();
        AccountTest.prefs().edit().putString("id_driver_mitra", "101").putString("nama_mitra", "Budi Santoso").commit();
    }

    static ListAdapter list(Activity activity, int rows) {
        ListView listView = activity.findViewById(R.id.listView);
        Wait.until(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == rows);
        return listView.getAdapter();
    }

    static String rowText(Activity activity, int position, int id) {
        ListView listView = activity.findViewById(R.id.listView);
        View row = listView.getAdapter().getView(position, null, listView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void attendanceListShowsTheMonthsDays() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        backend.data.getJSONArray("attendance").put(new JSONObject().put("id_absensi_mitra", "1").put("id_driver_mitra", "101")
                .put("tanggal", today).put("check_in", today + " 12:30:00").put("check_out", today + " 17:05:00").put("isIzin", 0));
        Activity presensi = Robolectric.buildActivity(PresensiActivity.class).setup().get();
        list(presensi, 1);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), rowText(presensi, 0, R.id.firstLine));
        assertEquals("12:30", rowText(presensi, 0, R.id.secondLine));
        assertEquals("17:05", rowText(presensi, 0, R.id.thirdLine));
    }

    @Test
    public void visitListsFollowTheVisits() {
        Class<?>[] screens = {HistoryActivity.class, HitActivity.class, MissedActivity.class, NotVisitedActivity.class};
        int[] rows = {6, 2, 1, 3};
        String[] first = {"Toko Sinar Jaya", "Toko Sinar Jaya", "Warung Bu Tini", "Mini Market 24"};
        for (int i = 0; i < screens.length; i++) {
            Activity activity = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            assertEquals(first[i], ((ObjectToko) list(activity, rows[i]).getItem(0)).nama_toko);
            assertEquals(first[i], rowText(activity, 0, R.id.firstLine));
        }
    }

    @Test
    public void notVisitedStoresOpenOnTheMap() {
        Activity notVisited = Robolectric.buildActivity(NotVisitedActivity.class).setup().get();
        notVisited.findViewById(R.id.layout_showMap).performClick();
        Intent map = shadowOf(notVisited).getNextStartedActivity();
        MapsNotVisitedActivity maps = Robolectric.buildActivity(MapsNotVisitedActivity.class, map).setup().get();
        Wait.until(() -> maps.arrData.size() == 3);
        assertEquals("-6.2800", maps.arrData.get(0).latitude);
    }
}
