/*
 * Drives the account screens under Robolectric against a Backend started before each test. The
 * tests check which screen is started, the toasts shown and the "UCLogin" preferences. login types
 * the credentials, taps the button and waits until a screen is started or a toast appears, then
 * returns the started intent, or null on failure. open checks that intent's target and builds that
 * screen from it. The sign-out tests reach settings through VisitsTest helpers and end in
 * confirmSignOut.
 */
package com.example.myandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.myandroidapp.Services.UpdateLocationService;
import com.example.myandroidapp.leader.LoginLeaderActivity;
import com.example.myandroidapp.leader.MainLeaderActivity;
import com.example.myandroidapp.ui.login.LoginActivity;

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
 * Logging in and out, signing up and the forgotten password, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void backend() throws Exception {
        Backend.start();
    }

    /**
     * The same preferences file that the login screens write; mode 0 is MODE_PRIVATE.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UCLogin", 0);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent login(Class<? extends Activity> screen, String username, String password) {
        // Reset so that a toast left from an earlier step cannot end the wait below too early.
        ShadowToast.reset();
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        type(activity, R.id.username, username);
        type(activity, R.id.password, password);
        activity.findViewById(R.id.login).performClick();
        // Either outcome ends the wait: a started screen means success and a toast means failure.
        // peek leaves the intent in place for the get on the next line.
        Wait.until(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        // Null when only a toast appeared, which is how wrongPasswordKeepsTheLoginScreen detects
        // the refused login.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Fails the test when login opened a different screen; a null intent makes this line throw
        // instead.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Logs the driver in on the login screen and opens the main screen that it starts.
     */
    static MainActivity driverLogin(String username, String password) {
        return open(login(LoginActivity.class, username, password), MainActivity.class);
    }

    @Test
    public void driverLoginOpensHomeWithTheName() {
        MainActivity main = driverLogin("budi", "budi123");
        assertEquals("101", prefs().getString("id_driver_mitra", null));
        assertEquals("BUDI SANTOSO", ((TextView) main.findViewById(R.id.txUsername)).getText().toString());
    }

    @Test
    public void wrongPasswordKeepsTheLoginScreen() {
        assertNull(login(LoginActivity.class, "budi", "salah"));
        assertEquals("Login Fail", ShadowToast.getTextOfLatestToast());
        // Nothing is written on a failed login, so the key is absent rather than empty.
        assertNull(prefs().getString("id_driver_mitra", null));
    }

    @Test
    public void leaderLoginGreetsTheLeader() {
        MainLeaderActivity main = open(login(LoginLeaderActivity.class, "sari", "sari123"), MainLeaderActivity.class);
        assertEquals("Hi, SARI", ((TextView) main.findViewById(R.id.txUsername)).getText().toString());
    }

    @Test
    public void newDriverSignsUpAndLogsIn() {
        final Activity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        final Spinner bidang = activity.findViewById(R.id.bidangminat);
        // The spinner entries load in the background, so the test waits until all three are
        // present before checking them.
        Wait.until(() -> bidang.getCount() == 3);
        assertEquals("FMCG", bidang.getAdapter().getItem(1));

        // Submitting the empty form shows the email message first.
        activity.findViewById(R.id.signup).performClick();
        assertEquals("Email belum di isi", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.email, "dewi@mail.example");
        type(activity, R.id.nik, "3174000000000009");
        type(activity, R.id.hp, "0812000009");
        type(activity, R.id.nama, "Dewi Lestari");
        activity.findViewById(R.id.tglLahir).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the 4 here is the fifth month, as the stored birth
        // date checked at the end shows.
        date.updateDate(1995, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted date callback so the chosen date reaches the form before the next fields
        // are typed.
        ShadowLooper.idleMainLooper();
        type(activity, R.id.username, "dewi");
        type(activity, R.id.password, "dewi123");
        // The mismatch is deliberate, so that the next submit reaches the password-confirmation
        // check.
        type(activity, R.id.confirmPassword, "dewi124");
        activity.findViewById(R.id.signup).performClick();
        assertEquals("Confirm Password tidak sesuai", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.confirmPassword, "dewi123");
        ((CheckBox) activity.findViewById(R.id.termcheck)).setChecked(true);
        activity.findViewById(R.id.signup).performClick();
        // A successful sign-up finishes the screen, and the success toast is checked after that.
        Wait.until(activity::isFinishing);
        assertEquals("Driver berhasil didaftarkan", ShadowToast.getTextOfLatestToast());

        // Logging in with the new account shows that the backend stored it. The checks then read
        // the profile that LoginActivity wrote to the preferences.
        open(login(LoginActivity.class, "dewi", "dewi123"), MainActivity.class);
        assertEquals("Dewi Lestari", prefs().getString("nama_mitra", null));
        assertEquals("20-May-1995", prefs().getString("tgl_lahir", null));
    }

    @Test
    public void forgottenPasswordClosesTheScreenOnceSent() {
        Activity activity = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(activity, R.id.email, "rina@kantor-1.example.co.id");
        activity.findViewById(R.id.signup).performClick();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        // Only a toast is awaited; by then the screen must already be finishing.
        assertTrue(activity.isFinishing());
    }

    private static void confirmSignOut(Activity activity) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click handler before the started screen and the preferences
        // are checked.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Sign-out must remove every key, not only the login ones.
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void driverSignsOutFromSettingsAndStopsTheLocationService() throws Exception {
        MainActivity main = driverLogin("budi", "budi123");
        VisitsTest.profileTab(main);
        Activity settings = VisitsTest.tile(main, R.id.layout_pengaturan);
        settings.findViewById(R.id.layout_logout).performClick();
        confirmSignOut(settings);
        // Only the driver's sign-out is checked for stopping UpdateLocationService.
        assertEquals(UpdateLocationService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void leaderSignsOutFromSettings() {
        MainLeaderActivity main = open(login(LoginLeaderActivity.class, "sari", "sari123"), MainLeaderActivity.class);
        // menu3 shows the leader settings, whose logout row appears later, hence the wait.
        main.findViewById(R.id.menu3).performClick();
        Wait.until(() -> main.findViewById(R.id.layout_logout) != null);
        main.findViewById(R.id.layout_logout).performClick();
        confirmSignOut(main);
    }
}
