/*
 * Shows the store entries that the backend's hit endpoint returns for the driver id saved at
 * login, using listPlanAdapter and the same layout as the history screen. getData reads the id
 * from the "UCLogin" preferences and starts an AsyncGetPlan request. onCreate runs it once and
 * pull-to-refresh runs it again. onTaskComplete swaps in a new adapter over the returned list and
 * toggles the empty label, while the header shows the current month and year.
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

public class HitActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectToko>> {

    private AsyncGetPlan task_toko;
    private ImageView imgBack;
    private ListView listView;
    private ArrayList<ObjectToko> arrData;
    private ArrayAdapter mAdapter;
    private TextView textTanggal;
    private TextView textEmpty;
    private String id_driver_mitra;
    private String TAG = "MainActivity";

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_toko);

        Typeface Nunito = ResourcesCompat.getFont(getApplicationContext(), R.font.nunitosans_black);

        final TextView textTitle = (TextView) findViewById(R.id.titleNav);
        textTitle.setText("Sesuai Target");

        listView = (ListView) findViewById(R.id.listView);
        textTanggal = (TextView) findViewById(R.id.tanggal);
        textEmpty = (TextView) findViewById(R.id.listEmpty);

        // Month names come from the Indonesian locale and the clock from the Jakarta zone, so near
        // a month boundary the header can differ from the device's local month.
        Locale locale = new Locale("in", "ID");
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", locale);
        TimeZone tz = TimeZone.getTimeZone("Asia/Jakarta");
        formatter.setTimeZone(tz);
        String dateString = formatter.format(new Date());
        textTanggal.setText(dateString);

        // Starts empty, so nothing is listed before the first response.
        arrData = new ArrayList<ObjectToko>();

        mAdapter = new listPlanAdapter(HitActivity.this, R.layout.plan_item_list_main,  arrData);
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
        // The spinner is stopped right after the request starts, not when the data arrives.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                pullToRefresh.setRefreshing(false);
            }
        });

        // Loaded once per creation; onStart does not fetch, so returning to the screen keeps the
        // last list.
        getData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getData(){
        // With no connection neither the stored id nor the task is touched, and the list stays as
        // it is.
        if (GetNetworkInfo.NetworkInfo(this)) {
            SharedPreferences LoginSettings = getSharedPreferences("UCLogin", MODE_PRIVATE);
            id_driver_mitra = LoginSettings.getString("id_driver_mitra","");

            // A new task object is created for every fetch rather than reusing task_toko.
            task_toko = new AsyncGetPlan(this, id_driver_mitra, this);
            task_toko.execute("https://api.example/index.php/Riwayat/Hit");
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
        // arrData and the new adapter both point at the returned list, so later changes to that
        // list go through this adapter.
        arrData = objData;
        mAdapter = new listPlanAdapter(HitActivity.this, R.layout.plan_item_list_main, arrData);
        listView.setAdapter(mAdapter);
    }

}
