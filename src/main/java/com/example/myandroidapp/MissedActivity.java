package com.example.myandroidapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

    private ListView listView;
    private TextView textEmpty;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_toko);

        ((TextView) findViewById(R.id.titleNav)).setText("Tidak Sesuai Target");
        listView = findViewById(R.id.listView);
        textEmpty = findViewById(R.id.listEmpty);

        SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy", new Locale("in", "ID"));
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
        ((TextView) findViewById(R.id.tanggal)).setText(formatter.format(new Date()));

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final SwipeRefreshLayout pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                pullToRefresh.setRefreshing(false);
            }
        });
        getData();
    }

    private void getData() {
        if (GetNetworkInfo.NetworkInfo(this)) {
            SharedPreferences LoginSettings = getSharedPreferences("UCLogin", 0);
            new AsyncGetPlan(this, LoginSettings.getString("id_driver_mitra", ""), this)
                    .execute("https://api.example/index.php/Riwayat/Missed");
        }
    }

    @Override
    public void onTaskComplete(String method, String result, ArrayList<ObjectToko> objData) {
        textEmpty.setVisibility(objData.size() < 1 ? View.VISIBLE : View.GONE);
        listView.setAdapter(new listPlanAdapter(this, R.layout.plan_item_list_main, objData));
    }
}
