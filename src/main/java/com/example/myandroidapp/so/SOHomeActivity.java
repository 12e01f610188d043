/*
 * Acts as the sales-order home menu: each image button starts another activity, and the
 * store-check button also needs a location fix first. On every start the activity rereads the
 * driver id from the UCLogin preferences, calls getData and registers itself for network location
 * updates, so onLocationChanged fills lat and lng while the screen is visible. The store-check
 * button passes the coordinates to QRScannerActivity, while the product scan passes the driver id
 * and waits for a result under request code 2. Location updates are removed in onDestroy.
 */
package com.example.myandroidapp.so;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetSaranOrder;
import com.example.myandroidapp.MitraProductScannedActivity;
import com.example.myandroidapp.Object.ObjectSaranOrder;
import com.example.myandroidapp.QRScannerActivity;
import com.example.myandroidapp.R;

import java.util.ArrayList;

public class SOHomeActivity extends Activity implements LocationListener,
        AsynTaskCompleteWithObject<ArrayList<ObjectSaranOrder>> {

    private ImageButton btnSONew;
    private ImageButton btnSOObjectif;
    private ImageButton btnSOCakupanArea;
    private ImageButton btnDaftarPekerjaan;
    private ImageButton btnDigitalSignature;
    private ImageButton btnTotalPenjualan;
    private ImageButton btnScanProductQR;
    private ImageButton btnHistoryProductQR;
    private ImageButton btnReturnProduct;
    private ImageButton btnCheckToko;
    private ImageButton btnClearance;
    private ImageButton btnPanduan;

    private AppCompatTextView CountSOHit;
    private AppCompatTextView CountSOMiss;
    private AppCompatTextView CountKunjunganHit;
    private AppCompatTextView CountKunjunganMiss;

    private AsyncGetSaranOrder task_saran;
    private ImageView imgBack;
    private ArrayList<ObjectSaranOrder> arrData;

    private String TAG = "MainActivity";
    private LocationManager locationManager;
    /**
     * An empty string means no fix yet; the store-check handler tests this with equals.
     */
    private String lat ="";
    private String lng = "";
    /**
     * The id is reloaded in onStart rather than onCreate, so a value saved while this activity was
     * stopped is picked up on return.
     */
    private String id_driver_mitra;
    private ArrayAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_so);


        // The font is loaded once from resources and applied to the four counter views further
        // down.
        final Typeface font1 = ResourcesCompat.getFont(getApplicationContext(), R.font.notosans_medium);

        TextView titleNav = findViewById(R.id.titleNav);
        titleNav.setText("Saran Order");

        btnSONew = findViewById(R.id.btnSONew);
        btnSONew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SOHomeActivity.this, SaranOrderActivity.class);
                startActivity(intent);
            }
        });
        btnSOObjectif = findViewById(R.id.btnSOObjectif);
        btnSOObjectif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SOHomeActivity.this, SOPlanActivity.class);
                startActivity(intent);
            }
        });
        btnSOCakupanArea = findViewById(R.id.btnCakupanArea);
        btnSOCakupanArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SOHomeActivity.this, SOMapsActivity.class);
                startActivity(intent);
            }
        });
        btnDaftarPekerjaan = findViewById(R.id.btnDaftarPekerjaan);
        btnDaftarPekerjaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SOHomeActivity.this, SOTokoActivity.class);
                startActivity(intent);
            }
        });
        // This button opens SOProdukStokActivity.
        btnDigitalSignature = findViewById(R.id.btnDigitalSignature);
        btnDigitalSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SOHomeActivity.this, SOProdukStokActivity.class);
                startActivity(intent);
            }
        });
        btnTotalPenjualan = findViewById(R.id.btnTotalPenjualan);
        btnTotalPenjualan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SOHomeActivity.this, SOTotalPenjualanActivity.class);
                startActivity(intent);
            }
        });

        btnCheckToko =findViewById(R.id.btnCheckToko);
       btnCheckToko.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Until onLocationChanged has run, lat is empty and the scanner is not opened; the
               // warning path also calls getLocation again.
               if(lat.equals("")) {
                   ShowWarning();
               }else{
                   Intent intent = new Intent(SOHomeActivity.this, QRScannerActivity.class);
                   // Sends the type label "Cek Toko" with the coordinates as strings, for example
                   // Lat "-6.2" and Lng "106.8".
                   intent.putExtra("Type","Cek Toko");
                   intent.putExtra("Lat",lat);
                   intent.putExtra("Lng",lng);
                   startActivity(intent);
               }
           }
       });

        btnReturnProduct = findViewById(R.id.btnPengembalianProduk);
        btnReturnProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SOHomeActivity.this, SOPengembalianProdukActivity.class);
                startActivity(intent);
            }
        });
        btnScanProductQR = findViewById(R.id.btnScanProduct);
        btnScanProductQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent = new Intent(SOHomeActivity.this, QRScannerActivity.class);
               intent.putExtra("Type","Mitra Scan");
               intent.putExtra("id_user",id_driver_mitra);
               // Unlike the other buttons, this one starts its activity for a result, under
               // request code 2, and it does not wait for a location fix.
               startActivityForResult(intent,2);
            }
        });

        btnHistoryProductQR = findViewById(R.id.btnHistoryQR);
        btnHistoryProductQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent intent = new Intent(SOHomeActivity.this, MitraProductScannedActivity.class);
              startActivity(intent);
            }
        });

        btnClearance = findViewById(R.id.btnClearance);
        btnClearance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SOHomeActivity.this, SOClearanceActivity.class);
                startActivity(intent);
            }
        });

        btnPanduan = findViewById(R.id.btnPanduan);
        btnPanduan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SOHomeActivity.this, SOPanduanActivity.class);
                startActivity(intent);
            }
        });
        CountSOHit = findViewById(R.id.CountSOHit);
        CountSOMiss = findViewById(R.id.CountSOMissed);
        CountKunjunganHit= findViewById(R.id.CountKunjunganHit);
        CountKunjunganMiss = findViewById(R.id.CountKunjunganMiss);

        // The two hit counters and the two miss counters all share the font loaded at the top of
        // onCreate.
        CountSOHit.setTypeface(font1);
        CountSOMiss.setTypeface(font1);
        CountKunjunganHit.setTypeface(font1);
        CountKunjunganMiss.setTypeface(font1);

        imgBack = findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // -1 is PackageManager.PERMISSION_DENIED, so the request is made only when fine location
        // is not yet granted; request code 1 tags the reply.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == -1){
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every return to the screen, so the driver id and location listening are
        // refreshed each time the activity becomes visible.
        SharedPreferences login = getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
        id_driver_mitra = login.getString("id_driver_mitra", "");
        getData();
        getLocation();
    }



    void getLocation() {
        try {
            getApplicationContext();
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Asks the network provider for a fix at most every 5000 ms and after a move of 5
            // metres. If the permission was refused, the SecurityException is caught and lat stays
            // empty.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                    5000,
                    5, this);
        }
        catch(SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update overwrites both strings, so the store-check button sends the most recent
        // fix.
        lat = Double.toString(location.getLatitude());
        lng = Double.toString(location.getLongitude());
        Log.d("Location didapat : ",lat + "," +lng);
    }

    @Override
    public void onProviderDisabled(String s) {
        // The toast only informs the user; lat and lng keep their last values.
        Toast.makeText(this, "Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTaskComplete(String result_code, String result_msg, ArrayList<ObjectSaranOrder> data) {

    }
    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }
    private void ShowWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Saran Order");
        builder.setMessage("Lokasi belum didapat");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
        // Registers for updates again so that a later tap can find a fix.
        getLocation();

    }

    private void getData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where getLocation never ran. Otherwise this stops the
        // updates registered by onStart or ShowWarning.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
