/*
 * Shows the ObjectSOToko items returned for the logged-in id_driver_mitra, grouped by UTC day, and
 * lets the user send one of two actions for the selected day through btnAccept and btnReject.
 * onCreate wires the views, then getData starts AsyncGetSOPlan, which reports back through
 * onTaskComplete. That callback builds two parallel lists of the distinct days, one of display
 * text for the spinner and one of yyyy-MM-dd values, and shows the first day's items. Both buttons
 * start AsyncGetSOPlanAction with selectedTanggal, and a completion of type "Action" finishes the
 * activity.
 */
package com.example.myandroidapp.so;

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

import com.example.myandroidapp.Adapter.listSOPlanAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetSOPlan;
import com.example.myandroidapp.Asynct.AsyncGetSOPlanAction;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectSOToko;
import com.example.myandroidapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class SOPlanActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectSOToko>> {
    private TextView textEmpty;
    private Spinner etTanggal;
    private ImageView imgBack;
    private ListView listView;
    private Button btnAccept, btnReject;
    private String TAG = "MainActivity";
    /**
     * Latest full result from AsyncGetSOPlan; the spinner listener filters this list, so it has to
     * be replaced before the listener runs against new data.
     */
    private ArrayList<ObjectSOToko> arrData;
    private AsyncGetSOPlan task_toko;
    private AsyncGetSOPlanAction task_action;
    private ArrayAdapter mAdapter;
    /**
     * id_driver_mitra is read again from preferences on each getData call; selectedTanggal holds
     * the yyyy-MM-dd value of the shown day and stays null until a load returns at least one item.
     */
    private String id_driver_mitra, selectedTanggal;
    /**
     * Parallel lists sharing one index: dataval holds the dd-MMM-yyyy spinner text, dataValue the
     * matching yyyy-MM-dd value sent with the actions.
     */
    private ArrayList<String> dataval = new ArrayList<>();
    private ArrayList<String> dataValue = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_plan_so);
        ResourcesCompat.getFont(this.getApplicationContext(), R.font.nunitosans_black);
        textEmpty = (TextView)findViewById(R.id.listEmpty);
        listView = (ListView)findViewById(R.id.listView);
        etTanggal = (Spinner) findViewById(R.id.tanggal);
        TextView title_top = (TextView)findViewById(R.id.titleNav);
        title_top.setText("Rencana Aktivitas");

        btnAccept = (Button)findViewById(R.id.btnAccept);
        btnAccept.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SOPlanActivity.this);
                alertDialog.setTitle("Terima");
                alertDialog.setMessage("Apakah anda yakin?");
                alertDialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request carries id_driver_mitra and the current selectedTanggal; its
                        // completion comes back to onTaskComplete, which finishes the activity
                        // when the reported type is "Action".
                        task_action = new AsyncGetSOPlanAction(SOPlanActivity.this, id_driver_mitra, selectedTanggal, SOPlanActivity.this);
                        task_action.execute("https://api.example/index.php/SaranOrder/plansoaccept");
                        dialog.dismiss();
                    }
                });
                alertDialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });

        btnReject = (Button)findViewById(R.id.btnReject);
        btnReject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SOPlanActivity.this);
                alertDialog.setTitle("Tolak");
                alertDialog.setMessage("Apakah anda yakin?");
                alertDialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same call as the other button with a different endpoint, so both act on
                        // the day last chosen in the spinner.
                        task_action = new AsyncGetSOPlanAction(SOPlanActivity.this, id_driver_mitra, selectedTanggal, SOPlanActivity.this);
                        task_action.execute("https://api.example/index.php/SaranOrder/plansorejected");
                        dialog.dismiss();
                    }
                });
                alertDialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });


        // Starts with an empty adapter so the list exists before the first result; onTaskComplete
        // later sets new adapters rather than updating this one.
        arrData = new ArrayList<ObjectSOToko>();
        mAdapter = new listSOPlanAdapter(SOPlanActivity.this, R.layout.plan_item_list, arrData);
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
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // execute returns at once, so the refresh indicator is hidden right away, not when
                // the data arrives.
                pullToRefresh.setRefreshing(false);
            }
        });

        // Data loads only here and on pull-to-refresh, not in onStart, so returning to this screen
        // keeps the list already shown.
        getData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getData(){
        // Without a connection nothing is requested and the current list stays as it is.
        if(GetNetworkInfo.NetworkInfo(this)) {
            SharedPreferences login_pref = getSharedPreferences("UCLogin", MODE_PRIVATE);
            // Falls back to an empty string when no id_driver_mitra was stored.
            id_driver_mitra = login_pref.getString("id_driver_mitra", "");
            task_toko = new AsyncGetSOPlan(SOPlanActivity.this, id_driver_mitra, SOPlanActivity.this);
            task_toko.execute("https://api.example/index.php/SaranOrder/planso");
        }
    }

    @Override
    public void onTaskComplete(String type, String hasil, ArrayList<ObjectSOToko> result) {
        // Any completion whose type is not "Action" is treated as a plan list, whatever hasil
        // says.
        if(!type.equals("Action")) {
            Log.d("Do", "Length array " + result.size());
            if(result.size() < 1) {
                textEmpty.setVisibility(View.VISIBLE);
            }else{
                textEmpty.setVisibility(View.GONE);
            }
            // From here arrData is the new result, read both below and later by the spinner
            // listener.
            this.arrData = result;

            // Collect the distinct plan dates: display text for the spinner, API value for the actions,
            // afresh on each load
            dataval.clear();
            dataValue.clear();
            // Example: three items, two on the same UTC day and one on the next, give two entries
            // at index 0 and 1 in both lists, in the order the days first appear in the result.
            for (int i = 0; i < arrData.size(); i++) {
                // Both formats use UTC, so the display text and the value fall on the same day
                // boundary; the month abbreviation follows the default locale.
                SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                SimpleDateFormat mValSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                mValSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String State = mSimpleDateFormat.format(result.get(i).tanggal);
                String Value = mValSimpleDateFormat.format(result.get(i).tanggal);
                // Duplicates are detected on the display text only, and dataValue is appended in
                // the same step so the indices stay aligned.
                if (!dataval.contains(State)) {
                    dataval.add(State);
                    dataValue.add(Value);
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dataval);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // A new adapter over dataval is set on each load, so the spinner shows the lists
            // rebuilt above.
            etTanggal.setAdapter(adapter);
            etTanggal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes both lists, so the chosen text and the value sent with
                    // the actions stay matched.
                    String item = dataval.get(i);
                    selectedTanggal = dataValue.get(i);
                    ArrayList<ObjectSOToko> arrSelectedData = new ArrayList<ObjectSOToko>();
                    // Items are matched by formatting their tanggal with the same pattern and zone
                    // used to build the spinner text.
                    for(ObjectSOToko obj : arrData){
                        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        if(mSimpleDateFormat.format(obj.tanggal).equals(item)){
                            arrSelectedData.add(obj);
                            Log.d("Do", "Add");
                        }
                    }
                    // A fresh adapter over the filtered copy replaces the list contents; arrData
                    // itself stays whole for the next selection.
                    mAdapter = new listSOPlanAdapter(SOPlanActivity.this, R.layout.plan_item_list, arrSelectedData);
                    listView.setAdapter(mAdapter);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // With an empty result this block is skipped, textEmpty is shown, and selectedTanggal
            // keeps its earlier value.
            if (!dataValue.isEmpty()) {
                // Show the plans of the first date by default
                selectedTanggal = dataValue.get(0);
                ArrayList<ObjectSOToko> arrSelectedData = new ArrayList<ObjectSOToko>();
                for(ObjectSOToko obj : arrData){
                    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                    mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String date1 = mSimpleDateFormat.format(obj.tanggal);
                    Log.d("Do", "date 1 "+date1);
                    Log.d("Do", "date 2 "+dataval.get(0));
                    // Same day filter as the spinner listener, applied to the first spinner entry.
                    if(date1.equals(dataval.get(0))){
                        arrSelectedData.add(obj);
                        Log.d("Do", "Add");
                    }
                }
                mAdapter = new listSOPlanAdapter(SOPlanActivity.this, R.layout.plan_item_list, arrSelectedData);
                listView.setAdapter(mAdapter);
            }

        }else{
            // A completion of type "Action" closes the screen, whatever hasil reports.
            finish();
        }
    }
}
