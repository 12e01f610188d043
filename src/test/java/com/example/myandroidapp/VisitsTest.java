/*
 * Robolectric tests of the screens reached from the driver's main screen: this month's attendance
 * from the profile tab, the four visit lists and the store maps. Before each test a fresh Backend
 * starts, and the tests log in through AccountTest.driverLogin. The static helpers are shared with
 * StoresTest; tile goes through StoresTest.open so each started screen runs its full setup. Lists
 * fill asynchronously, so list waits until the adapter holds the expected row count before
 * anything reads a row.
 */
package com.example.myandroidapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.myandroidapp.Object.ObjectToko;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Backend;

/**
 * The month's attendance and the visit lists of the profile and home tiles, against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitsTest {

    private Backend backend;

    @Before
    public void backend() throws Exception {
        backend = Backend.start();
    }

    /**
     * Taps the main screen's tile and opens the screen that it starts.
     */
    static Activity tile(MainActivity main, int tile) throws Exception {
        main.findViewById(tile).performClick();
        // Whatever intent the tap started is built as a real activity through StoresTest.open.
        return StoresTest.open(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Shows the profile tab once its profile has loaded.
     */
    static void profileTab(MainActivity main) {
        main.findViewById(R.id.menu3).performClick();
        // Until the tab is shown, levelName can be missing, so the null check comes first.
        // Non-empty text means the profile request has finished.
        Wait.until(() -> main.findViewById(R.id.levelName) != null
                && ((TextView) main.findViewById(R.id.levelName)).getText().length() > 0);
    }

    static ListAdapter list(Activity activity, int rows) {
        ListView listView = activity.findViewById(R.id.listView);
        // The adapter is null until the data arrives. The count has to equal rows exactly, so a
        // list that holds more rows keeps waiting until Wait.until gives up.
        Wait.until(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == rows);
        return listView.getAdapter();
    }

    static String rowText(Activity activity, int position, int id) {
        ListView listView = activity.findViewById(R.id.listView);
        // Each call inflates a new row view for the position rather than reading one on screen.
        View row = listView.getAdapter().getView(position, null, listView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void attendanceListShowsTheMonthsDays() throws Exception {
        // The record uses today's date so it falls in the current month. The list shows it as
        // dd-MM-yyyy with the seconds dropped, for example "12:30:00" becomes "12:30".
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        backend.data.getJSONArray("attendance").put(new JSONObject().put("id_absensi_mitra", "1").put("id_driver_mitra", "101")
                .put("tanggal", today).put("check_in", today + " 12:30:00").put("check_out", today + " 17:05:00").put("isIzin", 0));
        MainActivity main = AccountTest.driverLogin("budi", "budi123");
        profileTab(main);
        Activity presensi = tile(main, R.id.layout_presensi);
        list(presensi, 1);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), rowText(presensi, 0, R.id.firstLine));
        assertEquals("12:30", rowText(presensi, 0, R.id.secondLine));
        assertEquals("17:05", rowText(presensi, 0, R.id.thirdLine));
    }

    @Test
    public void visitListsFollowTheVisits() throws Exception {
        MainActivity main = AccountTest.driverLogin("budi", "budi123");
        int[] tiles = {R.id.layout_hit, R.id.layout_missed, R.id.layout_notvisited, R.id.layout_history};
        // The expected row counts line up by index with tiles: 2 hit, 1 missed, 3 not visited and
        // 6 in history.
        int[] rows = {2, 1, 3, 6};
        String[] first = {"Toko Sinar Jaya", "Warung Bu Tini", "Mini Market 24", "Toko Sinar Jaya"};
        for (int i = 0; i < tiles.length; i++) {
            // The history tile sits in the profile tab, so the test switches to that tab first.
            if (tiles[i] == R.id.layout_history) {
                profileTab(main);
            }
            Activity activity = tile(main, tiles[i]);
            assertEquals(first[i], ((ObjectToko) list(activity, rows[i]).getItem(0)).nama_toko);
            // The first row's firstLine has to show the same store name as the adapter's first
            // item.
            assertEquals(first[i], rowText(activity, 0, R.id.firstLine));
        }
    }

    @Test
    public void storesShowOnTheirMaps() throws Exception {
        // Marking plot 5 visited before login makes the map show one visited pin and one unvisited
        // pin.
        backend.data.getJSONArray("plots").getJSONObject(5).put("isVisited", 1);
        MainActivity main = AccountTest.driverLogin("budi", "budi123");
        List<MarkerOptions> pins = new ArrayList<>();
        ((MapsActivity) tile(main, R.id.bt2)).onMapReady(Device.map(pins));
        Wait.until(() -> pins.size() == 2);
        assertEquals("Toko Sinar Jaya", pins.get(0).getTitle());
        // The pin icons follow isVisited: the first pin is unvisited and the second is visited.
        assertEquals(R.drawable.pin_unvisit, Device.icon(pins.get(0)));
        assertEquals(R.drawable.pin_visited, Device.icon(pins.get(1)));

        Activity notVisited = tile(main, R.id.layout_notvisited);
        notVisited.findViewById(R.id.layout_showMap).performClick();
        // The map opened from the not-visited list is a separate activity, and its first pin
        // carries the first store of that list.
        MapsNotVisitedActivity maps = (MapsNotVisitedActivity) StoresTest.open(shadowOf(notVisited).getNextStartedActivity());
        List<MarkerOptions> notVisitedPins = new ArrayList<>();
        maps.onMapReady(Device.map(notVisitedPins));
        Wait.until(() -> notVisitedPins.size() == 2);
        assertEquals("Mini Market 24", notVisitedPins.get(0).getTitle());
    }
}
