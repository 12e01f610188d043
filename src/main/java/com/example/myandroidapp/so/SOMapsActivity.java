/*
 * Shows the driver's SO stores as markers on a Google map. onCreate asks for the map
 * asynchronously and, when a network is present, starts AsyncGetSOToko with the driver id stored
 * in "UCLogin". The map and the store list can arrive in either order. Both onMapReady and
 * onTaskComplete call showMarkers, which draws only once mMap is set, so the markers appear after
 * whichever of the two comes last. The camera then moves to the last store drawn.
 */
package com.example.myandroidapp.so;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetSOToko;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.MapsActivity;
import com.example.myandroidapp.Object.ObjectSOToko;
import com.example.myandroidapp.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

/**
 * The SO coverage area: today's SO stores on a map, pinned as the SO store list marks them.
 */
public class SOMapsActivity extends FragmentActivity implements OnMapReadyCallback, AsynTaskCompleteWithObject<ArrayList<ObjectSOToko>> {

    /**
     * Null until onMapReady runs; showMarkers does nothing while it is null.
     */
    private GoogleMap mMap;
    /**
     * Starts empty so that showMarkers can run before the stores arrive. Each task result replaces
     * the whole list.
     */
    private ArrayList<ObjectSOToko> arrData = new ArrayList<>();
    private TextView titleNav;
    private ImageView btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_so);
        titleNav = (TextView) findViewById(R.id.titleNav);
        titleNav.setText(R.string.HeaderArea);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        if (GetNetworkInfo.NetworkInfo(this)) {
            // An empty driver id is sent when no login is stored. Without a network nothing is
            // fetched, and the map keeps no markers.
            new AsyncGetSOToko(this, getSharedPreferences("UCLogin", MODE_PRIVATE).getString("id_driver_mitra", ""), this)
                    .execute("https://api.example/index.php/SaranOrder/byplot");
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default window frame, so only the inner view comes from
                // getInfoContents.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // The two lines show the marker's title and snippet, which showMarkers sets to
                // nama_toko and alamat_ktp.
                View view = getLayoutInflater().inflate(R.layout.info_window_layout, null);
                ((TextView) view.findViewById(R.id.firstLine)).setText(marker.getTitle());
                ((TextView) view.findViewById(R.id.secondLine)).setText(marker.getSnippet());
                return view;
            }
        });
        showMarkers();
    }

    @Override
    public void onTaskComplete(String tipe, String result, ArrayList<ObjectSOToko> data) {
        arrData = data;
        showMarkers();
    }

    private void showMarkers() {
        if (mMap == null) {
            return;
        }
        // Clearing first keeps a second call, such as the task result after the map is ready, from
        // stacking duplicate markers.
        mMap.clear();
        LatLng last = null;
        // isVisited 1 picks so_pin_off and any other value picks so_pin, before the
        // status_kunjungan check below can override it.
        for (ObjectSOToko toko : arrData) {
            // The pins of listSOTokoAdapter: a reported store is green whatever isVisited is.
            int pin = toko.isVisited == 1 ? R.drawable.so_pin_off : R.drawable.so_pin;
            if (toko.status_kunjungan == 1) {
                pin = R.drawable.so_pin_green;
            }
            last = MapsActivity.addMarker(mMap, toko.latitude, toko.longitude, toko.nama_toko, toko.alamat_ktp, pin);
        }
        // With an empty store list, last is still null when it is passed to moveTo.
        MapsActivity.moveTo(mMap, last);
    }
}
