/*
 * Shows the history of scanned products for the user saved in the "UCLogin" preferences, filtered
 * by scan day. Each time the screen starts and the network helper reports a connection, onStart
 * launches AsyncGetMitraProductScanned, which delivers its list to onTaskComplete. That callback
 * collects the distinct UTC days into two parallel lists, puts the display forms in the date
 * spinner, and shows only the records from the first day found. Choosing another day rebuilds the
 * list adapter from the full result, and tapping a row fades it out before removing it.
 */
package com.example.myandroidapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myandroidapp.Adapter.listProductQRAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetMitraProductScanned;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectProductQR;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class MitraProductScannedActivity extends AppCompatActivity implements AsynTaskCompleteWithObject<ArrayList<ObjectProductQR>>{
    private String TAG = "MitraProductScannedActivity";
    private ListView listView;
    private TextView textEmpty;
    private TextView textTitle;
    ImageView imgBack;
    /**
     * Read fresh from preferences on every onStart; it is an empty string when no value was saved.
     */
    private String id_driver_mitra;
    /**
     * Replaced by a new adapter whenever the day filter changes. The row-click handler reads this
     * field when the fade ends, so it removes the item from whichever adapter is current at that
     * moment.
     */
    private ArrayAdapter mAdapter;
    /**
     * The full, unfiltered response. Both day filters scan this list, so it must be assigned
     * before any filtering runs.
     */
    private ArrayList<ObjectProductQR> arrData;
    private AsyncGetMitraProductScanned task_product;
    private ProgressDialog pDialog;
    /**
     * Holds the distinct days in "dd-MMM-yyyy" form for the spinner. Index i here and in dataValue
     * always refers to the same day.
     */
    private ArrayList<String> dataval = new ArrayList<String>();
    private ArrayList<String> dataValue = new ArrayList<String>();
    private Spinner etTanggal;
    /**
     * The "yyyy-MM-dd" form of the day currently shown, taken from dataValue at the same index as
     * the spinner selection.
     */
    private String selectedTanggal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_scanned);

        // The default action bar is hidden because the title and back button come from the
        // layout's own views.
        getSupportActionBar().hide();

        textTitle = (TextView) findViewById(R.id.titleNav);
        textTitle.setText("History");

        textEmpty = (TextView) findViewById(R.id.listEmpty);
        etTanggal = (Spinner) findViewById(R.id.tanggal);
        listView = (ListView)findViewById(R.id.listView);

        // Starts with an empty list so the list view has an adapter before the request returns.
        arrData = new ArrayList<ObjectProductQR>();
        mAdapter = new listProductQRAdapter(MitraProductScannedActivity.this,
                R.layout.task_item_list, arrData);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                final ObjectProductQR item = (ObjectProductQR) parent.getItemAtPosition(position);
                // The row fades over 2000 ms before removal. Alpha is then reset to 1 because
                // ListView reuses row views, and a reused view left at 0 would show its next item
                // invisibly.
                view.animate().setDuration(2000).alpha(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        arrData.remove(item);
                        mAdapter.remove(item);
                        view.setAlpha(1);
                    }
                });
            }
        });

        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no connection nothing is requested, and the list keeps whatever it showed before.
        if (GetNetworkInfo.NetworkInfo(this)) {
            SharedPreferences settings = getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
            id_driver_mitra = settings.getString("id_driver_mitra","");
            task_product = new AsyncGetMitraProductScanned(this,id_driver_mitra, this);
            task_product.execute("https://api.example/index.php/Leader/mitraproduk");
        }
    }

    @Override
    public void onTaskComplete(String TaskName, String taskname2, ArrayList<ObjectProductQR> response) {
        Log.d("Do","Second Step"+response);
        if (response.size() <1)
        {
            textEmpty.setVisibility(View.VISIBLE);
        }else{
            textEmpty.setVisibility(View.GONE);
        }
        arrData = response;
        dataval.clear();
        dataValue.clear();
        // Both formats use UTC, so a day runs from UTC midnight to UTC midnight whatever the
        // device zone is. The contains check deduplicates by display string and keeps first-seen
        // order. For example, records on days A, B, A give dataval [A, B] and two spinner entries.
        for (int i = 0; i < response.size(); i++) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            sdf2.setTimeZone(TimeZone.getTimeZone("UTC"));

            String tanggal = sdf.format(response.get(i).waktu_scan);
            String tanggal2 = sdf2.format(response.get(i).waktu_scan);
            if (!dataval.contains(tanggal)) {
                dataval.add(tanggal);
                dataValue.add(tanggal2);
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, dataval );
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        etTanggal.setAdapter(dataAdapter);
        etTanggal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The position indexes both parallel lists, and rows are matched by formatting
                // each record's time the same UTC way and comparing strings.
                String selectedItemDropDown = dataval.get(pos);
                selectedTanggal=dataValue.get(pos);
                ArrayList<ObjectProductQR> arrTemp = new ArrayList<ObjectProductQR>();
                for (ObjectProductQR val : arrData) {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String tanggal = sdf.format(val.waktu_scan);
                    if (tanggal.equals(selectedItemDropDown)){
                        arrTemp.add(val);
                        Log.d("Do","Add");
                    }
                }
                mAdapter = new listProductQRAdapter(MitraProductScannedActivity.this,
                        R.layout.task_item_list, arrTemp);
                listView.setAdapter(mAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // no dates to select when nothing was scanned
        if (dataValue.isEmpty()) {
            return;
        }
        // Matches the spinner's default first position, so the initial list agrees with the date
        // shown.
        selectedTanggal=dataValue.get(0);
        ArrayList<ObjectProductQR> arrTemp = new ArrayList<ObjectProductQR>();
        for (ObjectProductQR val : arrData) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String tanggal = sdf.format(val.waktu_scan);
            Log.d("Do","date 1 "+tanggal);
            Log.d("Do","date 2 "+dataval.get(0));
            if (tanggal.equals(dataval.get(0))){
                arrTemp.add(val);
                Log.d("Do","Add");
            }
        }
        mAdapter = new listProductQRAdapter(MitraProductScannedActivity.this,
                R.layout.task_item_list, arrTemp);
        listView.setAdapter(mAdapter);
    }

}
