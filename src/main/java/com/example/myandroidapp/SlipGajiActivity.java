/*
 * Shows the logged-in driver's pay slips, filtered by year through a spinner. onCreate sets up an
 * empty list and spinner, shows the stored driver name, and starts a fetch using the driver id
 * saved in the UCLogin preferences. When the slips arrive in onTaskComplete, the distinct years
 * become the spinner entries, and the list shows only slips from the chosen year, with the first
 * year selected by default. The callback and the spinner listeners share selectedTahun, dataval
 * and arrData.
 */
package com.example.myandroidapp;

import android.app.Activity;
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

import androidx.core.content.res.ResourcesCompat;

import com.example.myandroidapp.Adapter.listPlanAdapter;
import com.example.myandroidapp.Adapter.listSlipGajiAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetSlipGaji;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectSlipGaji;
import com.example.myandroidapp.Object.ObjectToko;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class SlipGajiActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectSlipGaji>> {

    private  String TAG = "MainActivity";
    private AsyncGetSlipGaji task_slip_gaji;

    private ListView listView;
    /**
     * Replaced with a new adapter on every filter change rather than updated in place, so any kept
     * reference to it becomes stale.
     */
    private ArrayAdapter mAdapter;
    private ArrayList<ObjectSlipGaji> arrData;
    private Spinner etTahun;
    private ArrayList<String> dataval = new ArrayList<>();

    private String id_driver_mitra;
    private ImageView imgBack;

    private String selectedTahun;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slip_gaji);

        ResourcesCompat.getFont(getApplicationContext(), R.font.nunitosans_black);
        ((TextView)findViewById(R.id.titleNav)).setText("Slip");

        listView = (ListView) findViewById(R.id.listView);

        etTahun = (Spinner) findViewById(R.id.tahun);

        // Starts empty so the screen can render before the fetch returns.
        arrData = new ArrayList<>();
        mAdapter = new listSlipGajiAdapter(this, R.layout.slip_gaji_item_list, arrData);
        listView.setAdapter(mAdapter);

        //Back Button
        imgBack = (ImageView)findViewById(R.id.btnBack);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayAdapter<String> adapTahun = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dataval);
        adapTahun.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        etTahun.setAdapter(adapTahun);

        // Interim listener used only before data arrives: any selection shows an empty plan list
        // until onTaskComplete installs the year-filtering listener.
        etTahun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = dataval.get(position);
                selectedTahun = dataval.get(position);
                ArrayList<ObjectToko> arrData = new ArrayList<>();

                mAdapter = new listPlanAdapter(SlipGajiActivity.this, R.layout.plan_item_list_main, arrData);
                listView.setAdapter(mAdapter);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // Reads the name stored under nama_mitra; a missing key yields an empty string rather than
        // null, so toUpperCase never receives null.
        SharedPreferences prefs = getSharedPreferences("UCLogin",MODE_PRIVATE);
        String nama_mitra = prefs.getString("nama_mitra", "");
        ((TextView)findViewById(R.id.nama)).setText(nama_mitra.toUpperCase());

        getData();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Fetches only when a connection is reported. id_driver_mitra falls back to an empty string if
     * it was never stored, and that value is still sent.
     */
    private void getData() {

        String uri;
        if (GetNetworkInfo.NetworkInfo(SlipGajiActivity.this)) {

            SharedPreferences prefs = getSharedPreferences("UCLogin",MODE_PRIVATE);
            id_driver_mitra = prefs.getString("id_driver_mitra", "");

            task_slip_gaji = new AsyncGetSlipGaji(this, id_driver_mitra, this);
            uri = "https://apiserver.example/index.php/Home/slipgaji";
            task_slip_gaji.execute(uri);

        }


    }

    /**
     * A task named Action closes the screen; any other task name is treated as slip data.
     */
    @Override
    public void onTaskComplete(String task_name, String result, final ArrayList<ObjectSlipGaji> arr) {
        if(!task_name.equals("Action")) {
            Log.d("Do", "Length array " + arr.size());
            arrData = arr;

            // dataval is given a fresh list here, so the spinner adapter created in onCreate still
            // points at the old empty one and has to be replaced below.
            dataval = new ArrayList<>();
            for(int i=0;i<arr.size();i++){
                SimpleDateFormat smp_format = new SimpleDateFormat("yyyy");
                smp_format.setTimeZone(TimeZone.getTimeZone("UTC"));
                SimpleDateFormat smp_format_5 = new SimpleDateFormat("yyyy");
                smp_format_5.setTimeZone(TimeZone.getTimeZone("UTC"));

                String year = smp_format.format(arr.get(i).tanggal);
                String month = smp_format_5.format(arr.get(i).tanggal);


                // Years are kept unique, in order of first appearance, and formatted in UTC; for
                // example, slips from years A, B, A produce entries A then B.
                if(dataval.contains(year)==false) {
                    dataval.add(smp_format.format(arr.get(i).tanggal));
                }
            }

            ArrayAdapter<String> adapTahun = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dataval);
            adapTahun.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            etTahun.setAdapter(adapTahun);

            // On each selection, filters the full fetched list arr and builds a new adapter
            // holding only the slips whose UTC year matches the chosen entry.
            etTahun.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedItem = dataval.get(position);
                    selectedTahun = dataval.get(position);
                    ArrayList<ObjectSlipGaji> arrData = new ArrayList<>();
                    for(ObjectSlipGaji obj : arr){
                        SimpleDateFormat smp_format_6 = new SimpleDateFormat("yyyy");
                        smp_format_6.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String tahun = smp_format_6.format(obj.tanggal);

                        if(tahun.equals(selectedItem)){
                            arrData.add(obj);
                            Log.d("Do","Add");
                        }
                    }

                    mAdapter = new listSlipGajiAdapter(SlipGajiActivity.this, R.layout.slip_gaji_item_list, arrData);
                    listView.setAdapter(mAdapter);

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // No slips means no years to select
            selectedTahun = dataval.isEmpty() ? null : dataval.get(0);
            // Applies the same filter once for the default year so the list fills without waiting
            // for a selection event. With no slips, selectedTahun is null, the comparison matches
            // nothing, and the list stays empty.
            ArrayList<ObjectSlipGaji> arrData = new ArrayList<>();
            for(ObjectSlipGaji obj : arr){
                SimpleDateFormat smp_format_6 = new SimpleDateFormat("yyyy");
                smp_format_6.setTimeZone(TimeZone.getTimeZone("UTC"));
                String tahun = smp_format_6.format(obj.tanggal);

                if(tahun.equals(selectedTahun)){
                    arrData.add(obj);
                    Log.d("Do","Add");
                }
            }

            mAdapter = new listSlipGajiAdapter(SlipGajiActivity.this, R.layout.slip_gaji_item_list, arrData);
            listView.setAdapter(mAdapter);

        } else {
            finish();
        }
    }
}
