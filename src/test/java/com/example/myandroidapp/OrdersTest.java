/*
 * Covers the order screens under Robolectric with a logged-in driver, granted permissions and an
 * installed camera set up before each test. Suggestions are added by hand with camera photos and
 * location, added from a Base64 QR code and edited; order lines and promo stock are added through
 * a searchable product picker, edited and deleted. Shared helpers choose dialog list items, set
 * times, read picture widths and pick products. Each change is confirmed by its rows in
 * backend.data.
 */
package com.example.myandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.myandroidapp.so.SaranOrderActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

import backend.Backend;

/**
 * The company directory, order suggestions for new stores, their product orders and the promo
 * stock of a visit, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private Backend backend;

    @Before
    public void loggedIn() throws Exception {
        backend = Backend.start();
        // promo_status "1" is set for the promo stock test.
        AccountTest.prefs().edit().putString("id_driver_mitra", "101").putString("nama_mitra", "Budi Santoso")
                .putString("promo_status", "1").commit();
        Device.grantLocation();
        // installCamera runs before every test, since FileProvider's cache must be cleared and the
        // capture intent must resolve before any screen takes a photo.
        Device.installCamera();
    }

    static void chooseItem(int position) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The list item's position also serves as its id.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int pictureWidth(Activity activity, int id) {
        android.graphics.drawable.Drawable picture = ((android.widget.ImageView) activity.findViewById(id)).getDrawable();
        // 0 means no bitmap picture yet, so a wait for a set width cannot pass early.
        return picture instanceof android.graphics.drawable.BitmapDrawable
                ? ((android.graphics.drawable.BitmapDrawable) picture).getBitmap().getWidth() : 0;
    }

    private static Activity suggestions(int rows) {
        Activity list = Robolectric.buildActivity(SaranOrderActivity.class).setup().get();
        // Waits for the suggestion list to show the given number of rows before returning it.
        VisitsTest.list(list, rows);
        return list;
    }

    @Test
    public void directoryCompanyOpensItsLink() throws Exception {
        Activity list = suggestions(1);
        list.findViewById(R.id.btnInfo).performClick();
        Activity directory = StoresTest.open(shadowOf(list).getNextStartedActivity());
        VisitsTest.list(directory, 2);
        Intent web = StoresTest.tapRow(directory, 1, R.id.layout_item).getIntent();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://sales-portal.example/so/berkah-pangan", web.getStringExtra("url"));
    }

    private static void setTime(Activity form, int id, int hour) {
        form.findViewById(id).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets hour:00 and presses the positive button; the idle lets the chosen time reach the
        // form.
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void suggestionsAreAddedByHandAndFromQrAndEdited() throws Exception {
        Activity list = suggestions(1);
        list.findViewById(R.id.btnTambah).performClick();
        // Item 0 of the add dialog opens the form for manual entry; item 1 starts the QR scanner.
        chooseItem(0);
        Activity form = StoresTest.open(shadowOf(list).getNextStartedActivity());
        // The form asks for location when it opens; the answer and a fix must come before submit.
        Device.answerPermissions(form);
        Device.locate(-6.2400, 106.8100);
        type(form, R.id.namaToko, "Toko Baru");
        type(form, R.id.namaPemilik, "Bu Ani");
        type(form, R.id.alamat, "Jl. Baru 1");
        type(form, R.id.hp, "081311122233");
        type(form, R.id.catatan, "Buka tiap hari");
        setTime(form, R.id.jambuka, 8);
        form.findViewById(R.id.btnSubmit).performClick();
        // Submitting without a closing time shows this toast, and the form stays open.
        assertEquals("Jam Tutup belum di isi", ShadowToast.getTextOfLatestToast());
        setTime(form, R.id.jamtutup, 21);
        form.findViewById(R.id.inputValueFoto).performClick();
        // The shop photo is cyan and the receipt photo magenta, each written into the form's
        // EXTRA_OUTPUT uri.
        Device.takePhoto(form, Color.CYAN);
        form.findViewById(R.id.inputValueFotoNota).performClick();
        Device.takePhoto(form, Color.MAGENTA);
        form.findViewById(R.id.btnSubmit).performClick();
        Wait.until(form::isFinishing);
        StoresTest.destroy(form);
        // Once destroyed, the form is no longer listening, as checked by AttendanceTest.listens.
        assertFalse(AttendanceTest.listens(form));
        // Row 0 is the suggestion already in the data, so the new one lands at index 1.
        JSONObject added = backend.data.getJSONArray("suggestions").getJSONObject(1);
        assertEquals("Toko Baru", added.getString("nama_toko"));
        // The closing time is stored without zero padding: 21 and 0 minutes give "21:0".
        assertEquals("21:0", added.getString("jam_tutup"));

        list.findViewById(R.id.btnTambah).performClick();
        chooseItem(1);
        Intent scan = shadowOf(list).getNextStartedActivity();
        QRScannerActivity scanner = (QRScannerActivity) StoresTest.open(scan);
        // The QR text is the Base64 of name, owner, address and phone joined by "!!"; the form
        // splits it into its fields.
        scanner.handleResult(new Result(Base64.getEncoder().encodeToString("Toko QR!!Pak Dedi!!Jl. Kode 9!!081200000009".getBytes()),
                null, null, BarcodeFormat.QR_CODE));
        Activity fromQr = StoresTest.open(shadowOf(scanner).getNextStartedActivity());
        assertEquals("Toko QR", text(fromQr, R.id.namaToko));
        assertEquals("081200000009", text(fromQr, R.id.hp));

        // The list is built again so it reloads and shows both suggestions.
        Activity again = suggestions(2);
        Activity edit = StoresTest.tapRow(again, 0, R.id.layout_item);
        Device.answerPermissions(edit);
        Device.locate(-6.2550, 106.7990);
        // The stored shop and receipt photos are downloaded again; the stand-in's are 64 px.
        Wait.until(() -> text(edit, R.id.namaToko).equals("Toko Maju") && pictureWidth(edit, R.id.inputValueFoto) == 64
                && pictureWidth(edit, R.id.inputValueFotoNota) == 64);
        type(edit, R.id.catatan, "Pindah ke seberang masjid");
        edit.findViewById(R.id.btnSubmit).performClick();
        Wait.until(edit::isFinishing);
        assertEquals("Pindah ke seberang masjid", backend.data.getJSONArray("suggestions").getJSONObject(0).getString("catatan"));
    }

    /**
     * Picks a product in the searchable picker after typing a part of its name.
     */
    static void pickProduct(Activity form, String search) {
        // The search text must match exactly one product, otherwise the wait for a single row
        // never ends.
        form.findViewById(R.id.produk).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.edit_text)).setText(search);
        ListView products = picker.findViewById(R.id.list_view);
        Wait.until(() -> products.getAdapter().getCount() == 1);
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
    }

    @Test
    public void productOrderLinesAreAddedEditedDeletedAndSent() throws Exception {
        Activity order = StoresTest.tapRow(suggestions(1), 0, R.id.arrow);
        VisitsTest.list(order, 1);
        // The order total with its single line is Rp 50,000.
        assertTrue(text(order, R.id.lblTotal).endsWith("Rp 50,000"));

        order.findViewById(R.id.btnReject).performClick();
        Activity add = StoresTest.open(shadowOf(order).getNextStartedActivity());
        Wait.forRequests();
        pickProduct(add, "teh");
        assertEquals("Teh Celup 25s", text(add, R.id.produk));
        assertEquals("30", text(add, R.id.stock));
        // 31 exceeds the stock of 30, so the stock toast is expected; 3 is then accepted.
        type(add, R.id.jumlah, "31");
        type(add, R.id.catatan, "Kirim besok");
        add.findViewById(R.id.checkout).performClick();
        assertEquals("Jumlah tidak boleh lebih besar dari stok", ShadowToast.getTextOfLatestToast());
        type(add, R.id.jumlah, "3");
        add.findViewById(R.id.checkout).performClick();
        Wait.until(add::isFinishing);

        Activity reopened = StoresTest.tapRow(suggestions(1), 0, R.id.arrow);
        VisitsTest.list(reopened, 2);
        assertEquals("Teh Celup 25s", VisitsTest.rowText(reopened, 1, R.id.firstLine));
        ListView lines = reopened.findViewById(R.id.listView);
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.layout_item).performClick();
        // Built through an ActivityController rather than StoresTest.open, so the test can run the
        // screen's lifecycle by hand.
        ActivityController<TambahProdukOrderActivity> screen = Robolectric.buildActivity(TambahProdukOrderActivity.class,
                shadowOf(reopened).getNextStartedActivity()).setup();
        Activity edit = screen.get();
        Wait.until(() -> text(edit, R.id.jumlah).equals("3"));
        type(edit, R.id.jumlah, "5");
        // The user leaves the app briefly and comes back.
        screen.pause().stop().restart().start().resume();
        Wait.forRequests();
        edit.findViewById(R.id.checkout).performClick();
        Wait.until(edit::isFinishing);
        assertEquals(5, backend.data.getJSONArray("order_lines").getJSONObject(1).getInt("jumlah"));

        StoresTest.deleteRow(reopened, 0);
        Wait.until(() -> backend.data.optJSONArray("order_lines").length() == 1);
        // Removes older toasts so the wait below ends only on the toast of the submit.
        ShadowToast.reset();
        reopened.findViewById(R.id.btnSubmitOrder).performClick();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promoStockIsEnteredFromTheLastClosingStockEditedAndDeleted() throws Exception {
        Activity toko = Robolectric.buildActivity(TokoActivity.class).setup().get();
        VisitsTest.list(toko, 2);
        Activity tasks = StoresTest.tapRow(toko, 0, R.id.layout_item);
        // A row chosen as a list item (keys or trackball) rather than by its own tap.
        ListView menus = tasks.findViewById(R.id.listView);
        VisitsTest.list(tasks, 2);
        // Chooses the first task through the list's item click instead of a tap on the row.
        menus.performItemClick(menus.getAdapter().getView(0, null, menus), 0, 0);
        tasks.findViewById(R.id.promoProduk).performClick();
        Activity promo = StoresTest.open(shadowOf(tasks).getNextStartedActivity());
        Wait.forRequests();

        promo.findViewById(R.id.btnReject).performClick();
        Activity add = StoresTest.open(shadowOf(promo).getNextStartedActivity());
        Wait.forRequests();
        pickProduct(add, "teh");
        // The starting stock 18 is filled in from the store's last closing stock once the product
        // is chosen.
        Wait.until(() -> text(add, R.id.stockAwal).equals("18"));
        type(add, R.id.jumlah, "4");
        type(add, R.id.catatan, "Rak depan");
        add.findViewById(R.id.checkout).performClick();
        Wait.until(add::isFinishing);

        // Opens the promo list again with its original intent so it reloads with the new entry.
        Activity list = StoresTest.open(promo.getIntent());
        VisitsTest.list(list, 1);
        Activity edit = StoresTest.tapRow(list, 0, R.id.layout_item);
        Wait.until(() -> text(edit, R.id.jumlah).equals("4"));
        type(edit, R.id.jumlah, "7");
        edit.findViewById(R.id.checkout).performClick();
        Wait.until(edit::isFinishing);
        // Entry 1 is the one added above; the edited quantity is stored as stok_terjual.
        assertEquals(7, backend.data.getJSONArray("promo_entries").getJSONObject(1).getInt("stok_terjual"));

        StoresTest.deleteRow(list, 0);
        // Deleting the new entry leaves only the entry already in the data.
        Wait.until(() -> backend.data.optJSONArray("promo_entries").length() == 1);
    }
}
