/*
 * Shows the signed-in partner's income: a formatted total above a list of entries, plus a button
 * to the salary slip screen. onCreate binds an empty adapter, fills the name from shared
 * preferences and starts the income request. onStart reads the home object from the intent once to
 * decide whether the slip button is visible. onTaskComplete treats the first element of the
 * response as the total and lists the rest.
 */
package com.example.myandroidapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.example.myandroidapp.Adapter.listPendapatanAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetPendapatan;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectHome;
import com.example.myandroidapp.Object.ObjectPendapatan;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PendapatanActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectPendapatan>> {
    private String TAG = "MainActivity";

    /**
     * Starts empty for the initial adapter and is then replaced by the list from the response.
     */
    private ArrayList<ObjectPendapatan> arrData;

    private TextView textEmpty;
    private TextView textPendapatan;
    private Button btnAccept;
    private Button btnReject;
    private ImageView imgBack;
    private Button tSlip;
    private ListView listView;
    private ObjectHome objHome;

    private ArrayAdapter mAdapter;

    private String id_driver_mitra;

    private AsyncGetPendapatan task_toko;

    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pendapatan);
        ResourcesCompat.getFont(getApplicationContext(), R.font.nunitosans_black);
        ((TextView)findViewById(R.id.titleNav)).setText("Pendapatan");
        listView = (ListView) findViewById(R.id.listView);
        textPendapatan = (TextView) findViewById(R.id.sumPendapatan);

        arrData = new ArrayList<ObjectPendapatan>();
        // Bound to an empty list so the screen shows no rows until the response arrives.
        mAdapter = new listPendapatanAdapter(this, R.layout.pendapatan_item_list, arrData);
        listView.setAdapter(mAdapter);

        imgBack = (ImageView)findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tSlip = (Button)findViewById(R.id.btnSlip);
        tSlip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(PendapatanActivity.this, SlipGajiActivity.class);
                startActivity(i);
            }
        });

        SharedPreferences sp = getSharedPreferences("UCLogin", MODE_PRIVATE);
        ((TextView)findViewById(R.id.nama)).setText(sp.getString("nama_mitra", "").toUpperCase());

        // Called only from onCreate, so returning to the screen does not refetch the data.
        getData();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The objHome check means the extra is read only once per activity instance.
        if(getIntent().getExtras()!= null && objHome == null) {
            objHome = (ObjectHome) getIntent().getSerializableExtra("ObjectHome");

            // Only "1" shows the slip button; any other value hides it.
            if(objHome.slip_status.equals("1")){
                tSlip.setVisibility(View.VISIBLE);
            }else {
                tSlip.setVisibility(View.GONE);
            }
        }
    }

    private void getData(){
        // With no network no request is made, and the total and list keep their layout defaults.
        if(GetNetworkInfo.NetworkInfo(this)){
            SharedPreferences sp = getSharedPreferences("UCLogin", MODE_PRIVATE);
            id_driver_mitra = sp.getString("id_driver_mitra", "");
            task_toko = new AsyncGetPendapatan(this, id_driver_mitra,this);
            task_toko.execute("https://api.toko.example/index.php/Home/pendapatan");
        }
    }

    @Override
    public void onTaskComplete(String act, String status, ArrayList<ObjectPendapatan> arrData) {
        // "Action" only closes the screen; any other act is handled as the income list.
        if(!act.equals("Action")){
            Log.d("Do", "Length array "+arrData.size());
            this.arrData = arrData;

            // With the "#,###" pattern, 1250000 is shown as "1,250,000", with the grouping symbol
            // taken from the default locale.
            DecimalFormat formatter = new DecimalFormat("#,###");
            // The first element carries the total and is removed afterwards, so a response of 4
            // items gives a total from item 0 and 3 listed rows.
            textPendapatan.setText("Rp. "+formatter.format(this.arrData.get(0).pendapatan));
            this.arrData.remove(0);
            // A new adapter is needed because this.arrData now points to a different list from the
            // one the first adapter wrapped.
            mAdapter = new listPendapatanAdapter(this, R.layout.pendapatan_item_list, this.arrData);
            listView.setAdapter(mAdapter);
        }else {
            finish();
        }

    }

}
