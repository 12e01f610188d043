/*
 * Shows the detail rows of one clearance in a list and lets the user add or delete rows. Each time
 * the screen starts, getData reads the clearance passed in the launching intent and starts an
 * async fetch of its details. The async tasks report back through onTaskComplete, which tells
 * fetch and delete results apart by task name. The clearance field is filled in getData and is
 * then reused by the add button and by deleteData.
 */
package com.example.myandroidapp.so;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.example.myandroidapp.Adapter.listDetailClearanceAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncDeleteDetailsClearance;
import com.example.myandroidapp.Asynct.AsyncGetDetailsClearance;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectClearance;
import com.example.myandroidapp.Object.ObjectDetailClearance;
import com.example.myandroidapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SODetailClearanceActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectDetailClearance>> {
    private Button btnTambah;
    private ListView listView;
    private ImageView imgBack;
    private String TAG = "MainActivity";
    private ArrayAdapter mAdapter;
    private ArrayList<ObjectDetailClearance> arrData;
    private TextView textEmpty;
    private String id_driver_mitra;
    private AsyncGetDetailsClearance task_clearance;
    private AsyncDeleteDetailsClearance task_delete;
    private String id_clearance;
    /**
     * Stays null until getData reads the "ObjectClearance" extra; its id_clearance_mitra keys both
     * the fetch and the delete requests.
     */
    private ObjectClearance clearance = null;
    DatePickerDialog datePickerDialog;
    final Calendar myCalendar = Calendar.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_detail_clearance);

        ResourcesCompat.getFont(getApplicationContext(), R.font.nunitosans_black);

        textEmpty = (TextView) findViewById(R.id.listEmpty);
        listView = findViewById(R.id.listView);

        btnTambah = (Button) findViewById(R.id.btnTambah);

        TextView txtTitle = (TextView) findViewById(R.id.titleNav);

        txtTitle.setText("Daftar Clearance");


        Locale mylocale = new Locale("in", "ID");
        SimpleDateFormat postDate = new SimpleDateFormat("EEEE / dd MMMM yyyy", mylocale);
        TimeZone tz = TimeZone.getTimeZone("Asia/Jakarta");

        postDate.setTimeZone(tz);
        arrData = new ArrayList<>();
        // Binds an adapter over an empty list so the ListView has one before the first fetch;
        // onTaskComplete later swaps in a new adapter over the fetched list.
        mAdapter = new listDetailClearanceAdapter(this, R.layout.clearance_item_list, arrData);
        listView.setAdapter(mAdapter);
        imgBack = findViewById(R.id.btnBack);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SODetailClearanceActivity.this, SODetailClearanceAddActivity.class);
                // Hands the same clearance to the add screen, so new rows are attached to the
                // clearance being shown.
                intent.putExtra("ObjectClearance", clearance);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        getData();
    }

    /**
     * Shows a yes/no dialog; only "Ya" starts a delete task for the given row under the current
     * clearance's id, and onTaskComplete handles its outcome under the name "Hapus Details
     * Clearance".
     */
    public void deleteData(ObjectDetailClearance objectDetailClearance){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Hapus Clearance");
        builder.setMessage("Apakah anda yakin?");

        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean resp = GetNetworkInfo.NetworkInfo(SODetailClearanceActivity.this);
                // With no connection the dialog simply closes and nothing is sent or shown.
                if (resp) {
                    task_delete = new AsyncDeleteDetailsClearance(SODetailClearanceActivity.this,objectDetailClearance,clearance.id_clearance_mitra, SODetailClearanceActivity.this);
                    task_delete.execute("https://api.app.example/index.php/Clearance/deletedetails");
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();

    }
    /**
     * Does nothing without a connection, leaving whatever the list already shows.
     */
    private void getData() {
        boolean resp = GetNetworkInfo.NetworkInfo(this);
        if (resp) {
            SharedPreferences prefs = getSharedPreferences("UCLogin", MODE_PRIVATE);
            id_driver_mitra = prefs.getString("id_driver_mitra", "");

            // getExtras is checked first so that an intent with no extras at all skips the load
            // rather than reading a missing clearance.
            if (this.getIntent().getExtras() != null) {
                boolean berhasilkirim = this.getIntent().hasExtra("ObjectClearance");
                if (berhasilkirim == true) {
                    clearance = (ObjectClearance) getIntent().getSerializableExtra("ObjectClearance");
                    task_clearance = new AsyncGetDetailsClearance(this, clearance.id_clearance_mitra, this);
                    task_clearance.execute("https://api.app.example/index.php/Clearance/details");
                }
            }
        }
    }

    @Override
    public void onTaskComplete(String taskName, String hasil, ArrayList<ObjectDetailClearance> results) {
        Log.d("Herer : ",taskName);
        Log.d("Herer : ",hasil);
        if (taskName.equals("Hapus Details Clearance")){
            if (hasil.equals("Success")){
                // A successful delete triggers a full reload rather than removing the row locally,
                // so the list matches what the server returns.
                getData();
            }else {
                Toast.makeText(this,"Gagal menghapus Clearance",Toast.LENGTH_SHORT).show();
            }
        }else if (taskName.equals("Details Clearance")) {
            if (hasil.equals("Success")) {
                // Zero results still count as success: the empty label is shown and the empty list
                // is bound.
                if (results.size() < 1){
                    textEmpty.setVisibility(View.VISIBLE);
                }else {
                    textEmpty.setVisibility(View.GONE);
                }
                // Replaces the list reference and builds a fresh adapter over it instead of
                // refilling the old one.
                this.arrData = results;
                mAdapter = new listDetailClearanceAdapter(this, R.layout.clearance_item_list, arrData);
                listView.setAdapter(mAdapter);
            } else {
                textEmpty.setVisibility(View.VISIBLE);
                // clear empties the list behind the current adapter, so rows from an earlier
                // successful fetch disappear and only the empty label remains.
                mAdapter.clear();
                listView.setAdapter(mAdapter);
            }
        }

    }
}
