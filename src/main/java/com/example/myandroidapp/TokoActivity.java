/*
 * Lists the stores assigned to the logged-in driver's plot, under today's date, with a label shown
 * when the list is empty. getData reads the driver id from the "UCLogin" preferences and starts
 * AsyncGetToko; it runs once from onCreate and again on each pull-to-refresh. onTaskComplete shows
 * or hides the empty label and replaces the list and adapter with the returned stores.
 */
package com.example.myandroidapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myandroidapp.Adapter.listTokoAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetToko;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectToko;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TokoActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectToko>> {
    private TextView textTanggal, textEmpty;
    private ImageView imgBack;
    private ListView listView;
    private ArrayList<ObjectToko> arrData;
    private ArrayAdapter mAdapter;
    private AsyncGetToko task_toko;
    private String id_driver_mitra;
    private String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_toko);

        Typeface font1 = ResourcesCompat.getFont(getApplicationContext(),R.font.nunitosans_black);

        TextView textTitle = (TextView)findViewById(R.id.titleNav);
        textTitle.setText("Daftar Aktivitas");

        listView = (ListView) findViewById(R.id.listView);
        textTanggal = (TextView)findViewById(R.id.tanggal);
        textEmpty = (TextView)findViewById(R.id.listEmpty);

        // Shows today as weekday, slash, day, month name and year, in Indonesian and Jakarta time.
        Locale locID = new Locale("in", "ID");
        SimpleDateFormat sdfTgl = new SimpleDateFormat("EEEE / dd MMMM yyyy", locID);
        sdfTgl.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
        String tgl_skrg = sdfTgl.format (new Date());
        textTanggal.setText(tgl_skrg);

        // Starts with an empty list so the screen has an adapter before the first result arrives.
        arrData = new ArrayList<ObjectToko>();
        mAdapter = new listTokoAdapter(this, R.layout.toko_item_list_main, arrData);
        listView.setAdapter(mAdapter);

        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The refresh spinner is stopped right after the request starts, not when the data
                // arrives.
                pullToRefresh.setRefreshing(false);
            }
        });

        // The only automatic load; returning to the screen does not reload, since onStart adds
        // nothing.
        getData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getData() {
        // Without a network nothing is requested and the current list stays on screen.
        if (GetNetworkInfo.NetworkInfo(this)) {
            SharedPreferences loginPreferences = getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
            // The driver id is read again on every fetch, so a change in the stored login applies
            // on the next refresh.
            id_driver_mitra = (loginPreferences.getString("id_driver_mitra", ""));

            task_toko = new AsyncGetToko(this, id_driver_mitra, this);
            task_toko.execute("https://api.example/index.php/Toko/byplot");
        }
    }

    @Override
    public void onTaskComplete(String action, String message, ArrayList<ObjectToko> arrData) {
        Log.d("Do", "Length array " + arrData.size());
        // The empty label shows when zero stores come back and hides otherwise.
        if (arrData.size()<1){
            textEmpty.setVisibility(View.VISIBLE);
        }else{
            textEmpty.setVisibility(View.GONE);
        }

        // A new adapter is built on the returned list instead of updating the old one.
        this.arrData = arrData;
        mAdapter = new listTokoAdapter(this, R.layout.toko_item_list_main, this.arrData);
        listView.setAdapter(mAdapter);
    }
}
