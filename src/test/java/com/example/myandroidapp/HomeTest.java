/*
 * Runs the driver's main screen under Robolectric against a Backend that each test starts afresh.
 * The data in backend.data is edited before start, which builds MainActivity and waits until the
 * hit count appears and the requests have settled. The tests then check the dialogs, labels,
 * stored preferences and started intents that follow from that data. Each test logs the driver in
 * by writing preferences alone, not through the login screen.
 */
package com.example.myandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.example.myandroidapp.Object.ObjectHome;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import backend.Backend;

/**
 * The driver's main screen: the version and birthday checks at the start, the home tab and the
 * profile tab, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A new Backend for each test, so edits to backend.data never leak into another test.
     */
    private Backend backend;

    @Before
    public void loggedIn() throws Exception {
        backend = Backend.start();
        // commit writes the preferences synchronously, so the activity that start builds reads
        // this driver. MTR101 and 101 also make up the card link checked in the profile test.
        AccountTest.prefs().edit().putString("id_driver_mitra", "101").putString("kode_mitra", "MTR101")
                .putString("nama_mitra", "Budi Santoso").putString("tgl_lahir", "15-Mar-1990").commit();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Starts the main screen and waits until the version check has answered.
     */
    private static MainActivity start() {
        // setup runs create, start and resume, so the screen's start-up requests go out before the
        // wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait ends when the hit count label leaves "0 Target", so the data must give the
        // driver at least one hit; otherwise the wait never succeeds.
        Wait.until(() -> !text(main, R.id.CountHit).equals("0 Target"));
        Wait.forRequests();
        return main;
    }

    private static boolean hasPicture(ImageView view) {
        // Counts the view as showing a picture only once its drawable is a BitmapDrawable.
        return view.getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void sameVersionShowsNoUpdateDialog() {
        start();
        // Passes both when no dialog has been shown, since instanceof is false for null, and when
        // the latest dialog is some other kind.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void otherServerVersionAsksForTheUpdate() throws Exception {
        // Settings row 0 now carries a version string other than the app's own, so the update
        // dialog appears.
        backend.data.getJSONArray("settings").getJSONObject(0).put("value", "19.4.0");
        // No mobile_url row, and no app on the phone that opens the update page.
        backend.data.getJSONArray("settings").remove(1);
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no installed activity handles, so opening the update page fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted to the main looper before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Halaman update tidak dapat dibuka", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void birthdayShowsTheGreeting() {
        // Locale.US fixes the month abbreviation, so 7 June gives "07-Jun" and the stored birthday
        // becomes "07-Jun-1990", today in an earlier year.
        String today = new SimpleDateFormat("dd-MMM", Locale.US).format(new Date());
        AccountTest.prefs().edit().putString("tgl_lahir", today + "-1990").commit();
        start();
        // Other dialogs may be shown as well, so the greeting dialog is found as the one holding
        // R.id.textview.
        Wait.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.textview) != null));
        Dialog birthday = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.textview) != null).findFirst().get();
        assertTrue(birthday.isShowing());
        // The expected greeting uses the first word of "Budi Santoso" in capitals.
        assertEquals("Hi, BUDI", ((TextView) birthday.findViewById(R.id.textview)).getText().toString());
    }

    @Test
    public void homeTabShowsVisitsBannersAndTodaysAttendance() throws Exception {
        // The attendance row is dated with today's date in yyyy-MM-dd, checked in at 07:45:12 and
        // not checked out.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        backend.data.getJSONArray("attendance").put(new JSONObject().put("id_absensi_mitra", "1").put("id_driver_mitra", "101")
                .put("tanggal", today).put("check_in", today + " 07:45:12").put("foto_checkin", "ci101.jpg")
                .put("check_out", JSONObject.NULL).put("foto_checkout", JSONObject.NULL));
        MainActivity main = start();
        // Waits for both the check-in label and its photo, which come in by separate paths.
        Wait.until(() -> text(main, R.id.lblCheckin).endsWith("WIB") && hasPicture(main.findViewById(R.id.imgCheckin)));
        assertEquals("2 Target", text(main, R.id.CountHit));
        assertEquals("1 Target", text(main, R.id.CountMissed));
        assertEquals("3 Target", text(main, R.id.CountNotVisited));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPagerMain)).getAdapter().getCount());
        // The seconds of 07:45:12 are dropped and WIB is appended.
        assertEquals("07:45 WIB", text(main, R.id.lblCheckin));
        // A null check_out shows as the empty time pattern.
        assertEquals("--:--", text(main, R.id.lblCheckout));
        assertEquals("#F2A020", AccountTest.prefs().getString("bg_photo_color", null));
    }

    @Test
    public void profileTabShowsLevelAndOpensItsTiles() {
        MainActivity main = start();
        main.findViewById(R.id.menu3).performClick();
        // levelName is null until the profile tab's layout is on screen, so the wait tests for
        // null before reading it.
        Wait.until(() -> main.findViewById(R.id.levelName) != null && text(main, R.id.levelName).equals("Elit")
                && hasPicture(main.findViewById(R.id.profile_image)));
        assertEquals("1250.50", text(main, R.id.point));
        assertEquals("0.42", text(main, R.id.rating));

        main.findViewById(R.id.layout_cetakprofile).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), card.getComponent().getClassName());
        // The card link ends with the Base64 of the driver's code and id joined by a bar, here
        // "MTR101|101".
        assertEquals("https://web.example/mitra-card/" + Base64.getEncoder().encodeToString("MTR101|101".getBytes()),
                card.getStringExtra("url"));

        main.findViewById(R.id.layout_pengaturan).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen gets the whole home data as a Serializable extra, level included.
        assertEquals("Elit", ((ObjectHome) settings.getSerializableExtra("ObjectHome")).level);

        // tiles and screens are parallel arrays: each tap must start exactly the screen at the
        // same position.
        int[] tiles = {R.id.layout_presensi, R.id.layout_history, R.id.layout_pendapatan, R.id.layout_belumdikunjungi};
        Class<?>[] screens = {PresensiActivity.class, HistoryActivity.class, PendapatanActivity.class, NotVisitedActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // No further start is left in the queue, so no tile started a second screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
