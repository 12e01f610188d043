/*
 * Lists sales totals for a date range chosen with two date labels, both starting at today. Picking
 * either date updates its calendar field and reloads at once. getData checks the network and reads
 * the stored driver id. It sends both calendars as yyyy-MM-dd strings to an async task, which
 * reports back through onTaskComplete; that method rebinds the list or shows the empty label. The
 * data is also reloaded on every onStart.
 */
package com.example.myandroidapp.so;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.example.myandroidapp.Adapter.listTotalPenjualanAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetTotalPenjualan;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectTotalPenjualan;
import com.example.myandroidapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SOTotalPenjualanActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectTotalPenjualan>> {

    private String TAG = "MainActivity";

    private AsyncGetTotalPenjualan task_total;

    private String id_driver_mitra;

    private TextView textEmpty;
    private ListView listView;
    private TextView textTanggalAwal;
    private TextView textTanggalAkhir;
    private ImageView imgBack;

    DatePickerDialog datePickerDialogAwal;
    DatePickerDialog datePickerDialogAkhir;
    /**
     * Start and end of the range, shared by the picker callbacks, the picker limits and getData;
     * both begin at the current time, so the first load covers today only.
     */
    final Calendar myCalendarAwal = Calendar.getInstance();
    final Calendar myCalendarAkhir = Calendar.getInstance();


    /**
     * Replaced by a new adapter on each successful load, and cleared when a load fails.
     */
    private ArrayAdapter mAdapter;

    private ArrayList<ObjectTotalPenjualan> arrData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_total_penjualan);
        ResourcesCompat.getFont(getApplicationContext(), R.font.nunitosans_black);

        textEmpty = (TextView) findViewById(R.id.listEmpty);
        listView=(ListView) findViewById(R.id.listView);
        textTanggalAwal = (TextView) findViewById(R.id.tanggalAwal);
        textTanggalAkhir = (TextView) findViewById(R.id.tanggalAkhir);

        TextView title = (TextView) findViewById(R.id.titleNav);
        title.setText("Daftar Total Penjualan");

        Locale locale = new Locale("in", "ID");
        // Display format with Indonesian month names in Jakarta time; the request uses a separate
        // yyyy-MM-dd format built in getData.
        final SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM yyyy", locale);
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));

        arrData = new ArrayList<ObjectTotalPenjualan>();
        mAdapter = new listTotalPenjualanAdapter(SOTotalPenjualanActivity.this, R.layout.total_penjualan_list, arrData);
        listView.setAdapter(mAdapter);

        // The labels show today because both calendars were also created at the current time, so
        // the labels and the query agree before any pick.
        String refreshDate = formatter.format(new Date());
        textTanggalAwal.setText(refreshDate);
        textTanggalAkhir.setText(refreshDate);

        DatePickerDialog.OnDateSetListener dateAwal = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only year, month and day change; the time of day stays at creation time, which
                // the yyyy-MM-dd request format ignores. monthOfYear is zero-based, as
                // Calendar.MONTH expects.
                myCalendarAwal.set(Calendar.YEAR, year);
                myCalendarAwal.set(Calendar.MONTH, monthOfYear);
                myCalendarAwal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                textTanggalAwal.setText(formatter.format(myCalendarAwal.getTime()));
                getData();
            }
        };

        DatePickerDialog.OnDateSetListener dateAkhir = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendarAkhir.set(Calendar.YEAR, year);
                myCalendarAkhir.set(Calendar.MONTH, monthOfYear);
                myCalendarAkhir.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                textTanggalAkhir.setText(formatter.format(myCalendarAkhir.getTime()));
                getData();
            }
        };

        textTanggalAwal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog always opens on today's date, not on the start date already chosen.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                datePickerDialogAwal = new DatePickerDialog(SOTotalPenjualanActivity.this, dateAwal, year, month, day);
                // The start date cannot be later than the current end date.
                datePickerDialogAwal.getDatePicker().setMaxDate(myCalendarAkhir.getTime().getTime());
                datePickerDialogAwal.show();
            }
        });


        textTanggalAkhir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                datePickerDialogAkhir = new DatePickerDialog(SOTotalPenjualanActivity.this, dateAkhir, year, month, day);

                // The end date is kept between the chosen start date and now.
                datePickerDialogAkhir.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialogAkhir.getDatePicker().setMinDate(myCalendarAwal.getTime().getTime());
                datePickerDialogAkhir.show();
            }
        });

        // back button
        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs after onCreate and again each time the screen returns to the foreground, so the
        // list is refetched with the current range.
        getData();
    }

    private void getData() {
        // When offline nothing is requested, and the list keeps its previous contents.
        boolean check = GetNetworkInfo.NetworkInfo(this);

        if (check == true) {
            SharedPreferences UCLogin = getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
            id_driver_mitra = UCLogin.getString("id_driver_mitra", "");

            Locale locale = new Locale("in", "ID");
            // With both calendars still at the current time, both strings are the same date, which
            // asks for a single day.
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", locale);
            formatter.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));

            // The activity is passed twice, as the context and as the callback that receives
            // onTaskComplete.
            task_total = new AsyncGetTotalPenjualan(this, id_driver_mitra, formatter.format(myCalendarAwal.getTime()), formatter.format(myCalendarAkhir.getTime()), this);
            task_total.execute("https://backend.example/index.php/SaranOrder/getProdukSold");
        }
    }

    @Override
    public void onTaskComplete(String taskName, String status, ArrayList<ObjectTotalPenjualan> arrData) {
        Log.d("Herer : ", taskName);
        Log.d("Herer : ", status);

        // Only results tagged "Total Penjualan" are handled; any other task name is ignored.
        if (taskName.equals("Total Penjualan")) {
            if (status.equals("Success")) {
                if (arrData.size() < 1) {
                    textEmpty.setVisibility(View.VISIBLE);
                } else {
                    textEmpty.setVisibility(View.GONE);
                }
                // A new adapter is built over the returned list instead of refilling the old one,
                // and the field now points to that list.
                this.arrData = arrData;
                mAdapter = new listTotalPenjualanAdapter(SOTotalPenjualanActivity.this, R.layout.total_penjualan_list, this.arrData);
                listView.setAdapter(mAdapter);
            } else {
                // On any status other than "Success", the current rows are cleared and the empty
                // label is shown.
                textEmpty.setVisibility(View.VISIBLE);
                mAdapter.clear();
                listView.setAdapter(mAdapter);
            }
        }
    }
}
