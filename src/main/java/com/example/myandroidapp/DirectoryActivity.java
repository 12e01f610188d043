/*
 * Shows a list of company entries fetched from the backend for the driver id saved at login.
 * onStart reads that id from the "UCLogin" preferences and starts an AsyncGetPerusahaan request
 * whenever the network helper reports a connection, and pull-to-refresh starts the same request
 * through getData. The task reports back through onTaskComplete, which swaps in a fresh adapter
 * over the returned list and shows or hides the empty-list label. OpenUrl hands a URL on to
 * WebActivity.
 */
package com.example.myandroidapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myandroidapp.Adapter.listPerusahaanAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetPerusahaan;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectPerusahaan;

import java.util.ArrayList;

public class DirectoryActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectPerusahaan>> {

    /**
     * The most recent fetch task; each fetch creates a new instance here rather than reusing the
     * old one.
     */
    private AsyncGetPerusahaan task_produk;
    private ImageView imgBack;
    private ListView listView;
    private ArrayList<ObjectPerusahaan> arrData;
    private ArrayAdapter mAdapter;
    /**
     * Set in onStart, which the lifecycle runs before the user can swipe, so getData always sees
     * the stored id.
     */
    private String id_driver_mitra;
    private String TAG = "MainActivity";
    private TextView textEmpty;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_directory);

        final TextView textTitle = (TextView) findViewById(R.id.titleNav);
        textTitle.setText("Direktori");

        textEmpty = (TextView) findViewById(R.id.listEmpty);
        listView = (ListView) findViewById(R.id.listView);
        // Starts empty so the list shows nothing until the first result arrives.
        arrData = new ArrayList<ObjectPerusahaan>();

        mAdapter = new listPerusahaanAdapter(DirectoryActivity.this, R.layout.directory_item_list,  arrData);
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
        // The spinner is cleared right after the request is started, so it does not wait for the
        // result; with no network getData does nothing and the spinner simply stops.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on each start, including returns from WebActivity, so the list is fetched again
        // every time the screen comes back to the foreground.
        SharedPreferences LoginSettings = getSharedPreferences("UCLogin", MODE_PRIVATE);
        id_driver_mitra = LoginSettings.getString("id_driver_mitra","");

        if (GetNetworkInfo.NetworkInfo(this)) {

            task_produk = new AsyncGetPerusahaan(this, id_driver_mitra,this);
            task_produk.execute("https://api.example/index.php/SaranOrder/listperusahaan");
        }
    }

    /**
     * Logs the URL and opens WebActivity with it in the "url" extra.
     */
    public void OpenUrl(final String outUrl){
        Log.d(TAG, "Task List => WEB URL : " + outUrl);
        Intent i = new Intent(DirectoryActivity.this, WebActivity.class);
        i.putExtra("url",outUrl);
        startActivity(i);
    }

    private void getData(){
        if (GetNetworkInfo.NetworkInfo(this)) {
            task_produk = new AsyncGetPerusahaan(this, id_driver_mitra, this);
            task_produk.execute("https://api.example/index.php/SaranOrder/listperusahaan");
        }
    }

    @Override
    public void onTaskComplete(String method, String result, ArrayList<ObjectPerusahaan> objData) {
        // Any result other than "Success" leaves the current list and the empty label as they
        // were.
        if (result.equals("Success")) {
            if (objData.size() < 1){
                textEmpty.setVisibility(View.VISIBLE);
            }else{
                textEmpty.setVisibility(View.GONE);
            }

            // A new adapter is built over the returned list instead of updating the old one, so
            // arrData and mAdapter both refer to the latest result.
            arrData = objData;
            mAdapter = new listPerusahaanAdapter(DirectoryActivity.this, R.layout.directory_item_list, arrData);
            listView.setAdapter(mAdapter);
        }
    }

}
