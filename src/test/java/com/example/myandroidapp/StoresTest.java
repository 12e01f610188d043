/*
 * Robolectric tests of the driver's store screens: today's store list, accepting or rejecting plan
 * days, the task forms with camera, gallery, location and OCR, and the promo photo tiles. Before
 * each test a fresh Backend starts and a driver is stored as logged in, and Device grants location
 * and installs a camera. Static helpers, which VisitsTest also uses, open started intents as full
 * activities, tap rows, confirm dialogs and trigger pull-to-refresh. open keeps each controller in
 * a shared map so that destroy can finish the lifecycle later. The tests assert on the Backend's
 * data JSON after the screens have sent their requests.
 */
package com.example.myandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.example.myandroidapp.Object.ObjectToko;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/**
 * Today's stores, the plan and the task forms against the backend stand-in, with the camera,
 * gallery and location of Device.
 */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private Backend backend;

    @Before
    public void loggedIn() throws Exception {
        backend = Backend.start();
        // promo_status is set to "1", and form() later expects the promo view to be visible in the
        // task list.
        AccountTest.prefs().edit().putString("id_driver_mitra", "101").putString("nama_mitra", "Budi Santoso")
                .putString("promo_status", "1").commit();
        Device.grantLocation();
        Device.installCamera();
    }

    static Activity open(Intent intent) throws Exception {
        // The activity class is resolved by name from the intent's component, so any started
        // intent can be driven through setup. A class that is not an Activity makes asSubclass
        // throw ClassCastException.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // The controller is kept, keyed by its activity, because only the controller can pause,
        // stop and destroy that activity later.
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /**
     * The map is static, so it is shared by every test and helper that calls open. An entry stays
     * until destroy removes it.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    /**
     * Destroys a finished screen that open gave, as the system does.
     */
    static void destroy(Activity activity) {
        // For an activity that did not come from open, remove returns null and this line throws.
        // The calls run in the same order as the system's teardown.
        screens.remove(activity).pause().stop().destroy();
    }

    /**
     * Taps the row's own clickable part and gives the screen that it starts.
     */
    static Activity tapRow(Activity list, int position, int id) throws Exception {
        ListView listView = list.findViewById(R.id.listView);
        // getView with a null convertView inflates a new row. Clicking the view with the given id
        // fires the listener the adapter put on that part, rather than the list's item click.
        listView.getAdapter().getView(position, null, listView).findViewById(id).performClick();
        return open(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Taps the delete icon of a row and confirms.
     */
    static void deleteRow(Activity list, int position) {
        ListView listView = list.findViewById(R.id.listView);
        // The delete icon only asks for confirmation; confirm() presses the dialog's positive
        // button.
        listView.getAdapter().getView(position, null, listView).findViewById(R.id.delete).performClick();
        confirm();
    }

    /**
     * Pulls the list down to refresh it, as the user does.
     */
    static void pull(Activity list) throws Exception {
        // SwipeRefreshLayout has no public getter for its listener, so the private field mListener
        // is read by reflection and onRefresh is called, as a pull gesture would. A missing field
        // throws NoSuchFieldException.
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(list.findViewById(R.id.pullToRefresh)))
                .onRefresh();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void todaysStoresAreListed() throws Exception {
        Activity toko = VisitsTest.tile(AccountTest.driverLogin("budi", "budi123"), R.id.bt1);
        assertEquals("Toko Sinar Jaya", ((ObjectToko) VisitsTest.list(toko, 2).getItem(0)).nama_toko);
    }

    @Test
    public void planDaysAreAcceptedOrRejected() throws Exception {
        // A second screen, left open on the same plan.
        Activity again = Robolectric.buildActivity(PlanTaskActivity.class).setup().get();
        Activity plan = Robolectric.buildActivity(PlanTaskActivity.class).setup().get();
        Spinner days = plan.findViewById(R.id.tanggal);
        // The spinner fills asynchronously, so the test waits for the backend's two days before it
        // accepts.
        Wait.until(() -> days.getCount() == 2);
        VisitsTest.list(plan, 2);
        plan.findViewById(R.id.btnAccept).performClick();
        confirm();
        Wait.until(plan::isFinishing);
        // Accepting writes "1" to status_persetujuan of plot 6.
        assertEquals("1", backend.data.getJSONArray("plots").getJSONObject(6).getString("status_persetujuan"));

        // The accepted day leaves the other screen's days when it is pulled.
        pull(again);
        Wait.until(() -> ((Spinner) again.findViewById(R.id.tanggal)).getCount() == 1);
        again.findViewById(R.id.btnReject).performClick();
        confirm();
        Wait.until(again::isFinishing);
        // Rejecting writes "2" to a different plot, 8, so accept and reject are told apart by both
        // the value and the row.
        assertEquals("2", backend.data.getJSONArray("plots").getJSONObject(8).getString("status_persetujuan"));
    }

    /**
     * Opens the task form of the first menu row of today's first store, at that store.
     */
    private Activity form(int menu, int items) throws Exception {
        // The chain opens today's stores, waits for 2 rows, taps the first store, waits for its 2
        // menu rows and then taps the chosen menu.
        Activity toko = Robolectric.buildActivity(TokoActivity.class).setup().get();
        VisitsTest.list(toko, 2);
        Activity tasks = tapRow(toko, 0, R.id.layout_item);
        VisitsTest.list(tasks, 2);
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.promoProduk).getVisibility());
        Activity form = tapRow(tasks, menu, R.id.layout_item);
        // Permissions are answered before the first location fix is given to the form.
        Device.answerPermissions(form);
        Device.locate(-6.2651, 106.7971);
        LinearLayout fields = form.findViewById(R.id.mainLayout);
        // The form adds one child to mainLayout per field once they load, so the child count shows
        // when loading is done: 7 for menu 0 and 3 for menu 1.
        Wait.until(() -> fields.getChildCount() == items);
        return form;
    }

    private static View field(Activity form, int index) {
        return ((LinearLayout) form.findViewById(R.id.mainLayout)).getChildAt(index);
    }

    @Test
    public void taskFormIsCheckedSubmittedAndShownAgain() throws Exception {
        Activity form = form(0, 7);
        form.findViewById(R.id.btnSubmit).performClick();
        // Submitting with the fields empty has to show a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ((EditText) field(form, 0).findViewById(R.id.inputValue)).setText("Pak Harun");
        ((Spinner) field(form, 1).findViewById(R.id.inputValue)).setSelection(1);
        // Fields 2 to 4 are photo fields, each given its own colour: i = 2 gives rgb(80,120,200)
        // and i = 4 gives rgb(160,120,200).
        for (int i = 2; i <= 4; i++) {
            field(form, i).findViewById(R.id.inputValueFoto).performClick();
            Device.takePhoto(form, Color.rgb(40 * i, 120, 200));
        }
        field(form, 5).findViewById(R.id.inputValueFoto).performClick();
        Device.pickPicture(form, Color.YELLOW);
        // A second fix, about 20 m from the store: the distance sent is still from the store.
        Device.locate(-6.2652, 106.7972);
        form.findViewById(R.id.btnSubmit).performClick();
        Wait.until(form::isFinishing);
        // AttendanceTest.listens stays true while the form is only finishing and becomes false
        // only after destroy runs the rest of its lifecycle.
        assertTrue(AttendanceTest.listens(form));
        destroy(form);
        assertFalse(AttendanceTest.listens(form));

        JSONObject plot = backend.data.getJSONArray("plots").getJSONObject(4);
        float[] fromStore = new float[1];
        // The expected radius is the distance from the second fix to the point (-6.2650,
        // 106.7970), and it has to match the sent value within 0.1 m.
        android.location.Location.distanceBetween(-6.2652, 106.7972, -6.2650, 106.7970, fromStore);
        // The form sends the distance in metres.
        assertEquals(fromStore[0], Double.parseDouble(plot.getString("radius")), 0.1);
        assertEquals(1, plot.getInt("isVisited"));
        // There is one answer per field, 7 in all. Answer 1 is the spinner's second entry, and
        // answer 6 is a value the test never typed.
        assertEquals(7, backend.data.getJSONArray("answers").length());
        assertEquals("Cukup", backend.data.getJSONArray("answers").getJSONObject(1).getString("value"));
        assertEquals("https://web.example/katalog", backend.data.getJSONArray("answers").getJSONObject(6).getString("value"));

        Activity toko = Robolectric.buildActivity(TokoActivity.class).setup().get();
        // The store list now shows the first store as visited.
        assertEquals(1, ((ObjectToko) VisitsTest.list(toko, 2).getItem(0)).isVisited);
        Activity again = form(0, 7);
        assertEquals("Pak Harun", ((EditText) field(again, 0).findViewById(R.id.inputValue)).getText().toString());
        ImageView photo = field(again, 2).findViewById(R.id.inputValueFoto);
        // The photo saved earlier comes back into the reopened form as a bitmap 640 pixels wide,
        // the same width the promo tiles show after a capture.
        Wait.until(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 640);
    }

    @Test
    public void ocrTextAndWhatsAppGoWithTheForm() throws Exception {
        Activity form = form(1, 3);
        field(form, 0).findViewById(R.id.inputValueFoto).performClick();
        Device.takePhoto(form, Color.WHITE, "NIK 3174010101", "BUDI SANTOSO");
        // The store's own photo is no OCR shot.
        field(form, 2).findViewById(R.id.inputValueFoto).performClick();
        // peek leaves the started intent in the queue, so takePhoto can still answer it. Only the
        // first field is expected to use the OCR request code.
        assertNotEquals(DetailMenuActivity.REQUEST_TAKE_PHOTO_OCR, shadowOf(form).peekNextStartedActivityForResult().requestCode);
        Device.takePhoto(form, Color.GRAY);
        // The number is still empty: nothing is read or sent.
        form.findViewById(R.id.btnSubmit).performClick();
        // Waiting for pending requests ensures the empty answers array reflects a form that sent
        // nothing, not a request still in flight.
        Wait.forRequests();
        assertFalse(form.isFinishing());
        assertEquals(0, backend.data.getJSONArray("answers").length());

        ((EditText) field(form, 1).findViewById(R.id.inputValue)).setText("081234567899");
        form.findViewById(R.id.btnSubmit).performClick();
        Wait.until(form::isFinishing);

        String ocr = backend.data.getJSONArray("plots").getJSONObject(4).getString("ocr");
        // The OCR string is passed as the failure message so a mismatch shows what was read.
        assertTrue(ocr, ocr.contains("3174010101") && ocr.contains("BUDI"));
        // The message goes to the number typed into field 1.
        assertEquals("081234567899", backend.data.getJSONArray("outbox").getJSONObject(0).getString("to"));
    }

    @Test
    public void promoPhotoTilesTakeTheirPhotos() throws Exception {
        Activity promo = Robolectric.buildActivity(FotoProgramPromoActivity.class).setup().get();
        int[] tiles = {R.id.foto1, R.id.foto2, R.id.foto3, R.id.foto4};
        for (int tile : tiles) {
            promo.findViewById(tile).performClick();
            Device.takePhoto(promo, Color.GREEN);
            // Each tile shows its own capture, scaled to 640 pixels wide.
            assertEquals(640, ((BitmapDrawable) ((ImageView) promo.findViewById(tile)).getDrawable()).getBitmap().getWidth());
        }
    }
}
