/*
 * Shows the driver's suggested orders under today's date and puts their combined value on the
 * total button. getData runs on every onStart and on pull-to-refresh, reading the driver id from
 * shared preferences and starting an async task. That task calls onTaskComplete, which sums the
 * item totals and rebinds the list. The add button opens a chooser that leads to manual entry or
 * to the QR scanner.
 */
package com.example.myandroidapp.so;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myandroidapp.Adapter.listSaranAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetSaranOrder;
import com.example.myandroidapp.DirectoryActivity;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectSaranOrder;
import com.example.myandroidapp.QRScannerActivity;
import com.example.myandroidapp.R;
import com.example.myandroidapp.TambahSaranOrderActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SaranOrderActivity extends Activity implements
        AsynTaskCompleteWithObject<ArrayList<ObjectSaranOrder>> {

    private String TAG = "MainActivity";

    private ImageView imgBack;
    private ImageView imgInfo;

    private Button btnTotal;
    private Button btnTambah;
    private TextView textEmpty;
    private TextView textTanggal;
    private ListView listView;

    private String id_driver_mitra;

    private AsyncGetSaranOrder task_saran;

    private ArrayAdapter mAdapter;

    private ArrayList<ObjectSaranOrder> arrData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_saran);
        ResourcesCompat.getFont(getApplicationContext(), R.font.nunitosans_black);
        textEmpty = (TextView) findViewById(R.id.listEmpty);
        listView = (ListView) findViewById(R.id.listView);
        textTanggal = (TextView) findViewById(R.id.tanggal);

        TextView title = (TextView) findViewById(R.id.titleNav);
        title.setText("Saran Order Baru");

        Locale locale = new Locale("in", "ID");
        // Heading format with the Indonesian day name first, then day, month name and year, in
        // Jakarta time.
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE / dd MMMM yyyy", locale);
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));

        String date = formatter.format(new Date());
        textTanggal.setText(date);

        // The button serves as the label for the summed total; its click handler does nothing.
        btnTotal = (Button) findViewById(R.id.btnTotal);
        btnTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        btnTambah = (Button) findViewById(R.id.btnTambah);
        btnTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped index is mapped back to these labels by string comparison, so the
                // labels and the checks below must stay identical.
                final CharSequence[] options = {"Tambah Manual", "Scan QR Code"};

                AlertDialog.Builder builder = new AlertDialog.Builder(SaranOrderActivity.this);

                // A custom title view is used so the heading can be bold, black and padded.
                LinearLayout ll = new LinearLayout(SaranOrderActivity.this);
                ll.setPadding(20, 20, 10, 10);
                final TextView tv = new TextView(SaranOrderActivity.this);
                tv.setText("Tambah Order");
                tv.setTextSize(18);
                tv.setTextColor(Color.BLACK);
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);

                ll.addView(tv);

                builder.setCustomTitle(ll);

                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int item) {

                        if (options[item].equals("Tambah Manual")) {
                            Intent intent = new Intent(SaranOrderActivity.this, TambahSaranOrderActivity.class);
                            startActivity(intent);
                        } else if (options[item].equals("Scan QR Code")) {
                            Intent intent = new Intent(SaranOrderActivity.this, QRScannerActivity.class);
                            // Tells the scanner screen that the scan is for a suggested order.
                            intent.putExtra("Type", "Saran Order");
                            startActivity(intent);
                        }

                    }
                });
                // display
                builder.show();
            }
        });

        // Binds an empty list first so the view has an adapter before the first result arrives.
        arrData = new ArrayList<ObjectSaranOrder>();
        mAdapter = new listSaranAdapter(SaranOrderActivity.this, R.layout.saran_item_list, arrData);
        listView.setAdapter(mAdapter);

        // button back
        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //btn info
        imgInfo= (ImageView)findViewById(R.id.btnInfo);
        imgInfo.setClickable(true);
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SaranOrderActivity.this, DirectoryActivity.class);
                startActivity(intent);

            }
        });

        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The spinner stops as soon as the request starts, not when its data arrives,
                // because getData returns before the async task finishes.
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Reloading here makes entries added through the manual or QR screens appear on return.
        getData();
    }

    private void getData() {
        // When offline nothing is requested, and both the list and the total stay as they were.
        boolean check = GetNetworkInfo.NetworkInfo(this);

        if (check == true) {
            SharedPreferences UCLogin = getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
            id_driver_mitra = UCLogin.getString("id_driver_mitra", "");

            task_saran = new AsyncGetSaranOrder(this, id_driver_mitra, this);
            task_saran.execute("https://backend.example/index.php/SaranOrder");
        }
    }

    @Override
    public void onTaskComplete(String taskName, String status, ArrayList<ObjectSaranOrder> arrData) {
        // Only a "Success" status changes the screen, and taskName is not checked.
        if (status.equals("Success")) {
            if (arrData.size() < 1) {
                textEmpty.setVisibility(View.VISIBLE);
            } else {
                textEmpty.setVisibility(View.GONE);
            }

            // Each total is turned into an int by intValue() and added up. For example, items of
            // 1500 and 2500 give 4000, shown as "Total : Rp 4,000" under an English default
            // locale, since %,d groups digits with that locale's separator.
            Integer total = 0;

            this.arrData = arrData;
            for (int i = 0; i < this.arrData.size(); i++) {
                total += this.arrData.get(i).total.intValue();
            }

            btnTotal.setText("Total : Rp " + String.format("%,d", total));

            // A fresh adapter is built over the returned list rather than refilling the old one.
            mAdapter = new listSaranAdapter(SaranOrderActivity.this, R.layout.saran_item_list, this.arrData);
            listView.setAdapter(mAdapter);

        }
    }
}
