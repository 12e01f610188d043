/*
 * Lists the stores not yet visited for the user ID saved in the "UCLogin" preferences, under a
 * header showing the current month. getData sends the request through AsyncGetPlan when the
 * network helper reports a connection. It is called once from onCreate and again on each
 * pull-to-refresh, and onTaskComplete swaps in a fresh adapter over the returned list. The map row
 * opens MapsNotVisitedActivity.
 */
package com.example.myandroidapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myandroidapp.Adapter.listNotVisitedAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetPlan;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectToko;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NotVisitedActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectToko>> {
    private String TAG = "MainActivity";
    private ListView listView;
    private TextView textTitle;
    private TextView textTanggal;

    private TextView textEmpty;
    private ImageView imgBack;
    private LinearLayout layoutShowMaps;
    private AsyncGetPlan task_toko;
    private String id_driver_mitra;
    private ArrayAdapter mAdapter;
    private ArrayList<ObjectToko> arrData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_notvisited);

        Typeface myTypeface = ResourcesCompat.getFont(getApplicationContext(), R.font.nunitosans_black);

        listView = (ListView)findViewById(R.id.listView);
        textTitle = (TextView) findViewById(R.id.titleToko);
        textTanggal = (TextView) findViewById(R.id.tanggal);
        textEmpty = (TextView) findViewById(R.id.listEmpty);

        textTitle.setTypeface(myTypeface);

        textTitle.setText("Not Visited");
        // The "in"/"ID" locale makes "MMMM yyyy" print the full Indonesian month name and a
        // four-digit year. The Asia/Jakarta zone means the header changes month at Jakarta
        // midnight, not at the device's midnight.
        Locale locale = new Locale( "in", "ID" );
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", locale);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
        String tanggal = sdf.format(new Date());
        textTanggal.setText(tanggal);

        // An empty adapter is installed up front so the list exists before the first response
        // arrives.
        arrData = new ArrayList<ObjectToko>();
        mAdapter = new listNotVisitedAdapter(NotVisitedActivity.this,
                R.layout.plan_item_list, arrData);
        listView.setAdapter(mAdapter);
        imgBack  = (ImageView) findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layoutShowMaps = (LinearLayout) findViewById(R.id.layout_showMap);
        layoutShowMaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotVisitedActivity.this, MapsNotVisitedActivity.class);
                startActivity(intent);
            }
        });
        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // getData only starts the asynchronous task, so the refresh indicator stops right
                // away rather than when the new data arrives.
                pullToRefresh.setRefreshing(false);
            }
        });
        getData();
    }

    /**
     * Data is not reloaded here. Coming back from the map screen keeps the current list until the
     * user pulls to refresh.
     */
    @Override
    protected void onStart() {
        super.onStart();

    }

    private void getData() {
        // With no connection the request is skipped silently, and the list and empty message stay
        // as they were.
        if (GetNetworkInfo.NetworkInfo(this)) {
            SharedPreferences settings = getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
            id_driver_mitra = settings.getString("id_driver_mitra","");
            task_toko = new AsyncGetPlan(this,id_driver_mitra, this);
            task_toko.execute("https://api.example/index.php/Riwayat/notvisited");
        }
    }
    @Override
    public void onTaskComplete(String TaskName, String taskname2, ArrayList<ObjectToko> response) {
        Log.d("Do","Length array "+response.size());
        if (response.size() <1)
        {
            textEmpty.setVisibility(View.VISIBLE);
        }else{
            textEmpty.setVisibility(View.GONE);
        }
        arrData = response;
        mAdapter = new listNotVisitedAdapter(NotVisitedActivity.this,
                R.layout.plan_item_list, arrData);
        listView.setAdapter(mAdapter);
    }
}
