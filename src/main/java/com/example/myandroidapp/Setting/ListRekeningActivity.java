/*
 * onResume loads the driver's accounts from the backend, and listRekeningAdapter renders them. The
 * public deleteRekeningByID sends a delete for one account. Both requests report to
 * onTaskComplete, which rebuilds the list and toggles the empty-state text. The driver id is read
 * from UCLogin once in onCreate and sent with every request.
 */
package com.example.myandroidapp.Setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.myandroidapp.Adapter.listRekeningAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncDeleteRekening;
import com.example.myandroidapp.Asynct.AsyncGetRekening;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectRekening;
import com.example.myandroidapp.R;

import java.util.ArrayList;

/**
 * The driver's bank accounts. A row opens RekeningActivity to edit it, its delete icon removes it,
 * the plus button adds one.
 */
public class ListRekeningActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectRekening>> {

    private ListView listView;
    private TextView textEmpty;
    private ImageView imgBack;
    private Button btnPlus;
    private String id_driver_mitra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_rekening);

        TextView titleNav = (TextView) findViewById(R.id.titleNav);
        titleNav.setText(R.string.HeaderListRekening);
        listView = (ListView) findViewById(R.id.listView);
        textEmpty = (TextView) findViewById(R.id.listEmpty);
        // Read once here and reused by both the load and the delete request. The fallback default
        // is sent when no id is stored.
        id_driver_mitra = getSharedPreferences("UCLogin", MODE_PRIVATE).getString("id_driver_mitra", "");

        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnPlus = (Button) findViewById(R.id.btnPlus);
        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra is passed, so RekeningActivity opens in add mode. onResume then reloads
                // the list when the user comes back.
                Intent intent = new Intent(ListRekeningActivity.this, RekeningActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads on every return, so added and edited accounts show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Without a connection nothing is requested, and the list shown before stays as it was,
        // with no message.
        if (GetNetworkInfo.NetworkInfo(this)) {
            new AsyncGetRekening(this, id_driver_mitra, this).execute("https://api.example/index.php/Rekening");
        }
    }

    /**
     * The account is named by id_akun_bank together with the driver id. Nothing here asks the user
     * to confirm before the request goes out.
     */
    public void deleteRekeningByID(String id_akun_bank) {
        if (GetNetworkInfo.NetworkInfo(this)) {
            new AsyncDeleteRekening(this, id_driver_mitra, id_akun_bank, this).execute("https://api.example/index.php/Rekening/delete");
        }
    }

    /**
     * Both the list and the delete answer with the driver's accounts.
     */
    @Override
    public void onTaskComplete(String tag, String result, ArrayList<ObjectRekening> list) {
        // The empty text shows only for zero accounts. list must not be null here, because size()
        // is called on it.
        textEmpty.setVisibility(list.size() < 1 ? View.VISIBLE : View.GONE);
        // A new adapter is built from the returned accounts each time, so the whole list is
        // replaced rather than patched.
        listView.setAdapter(new listRekeningAdapter(this, R.layout.rekening_item_list, list));
    }
}
