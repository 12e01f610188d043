/*
 * Shows the tasks of one store for a visit date. onCreate builds the views, an empty task adapter
 * and the click handlers; onStart reads the ObjectToko from the intent, shows its name and date,
 * shows or hides the promo button from the "promo_status" preference, and asks AsyncGetTaskList
 * for that store's tasks. onTaskComplete then swaps in the returned list with a new adapter.
 * Tapping a task fades it out and removes it from the list.
 */
package com.example.myandroidapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myandroidapp.Adapter.listTaskAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetTaskList;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectTaskList;
import com.example.myandroidapp.Object.ObjectToko;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TaskListActivity extends AppCompatActivity implements AsynTaskCompleteWithObject<ArrayList<ObjectTaskList>> {
    private TextView textTitle, textTanggal;
    ImageView imgBack, imgInfo;
    private ImageView imgPromo;
    /**
     * Set only in onStart, so it is still null while onCreate runs and when the first adapter is
     * built.
     */
    private ObjectToko objToko;
    private ProgressDialog pDialog;
    private ListView listView;
    private ArrayList<ObjectTaskList> arrData;
    private ArrayAdapter mAdapter;
    private AsyncGetTaskList task_tasklist;
    private String id_driver_mitra;
    private String TAG = "TaskListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);

        getSupportActionBar().hide();

        textTitle = (TextView)findViewById(R.id.titleNav);
        textTanggal = (TextView)findViewById(R.id.tanggal);

        imgPromo = (ImageView) findViewById(R.id.promoProduk);
        imgPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskListActivity.this, PromoProdukOrderActivity.class);
                intent.putExtra("ObjectToko",objToko);
                startActivity(intent);
            }
        });

        // Formats today as the weekday name, a slash, then day, month name and year, in Indonesian
        // and Jakarta time; onStart replaces this when the store carries its own date.
        Locale locID = new Locale("in", "ID");
        SimpleDateFormat sdfTgl = new SimpleDateFormat("EEEE / dd MMMM yyyy", locID);
        sdfTgl.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
        String tgl_skrg = sdfTgl.format (new Date());
        textTanggal.setText(tgl_skrg);

        listView = (ListView) findViewById(R.id.listView);
        arrData = new ArrayList<ObjectTaskList>();
        // This first adapter gets a null store because onStart has not run yet; the adapter built
        // in onTaskComplete receives the loaded store.
        mAdapter = new listTaskAdapter(this, R.layout.task_item_list, objToko, arrData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ObjectTaskList item = (ObjectTaskList) parent.getItemAtPosition(position);
                // The view fades over two seconds before the item is taken out of arrData, the
                // list the current adapter was built on; alpha is set back to 1 so the row view
                // looks normal when it is reused.
                view.animate().setDuration(2000).alpha(0)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                arrData.remove(item);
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

        imgInfo = (ImageView) findViewById(R.id.btnInfo);
        imgInfo.setClickable(true);
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on objToko from onStart; the info button opens the store's url in
                // WebActivity.
                Log.d(TAG, "Task List => WEB URL : "+objToko.url);
                Intent intent = new Intent(TaskListActivity.this, WebActivity.class);
                intent.putExtra("url", objToko.url);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The store and its title come only from the intent extras; without extras objToko
            // stays null.
            objToko = (ObjectToko) getIntent().getSerializableExtra("ObjectToko");
            textTitle.setText(objToko.nama_toko);

            if(objToko.tanggal != null){
                Locale locID = new Locale("in", "ID");
                SimpleDateFormat sdfTgl = new SimpleDateFormat("EEEE / dd MMMM yyyy", locID);
                sdfTgl.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
                String tgl_visit = sdfTgl.format (objToko.tanggal);
                textTanggal.setText(tgl_visit);
            }
        }

        // Preferences are read and tasks are fetched only when the network check passes; otherwise
        // the list stays as it was.
        if (GetNetworkInfo.NetworkInfo(this)) {
            SharedPreferences loginPreferences = getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
            id_driver_mitra = (loginPreferences.getString("id_driver_mitra", ""));
            String promo_status = (loginPreferences.getString("promo_status", ""));
            Log.d(TAG,promo_status);
            // Only the exact value "1" shows the promo button; an empty or missing value hides it.
            if (promo_status.equals("1")){
                imgPromo.setVisibility(View.VISIBLE);
                Log.d(TAG,"Visible : "+promo_status);
            }else{
                imgPromo.setVisibility(View.GONE);
                Log.d(TAG,"Gone : "+promo_status);
            }

            // The request date is "yyyy-MM-dd" in the device's default time zone, not Jakarta as
            // in the display, and is "" when the store has no date.
            String tanggal = "";
            if(objToko.tanggal != null){
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                tanggal = sdf.format (objToko.tanggal);
            }

            task_tasklist = new AsyncGetTaskList(this, id_driver_mitra, objToko.id_toko, tanggal, this);
            task_tasklist.execute("https://api.example/index.php/Task");
        }
    }

    @Override
    public void onTaskComplete(String action, String message, ArrayList<ObjectTaskList> arrData) {
        Log.d("Do", "Second Step" + arrData);

        // The list and the adapter are replaced rather than updated, so items removed by taps come
        // back after each reload in onStart.
        this.arrData = arrData;
        mAdapter = new listTaskAdapter(this, R.layout.task_item_list, objToko, this.arrData);
        listView.setAdapter(mAdapter);
    }
}
