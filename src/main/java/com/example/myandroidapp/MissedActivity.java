/*
 * Shows a list of stores for the logged-in driver, headed by the current month and year in
 * Indonesian, and fills it from a background AsyncGetPlan request. The request runs on start and
 * on each pull-to-refresh, but only while a network is connected. The result arrives in
 * onTaskComplete, which swaps in a fresh listPlanAdapter over the returned list and toggles the
 * empty-list message. The back button just finishes the activity.
 */
package com.example.myandroidapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myandroidapp.Adapter.listPlanAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetPlan;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectToko;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shows the "Tidak Sesuai Target" entries from Riwayat/Missed, the missed-visit twin of
 * HitActivity.
 */
public class MissedActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectToko>> {

    private AsyncGetPlan task_toko;
    private ImageView imgBack;
    private ListView listView;
    private ArrayList<ObjectToko> arrData;
    private ArrayAdapter mAdapter;
    private TextView textTanggal;
    private TextView textEmpty;
    private String id_driver_mitra;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_toko);

        final TextView textTitle = (TextView) findViewById(R.id.titleNav);
        textTitle.setText("Tidak Sesuai Target");

        listView = (ListView) findViewById(R.id.listView);
        textTanggal = (TextView) findViewById(R.id.tanggal);
        textEmpty = (TextView) findViewById(R.id.listEmpty);

        // The Indonesian locale with the Jakarta zone makes the header name the month in
        // Indonesian as it stands in Jakarta. This holds even near a month boundary on a device
        // set to another zone.
        Locale locale = new Locale("in", "ID");
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", locale);
        TimeZone tz = TimeZone.getTimeZone("Asia/Jakarta");
        formatter.setTimeZone(tz);
        String dateString = formatter.format(new Date());
        textTanggal.setText(dateString);

        arrData = new ArrayList<ObjectToko>();

        // The adapter starts over an empty list, so the list view is bound before the first
        // response comes in.
        mAdapter = new listPlanAdapter(MissedActivity.this, R.layout.plan_item_list_main, arrData);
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
                // The spinner is stopped at once rather than when the response arrives, since
                // getData only starts the task.
                pullToRefresh.setRefreshing(false);
            }
        });

        getData();
    }

    private void getData(){
        if (GetNetworkInfo.NetworkInfo(this)) {
            SharedPreferences LoginSettings = getSharedPreferences("UCLogin", MODE_PRIVATE);
            // A missing id is sent as an empty string.
            id_driver_mitra = LoginSettings.getString("id_driver_mitra","");

            task_toko = new AsyncGetPlan(this, id_driver_mitra, this);
            task_toko.execute("https://api.example/index.php/Riwayat/Missed");
        }
    }

    @Override
    public void onTaskComplete(String method, String result, ArrayList<ObjectToko> objData) {
        // The empty-list message appears only when the response holds no stores.
        if (objData.size() < 1){
            textEmpty.setVisibility(View.VISIBLE);
        }else{
            textEmpty.setVisibility(View.GONE);
        }
        arrData = objData;
        // A new adapter is needed because arrData now points to a different list from the one the
        // old adapter holds.
        mAdapter = new listPlanAdapter(MissedActivity.this, R.layout.plan_item_list_main, arrData);
        listView.setAdapter(mAdapter);
    }

}
