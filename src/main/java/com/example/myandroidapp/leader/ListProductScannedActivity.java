/*
 * Shows the scanned products of the logged-in leader, filtered by scan day. When the network is
 * available, onStart reads id_leader from the "UCLogin" preferences and starts
 * AsyncGetLeaderProductScanned, with this activity as the callback. onTaskComplete keeps the full
 * list in arrData and fills the date spinner with the distinct UTC scan days. It then shows only
 * the items of the first day. Choosing another day filters arrData again and puts a new adapter on
 * the list view, and tapping a row fades it out and removes it.
 */
package com.example.myandroidapp.leader;

import android.app.ProgressDialog;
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
import com.example.myandroidapp.Asynct.AsyncGetLeaderProductScanned;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectProductQR;
import com.example.myandroidapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class ListProductScannedActivity extends AppCompatActivity implements AsynTaskCompleteWithObject<ArrayList<ObjectProductQR>> {

    private String TAG = "ListProductScannedActivity";

    private TextView textEmpty, textTitle;
    ImageView imgBack;

    private ListView listView;
    /**
     * Replaced on every load and every spinner choice, so row removal always goes through the
     * adapter currently shown.
     */
    private ArrayAdapter mAdapter;
    /**
     * Starts as the empty list behind the first adapter. onTaskComplete replaces it with the whole
     * loaded list, which the spinner filter reads.
     */
    private ArrayList<ObjectProductQR> arrData;

    private AsyncGetLeaderProductScanned task_product;

    private ProgressDialog pDialog;
    private String id_leader;

    private Spinner etTanggal;
    /**
     * Holds the yyyy-MM-dd form of the chosen day, taken from dataValue at the spinner position.
     */
    private String selectedTanggal;
    /**
     * dataval holds the spinner labels (dd-MMM-yyyy) and dataValue the yyyy-MM-dd form, index for
     * index, so both are cleared and appended together.
     */
    private ArrayList<String> dataval = new ArrayList<>();
    private ArrayList<String> dataValue = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_scanned);
        getSupportActionBar().hide();

        textTitle=findViewById(R.id.titleNav);
        textTitle.setText("History");

        textEmpty = findViewById(R.id.listEmpty);
        etTanggal = findViewById(R.id.tanggal);
        listView = findViewById(R.id.listView);

        arrData = new ArrayList<>();
        mAdapter = new listProductQRAdapter(this,R.layout.task_item_list, arrData);

        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> adapter, final View view, int position, long arg)
            {
                final ObjectProductQR item = (ObjectProductQR) adapter.getItemAtPosition(position);
                // The row fades over 2000 ms before removal. Alpha is reset to 1 afterwards
                // because ListView reuses the row view for other items.
                view.animate().setDuration(2000).alpha(0)
                        .withEndAction(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Removed from both the full list and the shown adapter, so a
                                // later spinner choice does not bring the item back.
                                arrData.remove(item);
                                mAdapter.remove(item);
                                view.setAlpha(1);
                            }
                        });
            }

        });

        imgBack= findViewById(R.id.btnBack);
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
        // Without a network nothing is requested, and the list keeps whatever it showed before.
        if(GetNetworkInfo.NetworkInfo(ListProductScannedActivity.this)) {

            SharedPreferences profile = getSharedPreferences("UCLogin", MODE_PRIVATE);

            // Falls back to "" when no leader login is stored. MainLeaderActivity uses null for
            // the same check instead.
            id_leader = profile.getString("id_leader", "");

            task_product = new AsyncGetLeaderProductScanned(ListProductScannedActivity.this, id_leader, ListProductScannedActivity.this);
            task_product.execute("https://api.example/index.php/Leader/leaderproduk");
        }
    }

    @Override
    public void onTaskComplete(String class_name, String param, final ArrayList<ObjectProductQR> item_data) {
        Log.d("Do", "Second Step"+item_data);

        // The empty label shows only when zero items arrive; any item hides it.
        if(item_data.size()<1){
            textEmpty.setVisibility(View.VISIBLE);
        }else{
            textEmpty.setVisibility(View.GONE);
        }
        arrData = item_data;

        // Collect the distinct scan dates for the date spinner, afresh on each load
        dataval.clear();
        dataValue.clear();
        for (int i = 0; i < item_data.size(); i++) {

            // Both formatters use UTC, so the day boundaries are UTC ones. Two scans on the same
            // UTC day at different hours give the same label, and so one spinner entry.
            SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yyyy");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));

            SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd");
            f2.setTimeZone(TimeZone.getTimeZone("UTC"));

            String date_val = f.format(item_data.get(i).waktu_scan_leader);
            String date_value = f2.format(item_data.get(i).waktu_scan_leader);
            // Duplicates are dropped by label, and spinner order follows the first appearance of
            // each day in the server list.
            if(!dataval.contains(date_val)) {
                dataval.add(date_val);
                dataValue.add(date_value);
            }
        }

        ArrayAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dataval);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        etTanggal.setAdapter(adapter);
        etTanggal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes dataval and dataValue alike, which works because both were
                // filled in step.
                String fromSpinner = dataval.get(position);
                selectedTanggal = dataValue.get(position);
                final ArrayList<ObjectProductQR> arrDataResult = new ArrayList<>();
                for (ObjectProductQR object : arrData) {
                    SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yyyy");
                    f.setTimeZone(TimeZone.getTimeZone("UTC"));

                    // Matches items by the same UTC dd-MMM-yyyy string used for the labels, so the
                    // chosen day and the filter agree.
                    String compare = f.format(object.waktu_scan_leader);
                    if(compare.equals(fromSpinner)){
                        arrDataResult.add(object);
                        Log.d("Do", "Add");
                    }
                }

                // A fresh adapter over the filtered copy replaces the old one, leaving arrData
                // whole for the next filter.
                mAdapter = new listProductQRAdapter(ListProductScannedActivity.this,R.layout.task_item_list, arrDataResult);
                listView.setAdapter(mAdapter);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // With no dates there is nothing to preselect. The list view keeps its current adapter
        // while the empty label shows.
        if (dataValue.isEmpty()) {
            return;
        }
        selectedTanggal = dataValue.get(0);
        final ArrayList<ObjectProductQR> arrDataResult = new ArrayList<>();
        // Repeats the spinner filter for the first day, so the list shows that day right after
        // loading.
        for (ObjectProductQR object : item_data) {
            SimpleDateFormat f = new SimpleDateFormat("dd-MMM-yyyy");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));

            String compare = f.format(object.waktu_scan_leader);
            Log.d("Do", "date 1 "+compare);
            Log.d("Do", "date 2 "+dataval.get(0));
            if(compare.equals(dataval.get(0))){
                arrDataResult.add(object);
                Log.d("Do", "Add");
            }
        }

        mAdapter = new listProductQRAdapter(ListProductScannedActivity.this,R.layout.task_item_list, arrDataResult);
        listView.setAdapter(mAdapter);
    }
}
