/*
 * Shows the history list of store entries for the driver id saved at login, under a header with
 * the current month and year. getData reads the id from the "UCLogin" preferences and starts an
 * AsyncGetPlan request to the history endpoint. onCreate calls it once and pull-to-refresh calls
 * it again. Results come back through onTaskComplete, which rebuilds the adapter over the returned
 * list and shows or hides the empty-list label.
 */
package com.example.myandroidapp;

import android.app.Activity;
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

import com.example.myandroidapp.Adapter.listHistoryAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetPlan;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectToko;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HistoryActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectToko>> {

    private AsyncGetPlan task_toko;
    private ImageView imgBack;
    private ListView listView;
    private ArrayList<ObjectToko> arrData;
    private ArrayAdapter mAdapter;
    private TextView textTanggal;
    private TextView textTitle;
    private TextView textEmpty;
    private String id_driver_mitra;
    private String TAG = "MainActivity";

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_toko);

        Typeface Nunito = ResourcesCompat.getFont(getApplicationContext(), R.font.nunitosans_black);
        listView = (ListView) findViewById(R.id.listView);
        // titleToko goes into the textTitle field; the local of the same name below shadows it and
        // holds the nav bar title instead.
        textTitle = (TextView) findViewById(R.id.titleToko);
        textTanggal = (TextView) findViewById(R.id.tanggal);
        textEmpty = (TextView) findViewById(R.id.listEmpty);

        final TextView textTitle = (TextView) findViewById(R.id.titleNav);
        textTitle.setText("History");


        // The header uses Indonesian month names and Jakarta time, so near a month boundary the
        // month shown follows that zone, not the device's own zone.
        Locale locale = new Locale("in", "ID");
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", locale);
        TimeZone tz = TimeZone.getTimeZone("Asia/Jakarta");
        formatter.setTimeZone(tz);
        String dateString = formatter.format(new Date());
        textTanggal.setText(dateString);

        // Empty until the first result, so the list starts blank.
        arrData = new ArrayList<ObjectToko>();

        mAdapter = new listHistoryAdapter(HistoryActivity.this, R.layout.plan_item_list_main,  arrData);
        listView.setAdapter(mAdapter);
        imgBack = findViewById(R.id.btnBack);
        imgBack.setClickable(true);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final SwipeRefreshLayout pullToRefresh = findViewById(R.id.pullToRefresh);
        // setRefreshing(false) runs right after the request starts, so the spinner does not wait
        // for the result.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                pullToRefresh.setRefreshing(false);
            }
        });

        // Fetching here and not in onStart means the list loads once per creation, not on every
        // return to the screen.
        getData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getData(){
        if (GetNetworkInfo.NetworkInfo(this)) {
            // The id is read again on each fetch, so a change to the stored login takes effect on
            // the next refresh.
            SharedPreferences LoginSettings = getSharedPreferences("UCLogin", MODE_PRIVATE);
            id_driver_mitra = LoginSettings.getString("id_driver_mitra","");

            task_toko = new AsyncGetPlan(this, id_driver_mitra, this);
            task_toko.execute("https://api.example/index.php/Riwayat/History");
        }
    }

    @Override
    public void onTaskComplete(String method, String result, ArrayList<ObjectToko> objData) {
        Log.d("Do", "Length array "+objData.size());
        if (objData.size() < 1){
            textEmpty.setVisibility(View.VISIBLE);
        }else{
            textEmpty.setVisibility(View.GONE);
        }

        arrData = objData;
        // A new adapter over the returned list replaces the old one instead of updating it.
        mAdapter = new listHistoryAdapter(HistoryActivity.this, R.layout.plan_item_list_main, arrData);
        listView.setAdapter(mAdapter);
    }

}
