/*
 * Exercises the SO screens starting from SOHomeActivity. soHome sets so_status 1, grants location,
 * installs a camera and delivers a fixed location. Most tests tap a home button through menu,
 * build the started activity with StoresTest.open, and then drive forms, simulated photos, QR
 * results and location fixes through Device. They check the screens and backend.data arrays such
 * as so_plans, so_order_lines, clearances and clearance_details. Results of activities started for
 * a result are handed back by hand with receiveResult. Several tests destroy a finished screen and
 * use AttendanceTest.listens to check that it no longer receives location updates.
 */
package com.example.myandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.myandroidapp.Object.ObjectSOToko;
import com.example.myandroidapp.Services.LocationTrack;
import com.example.myandroidapp.so.SODetailClearanceActivity;
import com.example.myandroidapp.so.SODigitalSignatureActivity;
import com.example.myandroidapp.so.SOHomeActivity;
import com.example.myandroidapp.so.SOMapsActivity;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import backend.Backend;

/**
 * The SO module from its home screen, against the backend stand-in, with the camera, location and
 * QR scanner answers of Device.
 */
@RunWith(RobolectricTestRunner.class)
public class SoTest {

    private Backend backend;
    /**
     * Kept so guidesOpenTheirLinks can pause, stop and destroy the home screen.
     */
    private ActivityController<SOHomeActivity> homeScreen;
    private Activity home;

    @Before
    public void soHome() throws Exception {
        backend = Backend.start();
        AccountTest.prefs().edit().putString("id_driver_mitra", "101").putString("nama_mitra", "Budi Santoso")
                .putString("so_status", "1").commit();
        Device.grantLocation();
        Device.installCamera();
        homeScreen = Robolectric.buildActivity(SOHomeActivity.class).setup();
        home = homeScreen.get();
        // Permissions are answered once the home screen exists. A fix at -6.25, 106.80 is then
        // delivered, and later URL checks expect these coordinates.
        Device.answerPermissions(home);
        Device.locate(-6.2500, 106.8000);
    }

