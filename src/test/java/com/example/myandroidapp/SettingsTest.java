/*
 * Tests the settings screens reached from the profile tab. Each test logs in through
 * AccountTest.driverLogin, opens the profile tab and then the settings tile with VisitsTest
 * helpers. From there it taps one tile and builds the activity that tile starts. Results are read
 * back on screen, in preferences and in backend.data, mainly its first driver record and its
 * accounts array.
 */
package com.example.myandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.myandroidapp.Object.ObjectHome;
import com.example.myandroidapp.Setting.BantuanActivity;
import com.example.myandroidapp.Setting.ListRekeningActivity;
import com.example.myandroidapp.Setting.RekeningActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The driver's settings against the backend stand-in: profile photo, home location, bank
 * accounts and help.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Backend backend;
    /**
     * The settings screen that every tile is tapped on; it is rebuilt before each test.
     */
    private Activity settings;

    @Before
    public void settings() throws Exception {
        backend = Backend.start();
        MainActivity main = AccountTest.driverLogin("budi", "budi123");
        VisitsTest.profileTab(main);
        settings = VisitsTest.tile(main, R.id.layout_pengaturan);
    }

    /**
     * Taps a tile and builds the started activity from its recorded intent, so extras such as the
     * profile object are delivered.
     */
    private Activity open(int tile) throws Exception {
        settings.findViewById(tile).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    @Test
    public void newProfilePhotoShowsOnTheProfile() throws Exception {
        Device.grantLocation();
        Device.installCamera();
        Activity change = open(R.id.layout_profile);
        // Sent before the current photo has loaded.
        change.findViewById(R.id.btnSubmit).performClick();
        // Submitting before any photo is available shows a dialog instead of sending.
        assertEquals("Foto belum ada", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        change.findViewById(R.id.foto).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the first option of the chooser dialog through its row view; Device.takePhoto
        // then answers the camera with a red image.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        Device.takePhoto(change, Color.RED);
        change.findViewById(R.id.btnSubmit).performClick();
        // Waits for both the result dialog and the driver's stored photo name to move away from
        // its seeded value, since the two may change in either order.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && !backend.data.optJSONArray("drivers").optJSONObject(0).optString("foto").equals("budi.jpg"));

        String foto = backend.data.getJSONArray("drivers").getJSONObject(0).getString("foto");
        // A fresh MainActivity loads the profile again, so the photo shown must come from the
        // backend and not from the old screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu3).performClick();
        Wait.until(() -> main.findViewById(R.id.profile_image) != null
                && ((ImageView) main.findViewById(R.id.profile_image)).getDrawable() instanceof BitmapDrawable);
        main.findViewById(R.id.layout_pengaturan).performClick();
        // The settings tile passes an ObjectHome extra; its foto must match the name the backend
        // now holds.
        assertEquals(foto, ((ObjectHome) shadowOf(main).getNextStartedActivity().getSerializableExtra("ObjectHome")).foto);
    }

    @Test
    public void homeLocationIsPickedAndSaved() throws Exception {
        Activity location = open(R.id.layout_location);
        // The form opens filled with the driver's stored latitude.
        assertEquals("-6.2600", ((EditText) location.findViewById(R.id.lat)).getText().toString());
        ((EditText) location.findViewById(R.id.addrs)).setText("");
        location.findViewById(R.id.btnSubmit).performClick();
        // With the address empty, submit stops at a toast before any request is made.
        assertEquals("Alamat belum di isi", ShadowToast.getTextOfLatestToast());

        location.findViewById(R.id.location).performClick();
        // The picker is started for a result. The test builds it itself and later hands its result
        // back with receiveResult, because Robolectric does not pass results between activities by
        // itself.
        Intent pick = shadowOf(location).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(LocationPickerActivity.class, pick).setup().get();
        ((EditText) picker.findViewById(R.id.addressline1)).setText("Jl. Kemang Raya 8, Jakarta");
        ((EditText) picker.findViewById(R.id.lat)).setText("-6.2601");
        ((EditText) picker.findViewById(R.id.lng)).setText("106.8136");
        picker.findViewById(R.id.fab_select_location).performClick();
        // Passing the same pick intent matches the request that the location screen made.
        shadowOf(location).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Jl. Kemang Raya 8, Jakarta", ((EditText) location.findViewById(R.id.addrs)).getText().toString());

        location.findViewById(R.id.btnSubmit).performClick();
        Wait.until(location::isFinishing);
        // The longitude lands in preferences under lang and the latitude in the backend driver
        // row, so both sides of the save are checked.
        assertEquals("106.8136", AccountTest.prefs().getString("lang", null));
        assertEquals("-6.2601", backend.data.getJSONArray("drivers").getJSONObject(0).getString("lat"));
    }

    private static String bankRow(Activity list, int position) {
        // Joins the first and second lines of a bank row with " / ".
        return VisitsTest.rowText(list, position, R.id.firstLine) + " / " + VisitsTest.rowText(list, position, R.id.secondLine);
    }

    private static RekeningActivity form(Intent intent) {
        RekeningActivity form = Robolectric.buildActivity(RekeningActivity.class, intent).setup().get();
        Spinner bank = form.findViewById(R.id.bank);
        // Waits until the bank spinner holds its 3 loaded entries, so later setSelection and
        // getSelectedItem calls act on loaded data.
        Wait.until(() -> bank.getCount() == 3);
        return form;
    }

    @Test
    public void bankAccountsAreListedAddedEditedAndDeleted() throws Exception {
        settings.findViewById(R.id.layout_rekening).performClick();
        // A controller is kept so the list can be paused and resumed after each form closes.
        ActivityController<ListRekeningActivity> controller = Robolectric.buildActivity(ListRekeningActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        ListRekeningActivity list = controller.get();
        VisitsTest.list(list, 1);
        assertEquals("BCA / Budi Santoso", bankRow(list, 0));

        list.findViewById(R.id.btnPlus).performClick();
        RekeningActivity add = form(shadowOf(list).getNextStartedActivity());
        ((Spinner) add.findViewById(R.id.bank)).setSelection(1);
        ((EditText) add.findViewById(R.id.rekening)).setText("9876543210");
        ((EditText) add.findViewById(R.id.nama)).setText("Budi S");
        ((EditText) add.findViewById(R.id.cabang)).setText("Kemang");
        add.findViewById(R.id.btnSubmit).performClick();
        Wait.until(add::isFinishing);
        // A pause and resume cycle on the list screen; the list then shows the added account as a
        // second row.
        controller.pause().resume();
        VisitsTest.list(list, 2);
        assertEquals("Mandiri / Budi S", bankRow(list, 1));

        ListView listView = list.findViewById(R.id.listView);
        // Tapping row 0 opens the form for that account, with its bank already selected in the
        // spinner.
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.layout_item).performClick();
        RekeningActivity edit = form(shadowOf(list).getNextStartedActivity());
        assertEquals("BCA", ((Spinner) edit.findViewById(R.id.bank)).getSelectedItem());
        ((EditText) edit.findViewById(R.id.nama)).setText("Budi Santoso Wijaya");
        edit.findViewById(R.id.btnSubmit).performClick();
        Wait.until(edit::isFinishing);
        controller.pause().resume();
        // Waits instead of asserting, because the reloaded rows arrive asynchronously.
        Wait.until(() -> bankRow(list, 0).equals("BCA / Budi Santoso Wijaya"));

        // Deleting row 1 removes the account added above, so both the list and the backend go back
        // to one account.
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.ldelete).performClick();
        VisitsTest.list(list, 1);
        assertEquals(1, backend.data.getJSONArray("accounts").length());
    }

    @Test
    public void helpOpens() throws Exception {
        Activity help = open(R.id.layout_bantuan);
        assertEquals(BantuanActivity.class, help.getClass());
        // The help screen must show a visible, non-empty customer service text.
        assertEquals(View.VISIBLE, help.findViewById(R.id.cs1).getVisibility());
        assertTrue(((TextView) help.findViewById(R.id.cs1)).getText().length() > 0);
    }
}
