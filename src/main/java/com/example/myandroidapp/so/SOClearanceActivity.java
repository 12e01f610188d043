/*
 * Shows the clearance records for one date and lets the user pick another date, refresh, add or
 * delete. myCalendar holds the chosen date. getData reads id_driver_mitra from the "UCLogin"
 * preferences, formats the date as yyyy-MM-dd in Asia/Jakarta time and starts AsyncGetClearance;
 * its result comes back to onTaskComplete and replaces the list adapter. deleteData confirms
 * first, then starts AsyncDeleteClearance with the id stored by the last getData, and a successful
 * delete triggers another getData. onStart calls getData, so the list reloads on first display and
 * after returning from the add screen.
 */
package com.example.myandroidapp.so;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myandroidapp.Adapter.listClearanceAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncDeleteClearance;
import com.example.myandroidapp.Asynct.AsyncGetClearance;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectClearance;
import com.example.myandroidapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SOClearanceActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectClearance>>{

    private TextView textTanggal;
    /**
     * Rows currently shown; replaced wholesale by each successful fetch.
     */
    private ArrayList<ObjectClearance> arrData;
    private String TAG = "MainActivity";
    private Button btnTambah,btnTotal;
    private ArrayAdapter mAdapter;
    private TextView textEmpty;
    private AsyncDeleteClearance task_delete;
    private ListView listView;
    private AsyncGetClearance task_clearance;
    private ImageView imgBack;
    private ImageView imgPlus;
    DatePickerDialog datePickerDialog;
    /**
     * Set by getData on every fetch. It is the empty string when the preference is missing, and
     * still null if deleteData runs before any fetch found a network.
     */
    private String id_driver_mitra;
    /**
     * The date being viewed: starts as the moment the activity is created, is changed only by the
     * date picker, and keeps its original time of day.
     */
    final Calendar myCalendar = Calendar.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_clearance);
        ResourcesCompat.getFont(getApplicationContext(), R.font.nunitosans_black);
        textEmpty = (TextView) findViewById(R.id.listEmpty);
        listView = (ListView) findViewById(R.id.listView);
        textTanggal = (TextView) findViewById(R.id.tanggal);
        TextView titleNav = (TextView) findViewById(R.id.titleNav);
        titleNav.setText("Daftar Clearance");

        // The header shows weekday / day month-name year in the Indonesian locale, and the picker
        // callback reuses this formatter so the header keeps that style after a change.
        Locale indonesia = new Locale("in", "ID");
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE / dd MMMM yyyy", indonesia);
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
        final String date = formatter.format(new Date());
        textTanggal.setText(date);
        textTanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();

                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                datePickerDialog = new DatePickerDialog(SOClearanceActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // set day of month , month and year value in the text view
                                myCalendar.set(Calendar.YEAR, year);
                                myCalendar.set(Calendar.MONTH, monthOfYear);
                                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                textTanggal.setText(formatter.format(myCalendar.getTime()));
                                // Refetches at once for the new date; the header is already
                                // updated even if getData then skips the request for lack of
                                // network.
                                getData();
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        arrData = new ArrayList<ObjectClearance>();
        mAdapter = new listClearanceAdapter(SOClearanceActivity.this, R.layout.clearance_item_list, arrData);
        listView.setAdapter(mAdapter);

        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgPlus = (ImageView) findViewById(R.id.btnPlus);
        imgPlus.setClickable(true);
        imgPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SOClearanceActivity.this, SOClearanceAddActivity.class);
                startActivity(i);
            }
        });
        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               getData();
                // The spinner is hidden as soon as the request is started, not when its result
                // arrives.
                pullToRefresh.setRefreshing(false);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on first display and whenever the activity becomes visible again, such as after
        // SOClearanceAddActivity closes, so new records appear without a manual refresh.
        getData();
    }

    /**
     * Asks for confirmation before deleting; the object is captured in a final local so the dialog
     * callback can pass it to the delete task.
     */
    public void deleteData(ObjectClearance object) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Hapus Clearance");
        final ObjectClearance clearance = object;
        builder.setMessage("Apakah anda yakin?");
        builder.setPositiveButton("Ya",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Without a network the dialog just closes and nothing is deleted or reported.
                if (GetNetworkInfo.NetworkInfo(SOClearanceActivity.this)) {
                    task_delete = new AsyncDeleteClearance(SOClearanceActivity.this, clearance, id_driver_mitra, SOClearanceActivity.this);
                    task_delete.execute("https://api.fieldapp.example/index.php/Clearance/delete");
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    private void getData() {
        // With no network nothing happens: the list and the empty message keep their current
        // state.
        if (GetNetworkInfo.NetworkInfo(this)) {
            SharedPreferences prefUser = this.getSharedPreferences("UCLogin", MODE_PRIVATE);
            id_driver_mitra = prefUser.getString("id_driver_mitra", "");
            Locale indonesia = new Locale("in", "ID");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", indonesia);
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
            // The server receives only the day part of myCalendar as yyyy-MM-dd, and the pattern
            // drops the time of day it carries.
            task_clearance = new AsyncGetClearance(SOClearanceActivity.this, id_driver_mitra, formatter.format(myCalendar.getTime()), this);
            task_clearance.execute("https://api.fieldapp.example/index.php/Clearance");
        }
    }

    @Override
    public void onTaskComplete(String tipe, String result, ArrayList<ObjectClearance> object) {

        // On a delete result, success refetches the current date so the removed row disappears.
        // Any failure only shows a toast and leaves the list as it is.
        if(tipe.equals("Hapus Clearance")){
            if(result.equals("Success")){
                getData();
            }else{
                Toast.makeText(SOClearanceActivity.this, "Gagal menghapus Clearance", Toast.LENGTH_SHORT).show();
            }
        }else if (tipe.equals("Clearance")) {
            if (result.equals("Success")) {
                // A successful but empty response shows the empty-list message and still installs
                // an adapter over the empty list.
                if (object.size() < 1) {
                    textEmpty.setVisibility(View.VISIBLE);
                } else
                    textEmpty.setVisibility(View.GONE);
                arrData = object;
                // A new adapter is built over the returned list instead of updating the old one,
                // so later mAdapter calls act on this list.
                mAdapter = new listClearanceAdapter(SOClearanceActivity.this, R.layout.clearance_item_list, arrData);
                listView.setAdapter(mAdapter);
            } else {
                textEmpty.setVisibility(View.VISIBLE);
                // On a failed fetch the current adapter is emptied, so rows from an earlier date
                // don't stay visible under the empty-list message.
                mAdapter.clear();
                listView.setAdapter(mAdapter);
            }
        }
    }
}
