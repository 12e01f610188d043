package com.example.myandroidapp;

import com.example.myandroidapp.Asynct.AsyncGetPlan;

/**
 * The stores not visited yet on a map.
 */
public class MapsNotVisitedActivity extends MapsActivity {

    @Override
    protected void getData(String id_driver_mitra) {
        new AsyncGetPlan(this, id_driver_mitra, this).execute("https://api.example/index.php/Riwayat/notvisited");
    }
}
