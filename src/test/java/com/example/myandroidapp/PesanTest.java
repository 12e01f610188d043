/*
 * Drives the messages tab of MainActivity under Robolectric against the Backend. Each test begins
 * from the state that messagesTab sets up: driver preferences stored, the activity built and the
 * second menu tab open. The tests rely on two seeded messages. Row 0 is an incoming one and row 1
 * is the driver's own. Rows are inflated straight from the list adapter, and the screen a row
 * starts is rebuilt from the intent it recorded. Results are checked on screen and in
 * backend.data, which some tests also edit partway through to change what the server will accept.
 */
package com.example.myandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.myandroidapp.Object.ObjectPesan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * The messages tab against the backend stand-in: the list and its badge, reading and answering an
 * admin's message, an own message with the admin's reply, and a new message.
 */
@RunWith(RobolectricTestRunner.class)
public class PesanTest {

    /**
     * Kept so tests can read and edit the backend's JSON directly.
     */
    private Backend backend;
    private MainActivity main;

    @Before
    public void messagesTab() throws Exception {
        // Started before any activity is built, so the requests made while MainActivity sets up
        // are answered.
        backend = Backend.start();
        // Written before MainActivity is built so it starts as driver 101;
        // newMessageIsSentAndListed later expects that id as the sender.
        AccountTest.prefs().edit().putString("id_driver_mitra", "101").putString("nama_mitra", "Budi Santoso").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every test starts on this tab, so list() can find the messages list view.
        main.findViewById(R.id.menu2).performClick();
    }

    /**
     * Returns only once the view exists, has an adapter and holds exactly rows items. The count
     * check makes callers wait for the loaded data, not just the empty view.
     */
    private ListView list(int rows) {
        Wait.until(() -> main.findViewById(R.id.listView) != null
                && ((ListView) main.findViewById(R.id.listView)).getAdapter() != null
                && ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount() == rows);
        return main.findViewById(R.id.listView);
    }

    /**
     * Taps a row of the list and opens the screen it starts.
     */
    private Activity openRow(int position) {
        // Expects the two seeded rows, so it is only usable before a new message has been added.
        ListView listView = list(2);
        // A null convertView makes the adapter inflate a fresh row bound to position, giving a
        // click target without laying the list out.
        View row = listView.getAdapter().getView(position, null, listView);
        row.findViewById(R.id.layout_item).performClick();
        // The click only records the start request; the next line builds that activity by class
        // name with the same intent, so its extras reach it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsUnreadCountOnTheBadge() {
        ListView listView = list(2);
        // The badge starts at 2 and drops to 1 once row 0 has been read, as the next test checks.
        assertEquals("2", text(main, R.id.cart_badge));
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("Pesan Masuk", ((TextView) row.findViewById(R.id.title_pesan)).getText().toString());
        // Sent at 12:30 UTC, the noon hour.
        assertEquals(1796905800000L, ((ObjectPesan) listView.getAdapter().getItem(0)).waktu_kirim.getTime());
    }

    @Test
    public void incomingMessageIsMarkedReadAndAnsweredOnce() {
        Activity read = openRow(0);
        // The message body arrives after the screen opens, so the test waits for non-empty text
        // before reading it.
        Wait.until(() -> text(read, R.id.inputPesan).length() > 0);
        assertEquals("Jadwal kunjungan minggu depan sudah terbit.", text(read, R.id.inputPesan));
        ((EditText) read.findViewById(R.id.inputBalas)).setText("Siap, terima kasih.");
        read.findViewById(R.id.btnKirim).performClick();
        // A successful send finishes the screen; the toast is read only after that.
        Wait.until(read::isFinishing);
        assertEquals("Pesan terkirim", ShadowToast.getTextOfLatestToast());

        // Reopening the same row shows the stored reply in a disabled field with the send button
        // gone, so a message can be answered only once.
        Activity again = openRow(0);
        Wait.until(() -> text(again, R.id.inputBalas).length() > 0);
        assertEquals("Siap, terima kasih.", text(again, R.id.inputBalas));
        assertEquals(View.GONE, again.findViewById(R.id.btnKirim).getVisibility());
        assertFalse(again.findViewById(R.id.inputBalas).isEnabled());

        // Leaving and re-entering the tab reloads the list. Waiting for the two rows first makes
        // sure the badge is read after that reload, where it shows 1.
        main.findViewById(R.id.menu1).performClick();
        main.findViewById(R.id.menu2).performClick();
        list(2);
        Wait.until(() -> text(main, R.id.cart_badge).equals("1"));
    }

    @Test
    public void ownMessageShowsTheAdminsReply() {
        // Row 1 is the driver's own message. Its screen shows the admin's reply in a separate
        // field and offers no send button.
        Activity own = openRow(1);
        Wait.until(() -> text(own, R.id.inputBalasKirim).length() > 0);
        assertEquals("Terima kasih, jadwal kami ubah.", text(own, R.id.inputBalasKirim));
        assertEquals(View.GONE, own.findViewById(R.id.btnKirim).getVisibility());
    }

    @Test
    public void newMessageIsSentAndListed() throws Exception {
        list(2);
        main.findViewById(R.id.pesanBaru).performClick();
        // The compose screen is built from the intent that pesanBaru recorded.
        Activity send = StoresTest.open(shadowOf(main).getNextStartedActivity());
        ((EditText) send.findViewById(R.id.inputPesanKirim)).setText("Stok Toko Berkah habis.");
        send.findViewById(R.id.btnKirim).performClick();
        Wait.until(send::isFinishing);
        assertEquals("Pesan terkirim", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.menu1).performClick();
        main.findViewById(R.id.menu2).performClick();
        // After the tab round trip the list holds three rows, with the new message last at
        // position 2.
        ListView listView = list(3);
        ObjectPesan sent = (ObjectPesan) listView.getAdapter().getItem(2);
        assertEquals("Stok Toko Berkah habis.", sent.message);
        // The sender id equals the id_driver_mitra written in messagesTab.
        assertEquals("101", sent.id_sender);

        // A row that showed an unread message and is reused for this read one loses the black text.
        View row = listView.getAdapter().getView(0, null, listView);
        // No message has been opened in this test, so row 0 is still unread and its body is black.
        assertEquals(Color.BLACK, ((TextView) row.findViewById(R.id.isi_pesan)).getCurrentTextColor());
        // Passing row back as convertView rebinds it to the read row 2. This checks that the
        // adapter resets the colour rather than keeping the one left from the unread row.
        listView.getAdapter().getView(2, row, listView);
        assertNotEquals(Color.BLACK, ((TextView) row.findViewById(R.id.isi_pesan)).getCurrentTextColor());
    }

    @Test
    public void replyThatTheServerRefusesKeepsTheScreenOpen() throws Exception {
        Activity read = openRow(0);
        Wait.until(() -> text(read, R.id.inputPesan).length() > 0);
        // Answered meanwhile from elsewhere.
        backend.data.getJSONArray("messages").getJSONObject(0).put("reply", "Sudah dibalas.");
        ((EditText) read.findViewById(R.id.inputBalas)).setText("Siap.");
        read.findViewById(R.id.btnKirim).performClick();
        // The refusal is shown as a toast; the test waits for that text rather than for the screen
        // to finish, then checks that the screen is still open.
        Wait.until(() -> "Pesan gagal dikirim".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(read.isFinishing());
    }
}
