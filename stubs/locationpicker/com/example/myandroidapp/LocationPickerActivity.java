// Stand-in for the third-party map place-picker library, which no registry here serves. It draws
// no map: the user types the place's address and coordinates, and "select" returns them as the
// picker does, RESULT_OK with "address" (String), "lat" and "long" (double).
package com.example.myandroidapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class LocationPickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_picker);

        final EditText address = findViewById(R.id.addressline1);
        final EditText lat = findViewById(R.id.lat);
        final EditText lng = findViewById(R.id.lng);
        findViewById(R.id.fab_select_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent data = new Intent();
                    data.putExtra("address", address.getText().toString());
                    data.putExtra("lat", Double.parseDouble(lat.getText().toString()));
                    data.putExtra("long", Double.parseDouble(lng.getText().toString()));
                    setResult(RESULT_OK, data);
                    finish();
                } catch (NumberFormatException e) {
                    Toast.makeText(LocationPickerActivity.this, "Koordinat tidak valid", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
