/*
 * Drives the leader's screens under Robolectric against a Backend started for each test, with the
 * leader logged in by preferences written before MainLeaderActivity is built. tap and setting
 * click an entry on that main screen, take the intent it started and open the screen it names. The
 * scanner is fed decoded codes directly, and each check reads either the dialog message or the
 * rows the change left in backend.data. The password test ends by logging in again with the new
 * password.
 */
package com.example.myandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.myandroidapp.leader.EditLeaderPasswordActivity;
import com.example.myandroidapp.leader.EditLeaderProfileActivity;
import com.example.myandroidapp.leader.ListProductScannedActivity;
import com.example.myandroidapp.leader.LoginLeaderActivity;
import com.example.myandroidapp.leader.MainLeaderActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The leader's jobs from the leader's main screen, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderTest {

    private Backend backend;
    /**
     * Built fresh in leaderHome before each test; tap and setting start their screens from it.
     */
    private MainLeaderActivity main;

    @Before
    public void leaderHome() throws Exception {
        backend = Backend.start();
        // id_leader 3 is the id that a product scan must record in the backend.
        AccountTest.prefs().edit().putString("id_leader", "3").putString("nama_leader", "Sari Dewi")
                .putString("no_telp", "081299900003").putString("email", "sari@mail.example").commit();
        main = Robolectric.buildActivity(MainLeaderActivity.class).setup().get();
    }

    /**
     * Accepts an activity started either way: a plain start is tried first, then the next start
     * for result.
     */
    private Activity tap(int id) throws Exception {
        main.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return StoresTest.open(intent != null ? intent : shadowOf(main).getNextStartedActivityForResult().intent);
    }

    private String scan(QRScannerActivity scanner, String code) {
        // Hands the decoded code to the scanner as if the camera had read a QR code.
        scanner.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        Wait.forRequests();
        // The outcome is read from the message view of the latest dialog, so each scan must show a
        // new dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void productQrIsScannedOnceAndListedByDate() throws Exception {
        QRScannerActivity scanner = (QRScannerActivity) tap(R.id.bt1);
        // The first scan of a code is accepted, a repeat of the same code is refused, and a code
        // missing from the data is reported as not registered.
        assertEquals("Produk berhasil di-scan", scan(scanner, "QR-TEH-0002"));
        assertEquals("Produk sudah pernah di-scan", scan(scanner, "QR-TEH-0002"));
        assertEquals("QR Code tidak terdaftar", scan(scanner, "QR-TIDAK-ADA"));
        // Row 1 of product_qr now holds the scanning leader's id.
        assertEquals("3", backend.data.getJSONArray("product_qr").getJSONObject(1).getString("leader_scan_id"));

        Activity history = tap(R.id.bt2);
        assertEquals(ListProductScannedActivity.class, history.getClass());
        Spinner days = history.findViewById(R.id.tanggal);
        // The date spinner fills asynchronously; it must hold two dates before the rows are read.
        Wait.until(() -> days.getCount() == 2);
        VisitsTest.list(history, 1);
        // A row chosen as a list item (keys or trackball) rather than by a tap.
        ListView rows = history.findViewById(R.id.listView);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
    }

    @Test
    public void updateWithNoPageToOpenLetsTheLeaderOn() throws Exception {
        // The setup rows are missing, and no app on the phone opens a page.
        backend.data.put("settings", new JSONArray());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A second MainLeaderActivity is built here, after checkActivities is on, so its start-up
        // checks run under these conditions.
        Robolectric.buildActivity(MainLeaderActivity.class).setup();
        Wait.forRequests();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Halaman update tidak dapat dibuka", ShadowToast.getTextOfLatestToast());
        // After the failed attempt the dialog is gone, so the leader can go on using the screen.
        assertFalse(dialog.isShowing());
    }

    private Activity setting(int row) throws Exception {
        main.findViewById(R.id.menu3).performClick();
        // The settings rows exist only after the settings tab is on screen.
        Wait.until(() -> main.findViewById(row) != null);
        return tap(row);
    }

    @Test
    public void profileIsSavedAndShownNextTime() throws Exception {
        Activity edit = setting(R.id.layout_profile);
        assertEquals(EditLeaderProfileActivity.class, edit.getClass());
        // The phone field starts from the no_telp preference written before the test.
        assertEquals("081299900003", ((TextView) edit.findViewById(R.id.hp)).getText().toString());
        type(edit, R.id.nama, "Sari Dewi Lestari");
        type(edit, R.id.hp, "081299900099");
        edit.findViewById(R.id.btnSubmit).performClick();
        Wait.until(edit::isFinishing);
        // The backend's first leader row gets the new phone number.
        assertEquals("081299900099", backend.data.getJSONArray("leaders").getJSONObject(0).getString("no_telp"));
        // A fresh profile screen shows the new name, so the save is kept for the next visit.
        Activity again = Robolectric.buildActivity(EditLeaderProfileActivity.class).setup().get();
        assertEquals("Sari Dewi Lestari", ((TextView) again.findViewById(R.id.nama)).getText().toString());
    }

    @Test
    public void passwordChangeNeedsTheOldOneAndWorksAtNextLogin() throws Exception {
        Activity change = setting(R.id.layout_password);
        assertEquals(EditLeaderPasswordActivity.class, change.getClass());
        // A wrong old password with a matching new pair must be refused with a toast.
        type(change, R.id.password, "salah");
        type(change, R.id.newpassword, "sari456");
        type(change, R.id.confirmpassword, "sari456");
        change.findViewById(R.id.btnSubmit).performClick();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Gagal mengubah password", ShadowToast.getTextOfLatestToast());
        // Only the old password changes; the new and confirm fields keep the values typed before.
        type(change, R.id.password, "sari123");
        change.findViewById(R.id.btnSubmit).performClick();
        Wait.until(change::isFinishing);

        // Clears toasts from the password screen before the login screen is started.
        ShadowToast.reset();
        Activity login = Robolectric.buildActivity(LoginLeaderActivity.class).setup().get();
        type(login, R.id.username, "sari");
        type(login, R.id.password, "sari456");
        login.findViewById(R.id.login).performClick();
        // peek leaves the intent in the queue, so the next line can still take it.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainLeaderActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
