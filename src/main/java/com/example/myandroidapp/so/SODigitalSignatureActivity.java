/*
 * Shows a screen with three buttons that open sales-portal pages in WebActivity, and two of them
 * put the device's current coordinates in the URL. The driver id comes from the UCLogin
 * preferences. Latitude and longitude arrive as strings through onLocationChanged, because this
 * activity is its own LocationListener. Location updates are requested only from ShowWarning, so
 * the first tap on a coordinate-gated button shows the warning and starts listening, and a later
 * tap works once a fix has arrived. onDestroy unregisters the listener.
 */
package com.example.myandroidapp.so;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.R;
import com.example.myandroidapp.WebActivity;

public class SODigitalSignatureActivity extends Activity implements LocationListener {

    private ImageView imgBack;

    private String TAG = "MainActivity";
    private LocationManager locationManager;
    /**
     * Stays empty until the first location update arrives; both promo buttons treat an empty lat
     * as having no fix yet and show the warning instead.
     */
    private String lat ="";
    private String lng = "";
    private String id_driver_mitra;
    private Button btnDaftarToko,btnPromoBaru,btnPromoLama;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_signature);
        TextView titleNav = findViewById(R.id.titleNav);
        titleNav.setText("Digital Signature");

        btnPromoBaru = findViewById(R.id.btnPromoBaru);
        btnDaftarToko = findViewById(R.id.btnDaftarToko);
        btnPromoLama = findViewById(R.id.btnPromoLama);
        if(GetNetworkInfo.NetworkInfo((this))){
            // The id is read only when GetNetworkInfo reports a connection; otherwise the field
            // keeps its default null when the URLs below are built.
            SharedPreferences login = getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
            id_driver_mitra = login.getString("id_driver_mitra", "");
        }

        btnPromoBaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lat == "") {
                    ShowWarning();
                }else{
                    Intent intent = new Intent(SODigitalSignatureActivity.this, WebActivity.class);
                    // With id 42, lat -6.2 and lng 106.8, the URL ends in /isi-toko/42/-6.2/106.8.
                    intent.putExtra("url", "https://sales-portal.example/isi-toko/"+id_driver_mitra+"/"+lat+"/"+lng);
                    startActivity(intent);
                }

            }
        });
        btnDaftarToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SODigitalSignatureActivity.this, WebActivity.class);
                // This page needs no coordinates, so the button skips the location check and opens
                // the list for the driver id alone.
                intent.putExtra("url", "https://sales-portal.example/list-mitra/"+id_driver_mitra);
                startActivity(intent);
            }
        });
        btnPromoLama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(lat == "") {
                    ShowWarning();
                }else{
                    Intent intent = new Intent(SODigitalSignatureActivity.this, WebActivity.class);
                    // Built the same way as the new-promo URL but on the isi-toko-lama path, so it
                    // is gated on the same empty-lat check.
                    intent.putExtra("url", "https://sales-portal.example/isi-toko-lama/"+id_driver_mitra+"/"+lat+"/"+lng);
                    startActivity(intent);
                }
            }
        });

        imgBack = findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Only asks for the permission. Listening starts later in getLocation, which catches the
        // SecurityException raised if the permission was refused.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                1);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    void getLocation() {
        try {
            getApplicationContext();
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Asks the network provider for updates at most every 5000 ms and only after a move of
            // 5 metres. Without the permission the call throws, and lat stays empty.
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
        // Double.toString turns -6.2 into "-6.2", and these strings go straight into the URL
        // paths.
        lat = Double.toString(location.getLatitude());
        lng = Double.toString(location.getLongitude());
        Log.d("Location didapat : ",lat + "," +lng);
    }

    @Override
    public void onProviderDisabled(String s) {
        // The toast only informs the user; the stored coordinates are not cleared.
        Toast.makeText(this, "Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }
    private void ShowWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Digital Signature");
        builder.setMessage("Lokasi belum didapat");
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
        // Starts location updates after the dialog is shown, so a later tap on the same button can
        // pass the check.
        getLocation();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationManager is null if getLocation never ran, that is, if the warning was never
        // shown.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
