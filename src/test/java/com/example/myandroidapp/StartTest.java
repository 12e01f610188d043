/*
 * Robolectric tests that start MainActivity the way the launcher does and check where it goes,
 * based on what is stored in the "UCLogin" shared preferences. launch builds the activity, runs
 * its lifecycle and drains the main looper. login writes an id key and a name key, and it has to
 * run before launch so the activity reads them. Each test then checks either the activity started
 * next or the text on the home screen.
 */
package com.example.myandroidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.ForceStopRunnable;

import com.example.myandroidapp.leader.MainLeaderActivity;
import com.example.myandroidapp.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: MainActivity, launched as Android launches it, routes by the stored login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private MainActivity launch() {
        // The intent matches a cold start from the launcher: ACTION_MAIN with CATEGORY_LAUNCHER,
        // addressed explicitly to MainActivity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // setup() runs create through resume, and idling the main looper afterwards runs whatever
        // those steps posted, so redirects have happened before a test inspects the activity.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void login(String key, String value, String nameKey, String name) {
        // commit() returns only after the write is done, so the activity launched next reads both
        // the id and the name.
        RuntimeEnvironment.getApplication().getSharedPreferences("UCLogin", Context.MODE_PRIVATE).edit()
                .putString(key, value).putString(nameKey, name).commit();
    }

    @Test
    public void withoutLoginShowsLoginScreen() {
        Intent next = shadowOf(launch()).getNextStartedActivity();
        // If nothing was started, next is null and this line throws instead of failing the
        // assertion.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void driverLoginShowsHomeTab() {
        login("id_driver_mitra", "7", "nama_mitra", "Budi Santoso");
        MainActivity activity = launch();
        // The stored name is expected back in upper case, so a mixed-case name shows in capitals.
        assertEquals("BUDI SANTOSO", ((TextView) activity.findViewById(R.id.txUsername)).getText().toString());
    }

    @Test
    public void leaderLoginOpensLeaderMain() {
        // Storing the leader keys instead of the driver keys must lead to the leader's main screen
        // rather than the driver's home tab.
        login("id_leader", "3", "nama_leader", "Sari Dewi");
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(MainLeaderActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * WorkManager, which OneSignal starts with the app, checks on its own thread whether the app
     * was force-stopped; with an androidx.core older than WorkManager needs, that check ends the app.
     */
    @Test
    public void workManagerStartedWithTheAppRunsItsStartCheck() {
        launch();
        // launch() runs first so the WorkManager started with the app exists, and then the
        // force-stop check is run directly on the test thread; a normal launch must not count as a
        // force stop.
        assertFalse(new ForceStopRunnable(RuntimeEnvironment.getApplication(), WorkManagerImpl.getInstance()).isForceStopped());
    }
}
