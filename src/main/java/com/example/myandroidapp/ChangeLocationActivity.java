/*
 * Lets the signed-in driver set an address and coordinates. The fields start from the UCLogin
 * preferences and can be filled from LocationPickerActivity. On submit they are checked for
 * emptiness and sent through AsyncRegisterDriver. The outcome returns through onTaskComplete,
 * which on success writes the same three values back to the preferences and closes the screen, so
 * the next opening shows them.
 */
package com.example.myandroidapp;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncRegisterDriver;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectBidangMinat;
import com.example.myandroidapp.Object.ObjectSignUp;

import java.util.ArrayList;

/**
 * The interface's type argument fixes the list type that onTaskComplete receives; this screen does
 * not read that list.
 */
public class ChangeLocationActivity extends AppCompatActivity
        implements AsynTaskCompleteWithObject<ArrayList<ObjectBidangMinat>> {

    private Button pickLocation;
    final static int REQUEST_LOCATION_PICKER = 1;
    private EditText lblLat,lblLng;
    private EditText lblAddrs;
    /**
     * Holds the most recently started request; each submit click that passes the checks creates a
     * new task.
     */
    private AsyncRegisterDriver task_action;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();
        // The layout supplies its own title bar (titleNav, btnBack), so the action bar is hidden.
        actionBar.hide();

        setContentView(R.layout.activity_editlocation);

        TextView title = (TextView)findViewById(R.id.titleNav);
        title.setText("Location");


        // The key is stored in the static MapUtility.apiKey field before the pick button can be
        // pressed, so it is in place when the picker opens.
        MapUtility.apiKey = getResources().getString(R.string.google_api_key);

        pickLocation = (Button) findViewById(R.id.location);
        pickLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangeLocationActivity.this, LocationPickerActivity.class);
                // The picker's answer comes back to onActivityResult under ADDRESS_PICKER_REQUEST
                // (11), a different code from the permission request code 1.
                startActivityForResult(intent, ADDRESS_PICKER_REQUEST);
            }
        });

        lblLat = (EditText) findViewById(R.id.lat);
        lblLng = (EditText) findViewById(R.id.lng);
        lblAddrs = (EditText) findViewById(R.id.addrs);

        final Button btnEdit = (Button) findViewById(R.id.btnSubmit);

        btnEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SharedPreferences sharePref = getSharedPreferences("UCLogin", MODE_PRIVATE);

                // The id is read at click time; a missing key gives "" and the request is still
                // sent with it.
                String id = sharePref.getString("id_driver_mitra", "");

                // Checks run in the order address, latitude, longitude; the first empty field
                // shows its toast and ends the click, so at most one message appears. Only the
                // exact empty string is rejected, so blanks or non-numeric text pass.
                if(lblAddrs.getText().toString().equals("")){
                    Toast.makeText(ChangeLocationActivity.this, "Alamat belum di isi", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(lblLat.getText().toString().equals("")){
                    Toast.makeText(ChangeLocationActivity.this, "Latitude belum di isi", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(lblLng.getText().toString().equals("")){
                    Toast.makeText(ChangeLocationActivity.this, "Longitude belum di isi", Toast.LENGTH_SHORT).show();
                    return;
                }

                // ObjectSignUp serves as the request body with only these four fields set; the
                // coordinates go as text exactly as they stand in the fields.
                ObjectSignUp objSignUp = new ObjectSignUp();

                objSignUp.alamat = lblAddrs.getText().toString();
                objSignUp.lat = lblLat.getText().toString();
                objSignUp.lang = lblLng.getText().toString();
                objSignUp.id_driver_mitra = id;

                Log.d("Do", "SignUp clicked");
                // When GetNetworkInfo.NetworkInfo returns false, the click does nothing more and
                // shows no message.
                if (GetNetworkInfo.NetworkInfo(ChangeLocationActivity.this)) {
                    // This activity is passed twice: as context and as the listener whose
                    // onTaskComplete receives the outcome.
                    task_action = new AsyncRegisterDriver(ChangeLocationActivity.this, objSignUp, ChangeLocationActivity.this);
                    task_action.execute("https://api.backend.example/index.php/Login/editlocation");
                }
            }
        });

        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Prefills from the keys that onTaskComplete writes; a missing key gives the default null.
        SharedPreferences sharePref = getSharedPreferences("UCLogin", MODE_PRIVATE);
        lblAddrs.setText(sharePref.getString("alamat", null));
        lblLat.setText(sharePref.getString("lat",null));
        lblLng.setText(sharePref.getString("lang", null));

        // Location permission is asked on every creation; this class does not read the answer.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_LOCATION_PICKER);
    }

    private static final int ADDRESS_PICKER_REQUEST = 11;
    private String TAG = "MainActivity";
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode : " + requestCode);
        // Only the picker's request code is handled; any other code falls through the switch
        // untouched.
        switch (requestCode) {
            case ADDRESS_PICKER_REQUEST:
                Log.d(TAG, "Masuk  ");
                try {
                    // A null intent or a missing "address" extra leaves all three fields as they
                    // were. The coordinates are read from "lat" and "long", each defaulting to 0.0
                    // when absent.
                    if (data != null && data.getStringExtra("address") != null) {
                        String address = data.getStringExtra("address");
                        double selectedLatitude = data.getDoubleExtra("lat", 0.0);
                        double selectedLongitude = data.getDoubleExtra("long", 0.0);

                        // String.valueOf gives Java's double text, so -6.2 becomes "-6.2" and a
                        // missing extra becomes "0.0".
                        String lat = String.valueOf(selectedLatitude);
                        String lng = String.valueOf(selectedLongitude);

                        lblLat.setText(lat);
                        lblLng.setText(lng);
                        lblAddrs.setText(address);

                        Log.d(TAG, "Masuk  " + address);
                    }
                } catch (Exception e) {
                    // An exception while reading extras is only printed; fields already set before
                    // it keep their new values.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onTaskComplete(String task, String status, ArrayList<ObjectBidangMinat> objBid) {
        // The status must equal "Success" exactly; any other status string becomes the toast text
        // and the screen stays open.
        if (status.equals("Success")) {
            Toast.makeText(getApplicationContext(), "Location berhasil disimpan", Toast.LENGTH_LONG).show();

            SharedPreferences sharePref = getSharedPreferences("UCLogin", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharePref.edit();

            // These are the field contents read now, not the values that were sent; they match
            // unless a field was edited while the request ran.
            editor.putString("alamat", lblAddrs.getText().toString());
            editor.putString("lat", lblLat.getText().toString());
            editor.putString("lang", lblLng.getText().toString());
            // commit writes synchronously, so the preferences are stored before finish() and the
            // next onCreate reads the new values.
            editor.commit();

            finish();
        } else {
            Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();
        }
    }

}
