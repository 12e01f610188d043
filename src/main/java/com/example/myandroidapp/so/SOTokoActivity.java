/*
 * Shows a list of ObjectSOToko entries and records a visit after a QR scan. onCreate reads the
 * stored driver id through getData, and the list is fetched in onStart and on pull-to-refresh,
 * with each result replacing the adapter in onTaskComplete. openScanner reads the current location
 * and starts the scanner with request code 2, and onActivityResult posts the returned plan id and
 * coordinates as a visit, whose outcome comes back through the same onTaskComplete. Location
 * permissions are requested at creation and asked for again once, with a rationale, if they are
 * refused.
 */
package com.example.myandroidapp.so;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myandroidapp.Adapter.listSOTokoAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetSOToko;
import com.example.myandroidapp.Asynct.AsyncUpdateSOTokoVisited;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectSOToko;
import com.example.myandroidapp.QRScannerActivity;
import com.example.myandroidapp.R;
import com.example.myandroidapp.Services.LocationTrack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SOTokoActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectSOToko>> {

    private String TAG = "MainActivity";
    private ArrayList<ObjectSOToko> arrData;
    private ListView listView;
    private ArrayAdapter mAdapter;
    private TextView textTanggal,textEmpty;
    private String id_driver_mitra;
    private AsyncGetSOToko task_toko;
    private AsyncUpdateSOTokoVisited update_toko;
    private ImageView imgBack;
    LocationTrack locationTrack;
    /**
     * This request code is used for both the first and the repeated location permission request,
     * and onRequestPermissionsResult ignores any other code.
     */
    private final static int ALL_PERMISSIONS_RESULT = 101;
    private ArrayList<String> permissions = new ArrayList<>();
    /**
     * permissionsToRequest holds the permissions not yet granted when onCreate ran;
     * permissionsRejected collects those still not granted after the user answers.
     */
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_toko_so);

        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        // Below API 23 hasPermission reports every permission as granted, so this list is empty
        // and nothing is requested.
        permissionsToRequest = findUnAskedPermissions(permissions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionsToRequest.size() > 0)
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                        ALL_PERMISSIONS_RESULT);
        }

        ((TextView)findViewById(R.id.titleNav)).setText("Daftar Aktivitas");

        listView = (ListView) findViewById(R.id.listView);
        textTanggal = (TextView) findViewById(R.id.tanggal);
        textEmpty = (TextView) findViewById(R.id.listEmpty);

        Locale localeID = new Locale("in", "ID");
        // The header shows the current day in Indonesian, in Jakarta time, as the full weekday
        // name, a slash, a two-digit day, the full month name and a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE / dd MMMM yyyy", localeID);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
        String timeStamp = sdf.format(new Date());
        textTanggal.setText(timeStamp);

        // The list starts empty behind the adapter and is later replaced as a whole when data
        // arrives.
        arrData = new ArrayList<ObjectSOToko>();
        mAdapter = new listSOTokoAdapter(this, R.layout.toko_item_list, arrData);
        listView.setAdapter(mAdapter);

        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });

        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout)findViewById(R.id.pullToRefresh);

        // getData reads the stored driver id again, then the list is requested as in onStart; the
        // spinner is stopped right away.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                new AsyncGetSOToko(SOTokoActivity.this, id_driver_mitra, SOTokoActivity.this)
                        .execute("https://api.example/index.php/SaranOrder/byplot");
                pullToRefresh.setRefreshing(false);
            }
        });

        // getData runs last in onCreate so the id is in place before onStart; if the network check
        // fails here, the id stays null and onStart skips the fetch.
        getData();


    }

    @Override
    protected void onStart(){
        super.onStart();

        // The fetch runs on every start, so coming back from the scanner or another screen reloads
        // the list.
        if (id_driver_mitra != null) {
            task_toko = new AsyncGetSOToko(SOTokoActivity.this, id_driver_mitra, this);
            task_toko.execute("https://api.example/index.php/SaranOrder/byplot");
        }

    }

    /**
     * Takes the id_toko and id_so_plan of the chosen entry. Coordinates are read once here and
     * passed to the scanner as strings, so 106.8 becomes "106.8". The scanner opens only when a
     * location is available; otherwise the settings prompt is shown instead.
     */
    public void openScanner(String id_toko, String id_so_plan){
        locationTrack = new LocationTrack(this);

        if(locationTrack.canGetLocation()){
            double longitude = locationTrack.getLongitude();
            double latitude = locationTrack.getLatitude();

            Toast.makeText(getApplicationContext(),"Longitude:"+Double.toString(longitude)+"\nLatitude:"+Double.toString(latitude),Toast.LENGTH_SHORT).show();
            Intent myIntent = new Intent(SOTokoActivity.this, QRScannerActivity.class);
            myIntent.putExtra("Type","Plan Order");
            myIntent.putExtra("id_toko",id_toko);
            myIntent.putExtra("id_so_plan",id_so_plan);
            myIntent.putExtra("Lng",Double.toString(longitude));
            myIntent.putExtra("Lat",Double.toString(latitude));
            startActivityForResult(myIntent, 2);
        }else{
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            locationTrack.showSettingsAlert();
        }

    }

    /**
     * id_driver_mitra is overwritten only when the network check passes; a missing preference
     * gives an empty string, not null.
     */
    private void getData() {
        if (GetNetworkInfo.NetworkInfo(this)) {
            SharedPreferences sp = getSharedPreferences("UCLogin", Activity.MODE_PRIVATE);
            id_driver_mitra = sp.getString("id_driver_mitra", "");
        }
    }

    @Override
    public void onTaskComplete(String tipe, String result, ArrayList<ObjectSOToko> data) {
        // A visit result only shows a dialog saying whether it was saved; the list is not reloaded.
        if (tipe.equals("SO List Toko Visited")) {
            Log.d("Do","tipe "+tipe);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Daftar Aktivitas");
            alert.setMessage(result.equals("Success") ? "Toko berhasil dikunjungi" : "Toko gagal dikunjungi");
            alert.setCancelable(false);
            alert.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) { }
            });
            alert.create().show();

        }else {

            Log.d("Do", "Length array " + data.size());

            // Any result other than a visit replaces arrData with the received list and builds a
            // new adapter on it, and the empty label is visible only when zero entries arrive.
            if(data.size()<1){
                textEmpty.setVisibility(View.VISIBLE);
            }else{
                textEmpty.setVisibility(View.GONE);
            }
            arrData = data;
            mAdapter = new listSOTokoAdapter(this, R.layout.toko_item_list, arrData);
            listView.setAdapter(mAdapter);

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("Do","requestCode :"+requestCode);
        if (requestCode == 2) {
            // locationTrack was set by openScanner, which is the only place that starts request
            // code 2; it stops whether or not a code was scanned.
            locationTrack.stopListener();
            if(resultCode == Activity.RESULT_OK){
                // returnValue is only logged; the visit is built from the plan id and coordinates
                // that the scanner returns, with lng stored in the lang field, and its outcome
                // goes to onTaskComplete.
                String returnValue = intent.getStringExtra("result");
                String id_so_plan = intent.getStringExtra("id_so_plan");
                String lat = intent.getStringExtra("lat");
                String lng = intent.getStringExtra("lng");

                ObjectSOToko data = new ObjectSOToko();
                data.id_so_plan = id_so_plan;
                data.lat = lat;
                data.lang = lng;


                Log.d("Do","returnValue :"+returnValue);

                update_toko = new AsyncUpdateSOTokoVisited(SOTokoActivity.this, data, this);
                update_toko.execute("https://api.example/index.php/SaranOrder/visit_so");


            }
        }
    }//onActivityResult

    /**
     * Returns those of the wanted permissions that are not currently granted, in their original
     * order.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * Returns true on API 22 and below, where runtime permissions don't apply; on newer versions
     * it asks the system for the current grant state.
     */
    private boolean hasPermission(String permission) {
        if (canMakeSmores()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case ALL_PERMISSIONS_RESULT:
                // Each originally requested permission is checked again instead of reading
                // grantResults, and any that are still missing are added to permissionsRejected.
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                if (permissionsRejected.size() > 0) {


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Only the first rejected permission decides whether the rationale dialog
                        // appears. OK requests all rejected ones again under the same code, while
                        // Cancel, or no rationale, ends with no further action.
                        if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                            showMessageOKCancel("These permissions are mandatory for the application. Please allow access.",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]),
                                                        ALL_PERMISSIONS_RESULT);
                                            }
                                        }
                                    });
                            return;
                        }
                    }
                }

                break;
        }

    }
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(SOTokoActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
    /**
     * True from API 23 onward, the level that introduced runtime permissions.
     */
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }
}
