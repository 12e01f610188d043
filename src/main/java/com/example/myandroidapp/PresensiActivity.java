/*
 * Lists the driver's attendance check-in history under a heading that shows the current month and
 * year. getData reads the driver id from the UCLogin preferences and starts AsyncGetPresensi when
 * a network is available. onTaskComplete then swaps in a new adapter over the returned list and
 * shows or hides the empty-list label. Loading runs once in onCreate and again on each
 * pull-to-refresh.
 */
package com.example.myandroidapp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myandroidapp.Adapter.listPresensiAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetPresensi;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectPresensi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PresensiActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectPresensi>> {
    private String TAG = "MainActivity";
    private ListView listView;
    private AsyncGetPresensi task_presensi;
    private TextView textTitle;
    private TextView textTanggal;
    private TextView textEmpty;
    private ImageView imgBack;
    private ArrayAdapter mAdapter;
    private ArrayList<ObjectPresensi> arrData;
    private String id_driver_mitra;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_toko);
        ResourcesCompat.getFont(getApplicationContext(), R.font.nunitosans_black);
        listView = (ListView) findViewById(R.id.listView);
        textTitle = (TextView) findViewById(R.id.titleToko);
        textTanggal = (TextView) findViewById(R.id.tanggal);
        textEmpty = (TextView) findViewById(R.id.listEmpty);

        TextView tView = (TextView) findViewById(R.id.titleNav);
        tView.setText("Presensi");
        // Indonesian locale, so the MMMM pattern below yields the full month name in Indonesian.
        Locale locale = new Locale("in","ID");

        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", locale);
        // The month shown is the one in the Asia/Jakarta zone, whatever the device zone. It is
        // computed once here, so it does not change if the screen stays open across a month
        // boundary.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
        Date date = new Date();
        String text_date = sdf.format(date);
        textTanggal.setText(text_date);

        arrData = new ArrayList<>();
        // Empty adapter so the list exists before the first response. onTaskComplete replaces it
        // instead of filling arrData.
        mAdapter = new listPresensiAdapter(this, R.layout.presensi_item_list, arrData);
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
                // execute returns immediately, so the indicator stops when the request starts, not
                // when it finishes.
                pullToRefresh.setRefreshing(false);
            }
        });

        getData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getData(){
        // With no network nothing is requested and the list on screen is left as it was.
        if(GetNetworkInfo.NetworkInfo(PresensiActivity.this)){
            SharedPreferences driver = getSharedPreferences("UCLogin", MODE_PRIVATE);
            id_driver_mitra = driver.getString("id_driver_mitra","");

            task_presensi = new AsyncGetPresensi(PresensiActivity.this, id_driver_mitra, PresensiActivity.this);
            task_presensi.execute ("https://backend.example/index.php/Riwayat/Checkin");
        }

    }

    @Override
    public void onTaskComplete(String action, String Status, ArrayList<ObjectPresensi> result) {
        // Every completion is handled the same way, whatever its action or Status. result must be
        // non-null, since its size is read first.
        Log.d("Do", "Length array " + result.size());
        if(result.size() < 1){
            textEmpty.setVisibility(View.VISIBLE);
        }else{
            textEmpty.setVisibility(View.GONE);
        }
        arrData = result;
        // A new adapter is built each time rather than updating the old one's list, so the
        // previous list object is simply dropped.
        mAdapter = new listPresensiAdapter(this, R.layout.presensi_item_list, arrData);
        listView.setAdapter(mAdapter);
    }
}
