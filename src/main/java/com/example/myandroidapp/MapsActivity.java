/*
 * Map readiness and the store download can finish in either order. Both onMapReady and
 * onTaskComplete therefore store their result and call showMarkers, which draws nothing until the
 * map exists and redraws the whole set each time. The driver id is read from the "UCLogin"
 * preferences. getData is the hook a subclass overrides to fetch from another endpoint while
 * keeping the same marker handling. Without a network no request is made and the map shows no
 * pins.
 */
package com.example.myandroidapp;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetToko;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectToko;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Today's stores on a map; visited ones get their own pin.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback, AsynTaskCompleteWithObject<ArrayList<ObjectToko>> {

    /**
     * Stays null until onMapReady, and showMarkers checks it for that reason.
     */
    private GoogleMap mMap;
    /**
     * Starts empty so that showMarkers can run safely before any data has arrived.
     */
    private ArrayList<ObjectToko> arrData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        if (GetNetworkInfo.NetworkInfo(this)) {
            // A missing id is sent as an empty string.
            getData(getSharedPreferences("UCLogin", MODE_PRIVATE).getString("id_driver_mitra", ""));
        }
    }

    protected void getData(String id_driver_mitra) {
        new AsyncGetToko(this, id_driver_mitra, this).execute("https://api.example/index.php/Toko/byplot");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        showMarkers();
    }

    @Override
    public void onTaskComplete(String action, String message, ArrayList<ObjectToko> data) {
        // Replaces the list wholesale, so the redraw reflects only the latest response.
        arrData = data;
        showMarkers();
    }

    /**
     * Runs when both the map and the stores are there, whichever comes last.
     */
    private void showMarkers() {
        if (mMap == null) {
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate pins.
        mMap.clear();
        LatLng last = null;
        for (ObjectToko toko : arrData) {
            last = addMarker(mMap, toko.latitude, toko.longitude, toko.nama_toko, toko.alamat_ktp,
                    toko.isVisited == 1 ? R.drawable.pin_visited : R.drawable.pin_unvisit);
        }
        // Centres on the last store in the list at zoom 12; with no stores, last stays null and
        // the camera does not move.
        moveTo(mMap, last);
    }

    /**
     * Adds a store's pin and gives its position.
     */
    public static LatLng addMarker(GoogleMap map, String latitude, String longitude, String title, String snippet, int icon) {
        // Coordinates arrive as strings, so a null or non-numeric value makes parseDouble throw.
        LatLng position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        map.addMarker(new MarkerOptions().position(position).title(title).snippet(snippet)
                .icon(BitmapDescriptorFactory.fromResource(icon)));
        return position;
    }

    public static void moveTo(GoogleMap map, LatLng position) {
        if (position != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12));
        }
    }
}