    /**
     * Taps a home button and builds whatever activity that button starts.
     */
    private Activity menu(int button) throws Exception {
        home.findViewById(button).performClick();
        return StoresTest.open(shadowOf(home).getNextStartedActivity());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps the QR icon of the visit list's first store and gives the scanner's intent.
     */
    private static Intent tapQr(Activity visits) {
        // Row 0 is inflated fresh with a null convertView. Clicking its itemIcon starts the
        // scanner for a result, and the method returns that request so the result can later be fed
        // back against it.
        ListView list = visits.findViewById(R.id.listView);
        list.getAdapter().getView(0, null, list).findViewById(R.id.itemIcon).performClick();
        return shadowOf(visits).getNextStartedActivityForResult().intent;
    }

    /**
     * Destroys a finished screen, as the system does, and tells whether it still gets fixes.
     */
    private static boolean listensOnceDestroyed(Activity screen) {
        // Runs the end of the lifecycle that the framework would run after finish, so the check
        // shows whether location updates outlive the screen.
        StoresTest.destroy(screen);
        return AttendanceTest.listens(screen);
    }

    /**
     * The scanner hands on the text that its camera decoded, and the dialog it then shows.
     */
    private static String scan(QRScannerActivity scanner, String text) {
        // Calls handleResult directly, as the camera decoder would. Wait.forRequests lets any
        // request it starts complete before the dialog text is read.
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        Wait.forRequests();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void soHomeOpensOnlyWithSoStatus() throws Exception {
        // With so_status 0 the bt3 button only shows a toast; with 1 it starts SOHomeActivity. A
        // new MainActivity is built after each preference change.
        AccountTest.prefs().edit().putString("so_status", "0").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bt3).performClick();
        assertEquals("You can't use this feature", ShadowToast.getTextOfLatestToast());
        AccountTest.prefs().edit().putString("so_status", "1").commit();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.bt3).performClick();
        assertEquals(SOHomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void visitThatTheServerRefusesIsNotShownAsDone() throws Exception {
        Activity visits = menu(R.id.btnDaftarPekerjaan);
        VisitsTest.list(visits, 2);
        Intent scan = tapQr(visits);
        QRScannerActivity scanner = (QRScannerActivity) StoresTest.open(scan);
        // The payload is the Base64 of fields separated by "!!". The accepted and the refused
        // scans in the other test differ only in the second field, TK002 against TK004.
        scanner.handleResult(new Result(Base64.getEncoder().encodeToString("x!!TK002!!y!!z".getBytes()), null, null, BarcodeFormat.QR_CODE));
        // The plan was withdrawn meanwhile.
        backend.data.getJSONArray("so_plans").remove(0);
        shadowOf(visits).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Wait.forRequests();
        // The failure shows as a dialog message on the visit list.
        assertEquals("Toko gagal dikunjungi", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void soPlanDayIsAccepted() throws Exception {
        // A second screen, left open on the same plans.
        Activity again = menu(R.id.btnSOObjectif);
        Activity plan = menu(R.id.btnSOObjectif);
        // Waits until the date spinner holds its two days before accepting the selected one.
        Wait.until(() -> ((Spinner) plan.findViewById(R.id.tanggal)).getCount() == 2);
        plan.findViewById(R.id.btnAccept).performClick();
        // Answers the confirmation dialog that Accept opens.
        StoresTest.confirm();
        Wait.until(plan::isFinishing);
        // The plan at index 2 of so_plans is the one whose status_persetujuan becomes "1".
        assertEquals("1", backend.data.getJSONArray("so_plans").getJSONObject(2).getString("status_persetujuan"));

        // The accepted day leaves the other screen's days when it is pulled.
        StoresTest.pull(again);
        // After the pull, the other screen's spinner drops from two days to one.
        Wait.until(() -> ((Spinner) again.findViewById(R.id.tanggal)).getCount() == 1);
    }

    @Test
    public void visitIsCheckedInByQrReportedAndOrdered() throws Exception {
        Activity visits = menu(R.id.btnDaftarPekerjaan);
        VisitsTest.list(visits, 2);
        ListView list = visits.findViewById(R.id.listView);
        // Backing out of the scanner stops the fix that it was opened with.
        shadowOf(visits).receiveResult(tapQr(visits), Activity.RESULT_CANCELED, null);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // No LocationTrack listener may remain registered with the system LocationManager.
        assertTrue(shadowOf(manager).getLocationUpdateListeners().stream().noneMatch(l -> l instanceof LocationTrack));
        Intent scan = tapQr(visits);
        QRScannerActivity scanner = (QRScannerActivity) StoresTest.open(scan);
        // The TK004 payload is refused with a dialog; the same scanner then accepts TK002 on the
        // next line.
        assertEquals("QR Code tidak valid !", scan(scanner, Base64.getEncoder().encodeToString("x!!TK004!!y!!z".getBytes())));
        scanner.handleResult(new Result(Base64.getEncoder().encodeToString("x!!TK002!!y!!z".getBytes()), null, null, BarcodeFormat.QR_CODE));
        shadowOf(visits).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Waits for the backend to record the check-in, then pulls the list and waits for row 0's
        // object to show it.
        Wait.until(() -> backend.data.optJSONArray("so_plans").optJSONObject(0).optInt("status_kunjungan") == 1);
        StoresTest.pull(visits);
        Wait.until(() -> ((ObjectSOToko) list.getAdapter().getItem(0)).status_kunjungan == 1);

        // Tapping the checked-in row opens its report form.
        Activity report = StoresTest.tapRow(visits, 0, R.id.layout_item);
        Device.answerPermissions(report);
        // This fix is 0.0001 degrees north-east of the store point used in soHome, which
        // distanceBetween puts at about 15.6 m.
        Device.locate(-6.2501, 106.8001);
        report.findViewById(R.id.fotoLokasi).performClick();
        Device.takePhoto(report, Color.GRAY);
        report.findViewById(R.id.fotoNota).performClick();
        Device.takePhoto(report, Color.LTGRAY);
        type(report, R.id.catatan, "Pemilik minta katalog");
        report.findViewById(R.id.btnSubmit).performClick();
        Wait.until(report::isFinishing);
        // Once submitted and destroyed, the report no longer listens for fixes.
        assertFalse(listensOnceDestroyed(report));
        JSONObject plan = backend.data.getJSONArray("so_plans").getJSONObject(0);
        assertEquals(1, plan.getInt("isVisited"));
        // The distance from Toko Berkah, in metres.
        float[] fromStore = new float[1];
        Location.distanceBetween(-6.2501, 106.8001, -6.2500, 106.8000, fromStore);
        // The saved radius is text and must equal the computed distance within 0.1 m.
        assertEquals(fromStore[0], Double.parseDouble(plan.getString("radius")), 0.1);
        assertEquals("Pemilik minta katalog", plan.getString("catatan"));

        // A new visits screen built from the same intent reloads from the backend, so the note and
        // isVisited come from the server.
        Activity again = Robolectric.buildActivity(visits.getClass(), visits.getIntent()).setup().get();
        VisitsTest.list(again, 2);
        ObjectSOToko visited = (ObjectSOToko) ((ListView) again.findViewById(R.id.listView)).getAdapter().getItem(0);
        Activity reopened = StoresTest.tapRow(again, 0, R.id.layout_item);
        assertEquals("Pemilik minta katalog", text(reopened, R.id.catatan));
        assertEquals(1, visited.isVisited);

        // btnOrderProduk opens the order list, and that list's btnReject opens the add-product
        // form.
        reopened.findViewById(R.id.btnOrderProduk).performClick();
        Activity orders = StoresTest.open(shadowOf(reopened).getNextStartedActivity());
        Wait.forRequests();
        orders.findViewById(R.id.btnReject).performClick();
        Activity add = StoresTest.open(shadowOf(orders).getNextStartedActivity());
        Wait.forRequests();
        add.findViewById(R.id.checkout).performClick();
        // Quantity is checked before the product: the first toast asks for the quantity, and the
        // second, after it is typed, asks for the product.
        assertEquals("Jumlah belum di isi", ShadowToast.getTextOfLatestToast());
        type(add, R.id.jumlah, "4");
        type(add, R.id.catatan, "Antar sore");
        add.findViewById(R.id.checkout).performClick();
        assertEquals("Produk belum dipilih", ShadowToast.getTextOfLatestToast());
        OrdersTest.pickProduct(add, "gula");
        assertEquals("Gula Pasir 1kg", text(add, R.id.produk));
        type(add, R.id.jumlah, "4");
        type(add, R.id.catatan, "Antar sore");
        add.findViewById(R.id.checkout).performClick();
        Wait.until(add::isFinishing);
        // Reopening the order list from its intent shows the new line.
        Activity lines = StoresTest.open(orders.getIntent());
        VisitsTest.list(lines, 1);
        // The total for 4 units ends in Rp 64,000, which gives 16,000 a unit.
        assertTrue(text(lines, R.id.lblTotal).endsWith("Rp 64,000"));
        Activity edit = StoresTest.tapRow(lines, 0, R.id.layout_item);
        // The edit form fills the quantity asynchronously, so the test waits for "4" before
        // changing it.
        Wait.until(() -> text(edit, R.id.jumlah).equals("4"));
        type(edit, R.id.jumlah, "6");
        edit.findViewById(R.id.checkout).performClick();
        Wait.until(edit::isFinishing);
        assertEquals(6, backend.data.getJSONArray("so_order_lines").getJSONObject(0).getInt("jumlah"));
        // Deleting the only line empties so_order_lines.
        StoresTest.deleteRow(lines, 0);
        Wait.until(() -> backend.data.optJSONArray("so_order_lines").length() == 0);
    }

    @Test
    public void suggestionsStockAndSalesTotals() throws Exception {
        Activity suggestions = menu(R.id.btnSONew);
        VisitsTest.list(suggestions, 1);
        // The suggestions total must end in 50,000 for the one seeded row.
        assertTrue(((TextView) suggestions.findViewById(R.id.btnTotal)).getText().toString().endsWith("50,000"));

        Activity stock = menu(R.id.btnDigitalSignature);
        VisitsTest.list(stock, 3);
        // Row 1 of the stock list shows its quantity as x30.
        assertEquals("x30", VisitsTest.rowText(stock, 1, R.id.tvJumlah));

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Appends an order line stamped with today's date before the sales screen opens; that
        // screen then lists one product.
        backend.data.getJSONArray("so_order_lines").put(new JSONObject().put("id_so_plan_transaksi", "1").put("id_so_plan", "1")
                .put("id_produk_perusahaan", "1").put("jumlah", 5).put("catatan", "").put("waktu", today + " 10:00:00"));
        Activity sales = menu(R.id.btnTotalPenjualan);
        VisitsTest.list(sales, 1);
        assertEquals("Kopi Bubuk 200g", VisitsTest.rowText(sales, 0, R.id.firstLine));
    }

    @Test
    public void clearanceWithDetailsIsAddedEditedAndDeleted() throws Exception {
        Activity list = menu(R.id.btnClearance);
        Wait.forRequests();
        list.findViewById(R.id.btnPlus).performClick();
        Activity add = StoresTest.open(shadowOf(list).getNextStartedActivity());
        Device.answerPermissions(add);
        // A fix is delivered so the new clearance can be saved with a location.
        Device.locate(-6.2610, 106.7951);
        type(add, R.id.judul, "Bensin harian");
        type(add, R.id.catatan, "Rute selatan");
        add.findViewById(R.id.fotoClearance).performClick();
        Device.takePhoto(add, Color.BLUE);
        add.findViewById(R.id.btnSave).performClick();
        Wait.until(add::isFinishing);
        assertFalse(listensOnceDestroyed(add));

        // Rebuilding the list from its intent reloads it. Its info column shows today's date in
        // dd-MMM-yyyy form.
        Activity today = StoresTest.open(list.getIntent());
        VisitsTest.list(today, 1);
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), VisitsTest.rowText(today, 0, R.id.info));
        Activity header = StoresTest.tapRow(today, 0, R.id.layout_item);
        Device.answerPermissions(header);
        Device.locate(-6.2610, 106.7951);
        // Both the loaded title and the downloaded photo, wider than 100 px, are awaited before
        // editing.
        Wait.until(() -> text(header, R.id.judul).equals("Bensin harian") && OrdersTest.pictureWidth(header, R.id.fotoClearance) > 100);
        type(header, R.id.catatan, "Rute selatan dan tol");
        header.findViewById(R.id.btnSave).performClick();
        Wait.until(header::isFinishing);
        // The added clearance sits at index 1 of clearances, after the seeded one at 0.
        assertEquals("Rute selatan dan tol", backend.data.getJSONArray("clearances").getJSONObject(1).getString("keterangan"));

        header.findViewById(R.id.btnDetails).performClick();
        Activity details = StoresTest.open(shadowOf(header).getNextStartedActivity());
        assertEquals(SODetailClearanceActivity.class, details.getClass());
        details.findViewById(R.id.btnTambah).performClick();
        Activity line = StoresTest.open(shadowOf(details).getNextStartedActivity());
        Device.answerPermissions(line);
        Device.locate(-6.2610, 106.7951);
        Spinner jenis = line.findViewById(R.id.jenisClearance);
        // The type spinner must hold its three loaded entries before the first is selected.
        Wait.until(() -> jenis.getCount() == 3);
        jenis.setSelection(0);
        // On the line form the judul field takes the amount.
        type(line, R.id.judul, "75000");
        type(line, R.id.catatan, "Pertalite");
        line.findViewById(R.id.foto).performClick();
        Device.takePhoto(line, Color.RED);
        line.findViewById(R.id.btnSave).performClick();
        Wait.until(line::isFinishing);
        assertFalse(listensOnceDestroyed(line));
        Activity lines = StoresTest.open(details.getIntent());
        VisitsTest.list(lines, 1);
        Activity editLine = StoresTest.tapRow(lines, 0, R.id.layout_item);
        Device.answerPermissions(editLine);
        Device.locate(-6.2610, 106.7951);
        // The stored photo is downloaded again before the line can be saved.
        Wait.until(() -> text(editLine, R.id.judul).equals("75000") && OrdersTest.pictureWidth(editLine, R.id.foto) > 100);
        type(editLine, R.id.judul, "80000");
        editLine.findViewById(R.id.btnSave).performClick();
        Wait.until(editLine::isFinishing);
        // The edited line sits at index 1 of clearance_details.
        assertEquals("80000", backend.data.getJSONArray("clearance_details").getJSONObject(1).getString("value"));
        StoresTest.deleteRow(lines, 0);
        // Only the seeded detail remains after the delete.
        Wait.until(() -> backend.data.optJSONArray("clearance_details").length() == 1);

        StoresTest.deleteRow(today, 0);
        // Deleting the header leaves only the seeded clearance.
        Wait.until(() -> backend.data.optJSONArray("clearances").length() == 1);
    }

    @Test
    public void pastClearanceIsOnlyViewed() throws Exception {
        // The form receives an ObjectClearance built from the seeded row, so it opens on an
        // existing record.
        Intent old = new Intent().putExtra("ObjectClearance", backendClearance());
        Activity view = Robolectric.buildActivity(com.example.myandroidapp.so.SOClearanceAddActivity.class, old).setup().get();
        Wait.until(() -> text(view, R.id.judul).equals("Parkir gudang"));
        // Opened on that seeded clearance, the form is titled View Clearance and its title field
        // is disabled.
        assertEquals("View Clearance", text(view, R.id.titleNav));
        assertTrue(!view.findViewById(R.id.judul).isEnabled());
    }

    /**
     * Copies the first seeded clearance row into an ObjectClearance. created_at is parsed with
     * yyyy-MM-dd, and SimpleDateFormat.parse reads only the leading date, ignoring any time text
     * after it.
     */
    private com.example.myandroidapp.Object.ObjectClearance backendClearance() throws Exception {
        com.example.myandroidapp.Object.ObjectClearance c = new com.example.myandroidapp.Object.ObjectClearance();
        JSONObject row = backend.data.getJSONArray("clearances").getJSONObject(0);
        c.id_clearance_mitra = row.getString("id_clearance_mitra");
        c.judul_clearance = row.getString("judul_clearance");
        c.keterangan = row.getString("keterangan");
        c.foto_clearance = row.getString("foto_clearance");
        c.latitude = row.getString("latitude");
        c.longitude = row.getString("longitude");
        // Set to the driver id stored in soHome.
        c.id_driver_mitra = "101";
        c.created_at = new SimpleDateFormat("yyyy-MM-dd").parse(row.getString("created_at"));
        return c;
    }

    @Test
    public void productReturnIsAddedAndDeleted() throws Exception {
        Activity returns = menu(R.id.btnPengembalianProduk);
        VisitsTest.list(returns, 1);
        returns.findViewById(R.id.btnTambah).performClick();
        Activity add = StoresTest.open(shadowOf(returns).getNextStartedActivity());
        Wait.forRequests();
        type(add, R.id.jumlah, "2");
        type(add, R.id.catatan, "Kedaluwarsa");
        add.findViewById(R.id.btnReturn).performClick();
        // Without a chosen product the return is stopped at a toast.
        assertEquals("Produk belum dipilih", ShadowToast.getTextOfLatestToast());
        OrdersTest.pickProduct(add, "gula");
        add.findViewById(R.id.btnReturn).performClick();
        Wait.until(add::isFinishing);
        Activity again = StoresTest.open(returns.getIntent());
        VisitsTest.list(again, 2);
        // The new return appears as row 1, after the seeded one.
        assertEquals("Gula Pasir 1kg", VisitsTest.rowText(again, 1, R.id.firstLine));
        StoresTest.deleteRow(again, 1);
        VisitsTest.list(again, 1);
    }

    @Test
    public void guidesOpenTheirLinks() throws Exception {
        Activity guides = menu(R.id.btnPanduan);
        VisitsTest.list(guides, 2);
        ListView list = guides.findViewById(R.id.listView);
        // Selecting row 1 starts an activity whose data is that guide's document address.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("https://files.example/panduan/clearance.pdf", shadowOf(guides).getNextStartedActivity().getData().toString());

        // The SO home is left.
        homeScreen.pause().stop().destroy();
        // Once the home screen is destroyed it no longer receives fixes.
        assertFalse(AttendanceTest.listens(home));
    }

    @Test
    public void coverageMapPinsStoresAsTheStoreListDoes() throws Exception {
        // Marking the first plan visited gives it the green pin; the other plan keeps the default
        // pin.
        backend.data.getJSONArray("so_plans").getJSONObject(0).put("status_kunjungan", 1);
        List<MarkerOptions> pins = new ArrayList<>();
        ((SOMapsActivity) menu(R.id.btnCakupanArea)).onMapReady(Device.map(pins));
        Wait.until(() -> pins.size() == 2);
        assertEquals(R.drawable.so_pin_green, Device.icon(pins.get(0)));
        assertEquals(R.drawable.so_pin, Device.icon(pins.get(1)));
    }

    @Test
    public void storeQrOpensItsPageAndProductQrIsRecorded() throws Exception {
        QRScannerActivity check = (QRScannerActivity) menu(R.id.btnCheckToko);
        check.handleResult(new Result("https://web.retail-app.example/toko/2", null, null, BarcodeFormat.QR_CODE));
        // The store page address gets the current fix appended as /lat/lng, written without
        // trailing zeros (-6.25, 106.8).
        assertEquals("https://web.retail-app.example/toko/2/-6.25/106.8",
                shadowOf(check).getNextStartedActivity().getStringExtra("url"));

        home.findViewById(R.id.btnScanProduct).performClick();
        // The product scanner is started for a result and built from that request.
        QRScannerActivity product = (QRScannerActivity) StoresTest.open(shadowOf(home).getNextStartedActivityForResult().intent);
        // A plain product code, not Base64, is accepted and reported in a dialog.
        assertEquals("Produk berhasil di-scan", scan(product, "QR-KOPI-0001"));
        Activity history = menu(R.id.btnHistoryQR);
        Spinner days = history.findViewById(R.id.tanggal);
        // The history date spinner holds two days.
        Wait.until(() -> days.getCount() == 2);
        // A row chosen as a list item (keys or trackball) rather than by a tap.
        ListView rows = history.findViewById(R.id.listView);
        Wait.until(() -> rows.getAdapter().getCount() > 0);
        // There is no assertion here: the test passes as long as selecting the row does not throw.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
    }

    @Test
    public void digitalSignatureButtonsOpenThePortal() throws Exception {
        // Built without extras; the driver id 101 in the portal addresses comes from preferences.
        ActivityController<SODigitalSignatureActivity> screen = Robolectric.buildActivity(SODigitalSignatureActivity.class).setup();
        Activity portal = screen.get();
        portal.findViewById(R.id.btnDaftarToko).performClick();
        assertEquals("https://sales-portal.example/list-mitra/101", shadowOf(portal).getNextStartedActivity().getStringExtra("url"));
        // The promo pages need a fix: the first tap asks for it.
        portal.findViewById(R.id.btnPromoBaru).performClick();
        Device.locate(-6.25, 106.8);
        // The second tap, made after the fix, builds the address from the driver id and the
        // coordinates.
        portal.findViewById(R.id.btnPromoBaru).performClick();
        assertEquals("https://sales-portal.example/isi-toko/101/-6.25/106.8", shadowOf(portal).getNextStartedActivity().getStringExtra("url"));
        portal.findViewById(R.id.btnPromoLama).performClick();
        assertEquals("https://sales-portal.example/isi-toko-lama/101/-6.25/106.8", shadowOf(portal).getNextStartedActivity().getStringExtra("url"));
        screen.pause().stop().destroy();
        // Destroying the portal must leave it no longer receiving fixes.
        assertFalse(AttendanceTest.listens(portal));
    }
}
