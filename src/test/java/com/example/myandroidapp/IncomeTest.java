/*
 * Walks a logged-in driver through the income screen and the pay slip screen under Robolectric,
 * against a Backend started before each test. The test reaches the income tile through the profile
 * tab, checks the total and the first row, then opens the slips and switches the year spinner. A
 * slip row's click starts ACTION_VIEW on its file, and with checkActivities on the same click
 * shows a toast instead.
 */
package com.example.myandroidapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/**
 * Income and pay slips, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {

    @Before
    public void backend() throws Exception {
        // A new Backend before each test, so each test starts from the same data.
        Backend.start();
    }

    @Test
    public void incomeShowsTheTotalAndTheRowsAndTheSlipsByYear() throws Exception {
        MainActivity main = AccountTest.driverLogin("budi", "budi123");
        VisitsTest.profileTab(main);
        Activity income = VisitsTest.tile(main, R.id.layout_pendapatan);
        VisitsTest.list(income, 2);
        // The total shows grouped thousands with a comma after "Rp. ".
        assertEquals("Rp. 325,000", ((TextView) income.findViewById(R.id.sumPendapatan)).getText().toString());
        assertEquals("Rp. 150,000", VisitsTest.rowText(income, 0, R.id.price));

        income.findViewById(R.id.btnSlip).performClick();
        Activity slip = StoresTest.open(shadowOf(income).getNextStartedActivity());
        Spinner tahun = slip.findViewById(R.id.tahun);
        Wait.until(() -> tahun.getCount() == 2);
        VisitsTest.list(slip, 1);
        // The spinner starts on its first year, 2025, which has one slip; position 1 holds the
        // year with two.
        assertEquals("2025", tahun.getSelectedItem());
        tahun.setSelection(1);
        VisitsTest.list(slip, 2);
        assertEquals("Rp. 4,100,000", VisitsTest.rowText(slip, 0, R.id.price));

        ListView listView = slip.findViewById(R.id.listView);
        // getView builds the row for position 1 directly rather than waiting for the ListView to
        // lay it out; that row's click listener opens the slip's PDF link.
        View row = listView.getAdapter().getView(1, null, listView);
        row.findViewById(R.id.layout_item).performClick();
        Intent file = shadowOf(slip).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals("https://files.example/slip/101-2026-11.pdf", file.getData().toString());

        // A phone with no app that opens the slip's file.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The same row is clicked again, so the only difference from the first click is that no
        // installed app can take the ACTION_VIEW intent.
        row.findViewById(R.id.layout_item).performClick();
        assertEquals("Slip tidak dapat dibuka", ShadowToast.getTextOfLatestToast());
    }
}
