/*
 * Shows a driver's planned store visits one day at a time and lets the driver accept or reject the
 * plan for the chosen day. getData reads the driver id from the UCLogin preferences and starts
 * AsyncGetPlan. Its result arrives in onTaskComplete, which rebuilds the day spinner and filters
 * the list down to a single day. The accept and reject buttons confirm in a dialog, then send the
 * driver id and selectedTanggal with AsyncGetPlanAction. That completion also lands in
 * onTaskComplete and, when tagged "Action", closes the screen.
 */
package com.example.myandroidapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myandroidapp.Adapter.listPlanAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetPlan;
import com.example.myandroidapp.Asynct.AsyncGetPlanAction;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectToko;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class PlanTaskActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectToko>> {
    private String TAG = "MainActivity";
    private ListView listView;
    private AsyncGetPlan task_toko;
    private AsyncGetPlanAction task_action;
    private TextView textTitle;
    private TextView textNavBack;
    private TextView textEmpty;
    private ImageView imgBack;
    private ArrayAdapter mAdapter;
    private Spinner etTanggal;
    /**
     * Full plan list from the latest load. The spinner listener filters this list at selection
     * time, so it always works on the newest result rather than on what was loaded when the
     * listener was made.
     */
    private ArrayList<ObjectToko> arrData;
    /**
     * Set by getData before each load and reused by the accept and reject tasks, so it only holds
     * a value after getData has run with a network available.
     */
    private String id_driver_mitra;
    private Button btnAccept;
    private Button btnReject;

    // Displayed dates and their yyyy-MM-dd values, matched by index
    private ArrayList<String> dataval = new ArrayList<String>();
    private ArrayList<String> dataValue = new ArrayList<String>();

    /**
     * Day in yyyy-MM-dd form that accept and reject send. It is set to the first day after each
     * non-empty load and to the picked day on each spinner selection, and stays null until such a
     * load.
     */
    private String selectedTanggal;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_plan);
        ResourcesCompat.getFont(getApplicationContext(), R.font.nunitosans_black);
        TextView tView = (TextView) findViewById(R.id.titleNav);
        tView.setText("Rencana Aktivitas");
        textEmpty = (TextView) findViewById(R.id.listEmpty);
        listView = (ListView) findViewById(R.id.listView);
        etTanggal = (Spinner) findViewById(R.id.tanggal);

        btnAccept = (Button) findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(PlanTaskActivity.this);
                alertDialog.setTitle("Terima");
                alertDialog.setMessage("Apakah anda yakin?");

                alertDialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {
                        // The request runs only on "Ya". The day sent is whatever selectedTanggal
                        // holds at that moment, so it follows the spinner.
                        task_action = new AsyncGetPlanAction(PlanTaskActivity.this, id_driver_mitra, selectedTanggal, PlanTaskActivity.this);
                        task_action.execute("https://backend.example/index.php/Toko/planaccept");
                        dialog.dismiss();
                    }
                });
                alertDialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        btnReject = (Button) findViewById(R.id.btnReject);
        btnReject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(PlanTaskActivity.this);
                alertDialog.setTitle("Tolak");
                alertDialog.setMessage("Apakah anda yakin?");
                alertDialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {
                        // Same request as accept, with the same driver id and day; only the
                        // endpoint differs.
                        task_action = new AsyncGetPlanAction(PlanTaskActivity.this, id_driver_mitra, selectedTanggal, PlanTaskActivity.this);
                        task_action.execute("https://backend.example/index.php/Toko/planrejected");
                        dialog.dismiss();
                    }
                });
                alertDialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        arrData = new ArrayList<>();
        // Bound to an empty list so the screen can draw before the first load. onTaskComplete
        // replaces this adapter rather than filling this list.
        mAdapter = new listPlanAdapter(this, R.layout.plan_item_list_main, arrData);
        listView.setAdapter(mAdapter);

        imgBack = (ImageView) findViewById(R.id.btnBack);

        textNavBack = (TextView) findViewById(R.id.titleBack);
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
                // execute returns at once, so the refresh indicator is cleared when the request
                // starts, not when the data arrives.
                pullToRefresh.setRefreshing(false);
            }
        });

        // First load. Later loads come only from pull-to-refresh.
        getData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getData() {
        // Without a network nothing is requested, and the previous list and spinner stay on
        // screen.
        if (GetNetworkInfo.NetworkInfo(PlanTaskActivity.this)) {
            SharedPreferences User = getSharedPreferences("UCLogin", MODE_PRIVATE);
            // Read on every load; a missing key yields the default, which is still passed to the
            // task.
            id_driver_mitra = User.getString("id_driver_mitra", "");

            task_toko = new AsyncGetPlan(PlanTaskActivity.this, id_driver_mitra, PlanTaskActivity.this);
            task_toko.execute("https://backend.example/index.php/Toko/planplot");
        }
    }

    @Override
    public void onTaskComplete(String action, String Status, ArrayList<ObjectToko> result) {
        // Any completion not tagged "Action" is treated as a plan list. The "Action" completion
        // from accept or reject goes to the else branch and closes the screen.
        if (!action.equals("Action")) {
            Log.d("Do", "Length array " + result.size());
            if (result.size() < 1) {
                textEmpty.setVisibility(View.VISIBLE);
            } else {
                textEmpty.setVisibility(View.GONE);
            }
            // Kept so the spinner listener below can filter it on later selections.
            arrData = result;

            // Each item's day is formatted in two forms: dd-MMM-yyyy for display and yyyy-MM-dd
            // for the server. The display form is the dedup key, so several items on one day add a
            // single spinner entry. A reload starts the days afresh.
            dataval.clear();
            dataValue.clear();
            for (int i = 0; i < result.size(); i++) {
                SimpleDateFormat formatter;
                formatter = new SimpleDateFormat("dd-MMM-yyyy");
                // Both formats use UTC, so an item's day is its UTC calendar day, not the device's
                // local day. The filters further down must use the same pattern and zone, or their
                // strings will not match the spinner entries.
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                SimpleDateFormat formatter1;
                formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                formatter1.setTimeZone(TimeZone.getTimeZone("UTC"));
                String date1 = formatter.format(result.get(i).tanggal);
                String date2 = formatter1.format(result.get(i).tanggal);
                // Three items, two on one day and one on another, give two entries. Index 0 is the
                // day of the first item in server order, not necessarily the earliest day.
                if (!dataval.contains(date1)) {
                    dataval.add(date1);
                    dataValue.add(date2);
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(PlanTaskActivity.this, android.R.layout.simple_spinner_item, dataval);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            etTanggal.setAdapter(adapter);
            etTanggal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> adapterView, final View view, final int i, final long l) {

                    // Position i indexes both lists because they were filled together. Each item's
                    // display string is re-derived and compared, so every item on that day is
                    // picked.
                    String selectedItem = dataval.get(i);
                    selectedTanggal = dataValue.get(i);

                    ArrayList<ObjectToko> input = new ArrayList<ObjectToko>();
                    for (ObjectToko item : arrData) {
                        SimpleDateFormat formatter;
                        formatter = new SimpleDateFormat("dd-MMM-yyyy");
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String date1 = formatter.format(item.tanggal);
                        if (date1.equals(selectedItem)) {
                            input.add(item);
                            Log.d("Do", "Add");
                        }
                    }
                    // A fresh adapter per selection leaves arrData itself unfiltered, so switching
                    // days always starts from the full list.
                    mAdapter = new listPlanAdapter(PlanTaskActivity.this, R.layout.plan_item_list_main, input);
                    listView.setAdapter(mAdapter);
                }

                @Override
                public void onNothingSelected(final AdapterView<?> adapterView) {

                }
            });


            // Defaults the day sent by accept and reject to the first spinner entry, which matches
            // the list shown below before any selection is made.
            if (!dataValue.isEmpty()) {
                selectedTanggal = dataValue.get(0);
            }
            // Shows the first day's items at once. With an empty result the loop does not run, so
            // dataval.get(0) is never reached.
            ArrayList<ObjectToko> input = new ArrayList<ObjectToko>();
            for (ObjectToko item : arrData) {
                SimpleDateFormat formatter;
                formatter = new SimpleDateFormat("dd-MMM-yyyy");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                String date1 = formatter.format(item.tanggal);
                Log.d("Do", "date 1 " + date1);
                Log.d("Do", "date 2 " + dataval.get(0));
                if (date1.equals(dataval.get(0))) {
                    input.add(item);
                    Log.d("Do", "Add");
                }
            }
            mAdapter = new listPlanAdapter(PlanTaskActivity.this, R.layout.plan_item_list_main, input);
            listView.setAdapter(mAdapter);
        } else {
            // Reached for the "Action" completion whatever its Status, so both accept and reject
            // end the screen.
            finish();
        }
    }

}
