/*
 * Lists the SO guides fetched from the server and opens a guide's link when its row is tapped.
 * onCreate sets up the screen and, if a network is present, starts AsyncGetPanduan with the stored
 * driver id. onTaskComplete builds the adapter and the click listener from the same data list, so
 * a row's position indexes its guide directly.
 */
package com.example.myandroidapp.so;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetPanduan;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectPanduan;
import com.example.myandroidapp.R;

import java.util.ArrayList;

/**
 * The guides for SO staff; a guide opens its link.
 */
public class SOPanduanActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectPanduan>> {

    private ListView listView;
    private TextView textEmpty;
    private ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_panduan);

        TextView titleNav = (TextView) findViewById(R.id.titleNav);
        titleNav.setText("Panduan");
        listView = (ListView) findViewById(R.id.listView);
        textEmpty = (TextView) findViewById(R.id.listEmpty);
        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a network no request is made, and the list and its empty label stay as the
        // layout defines them.
        if (GetNetworkInfo.NetworkInfo(this)) {
            new AsyncGetPanduan(this, getSharedPreferences("UCLogin", MODE_PRIVATE).getString("id_driver_mitra", ""), this)
                    .execute("https://api.example/index.php/SaranOrder/panduan");
        }
    }

    @Override
    public void onTaskComplete(String tipe, String result, final ArrayList<ObjectPanduan> data) {
        // Any result other than "Success" shows the empty label and leaves any earlier adapter in
        // place.
        if (!result.equals("Success")) {
            textEmpty.setVisibility(View.VISIBLE);
            return;
        }
        textEmpty.setVisibility(data.size() < 1 ? View.VISIBLE : View.GONE);
        // ArrayAdapter fills R.id.judul with each item's toString text. getView then overwrites
        // that text with the judul field.
        listView.setAdapter(new ArrayAdapter<ObjectPanduan>(this, R.layout.panduan_item_list, R.id.judul, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.judul)).setText(data.get(position).judul);
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The link is parsed as given and handed to whichever app handles ACTION_VIEW for
                // it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.get(position).link)));
            }
        });
    }
}
