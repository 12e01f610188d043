/*
 * Shows the SO's product returns and lets a row be deleted after a confirmation dialog. getData
 * fetches the list on every onStart, so the list reloads after coming back from the add screen. It
 * also reloads on pull-to-refresh. One onTaskComplete serves both the list load and the delete and
 * tells them apart by the tipe string. A successful delete calls getData again, so the deleted row
 * disappears only when the new list arrives.
 */
package com.example.myandroidapp.so;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myandroidapp.Adapter.listReturnProdukStockAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncDeleteProdukReturn;
import com.example.myandroidapp.Asynct.AsyncReturnProduk;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectReturnProduk;
import com.example.myandroidapp.R;

import java.util.ArrayList;

/**
 * The products the SO has returned to the company; a return is added in SOReturnProdukAddActivity
 * and deleted from its row.
 */
public class SOPengembalianProdukActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectReturnProduk>> {

    private ListView listView;
    private TextView textEmpty;
    private ImageView imgBack;
    private Button btnTambah;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_return_produk);

        TextView titleNav = (TextView) findViewById(R.id.titleNav);
        titleNav.setText("Kembalikan Produk");
        listView = (ListView) findViewById(R.id.listView);
        textEmpty = (TextView) findViewById(R.id.listEmpty);
        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnTambah = (Button) findViewById(R.id.btnTambah);
        btnTambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is read back from the add screen; the reload in onStart shows a newly
                // added return.
                startActivity(new Intent(SOPengembalianProdukActivity.this, SOReturnProdukAddActivity.class));
            }
        });
        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching here rather than in onCreate means every return to this screen refetches.
        getData();
    }

    private void getData() {
        if (GetNetworkInfo.NetworkInfo(this)) {
            // Without a network nothing is fetched, and the current list stays as it is.
            new AsyncReturnProduk(this, getSharedPreferences("UCLogin", MODE_PRIVATE).getString("id_driver_mitra", ""), this)
                    .execute("https://api.sample.example/index.php/SaranOrder/returnproduk");
        }
    }

    /**
     * Sends the row's return id together with its sender, receiver, company product and stock
     * values taken from o. Nothing is removed from the list locally.
     */
    public void deleteData(final ObjectReturnProduk o) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Hapus Produk");
        builder.setMessage("Apakah anda yakin?");
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The network is checked when Ya is tapped. Offline, no request is sent, and the
                // dialog still closes.
                if (GetNetworkInfo.NetworkInfo(SOPengembalianProdukActivity.this)) {
                    new AsyncDeleteProdukReturn(SOPengembalianProdukActivity.this, o.id_pengembalian_produk, o.id_pengirim,
                            o.id_penerima, o.id_produk_perusahaan, o.stok, SOPengembalianProdukActivity.this)
                            .execute("https://api.sample.example/index.php/SaranOrder/delete_returnproduk");
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onTaskComplete(String tipe, String result, ArrayList<ObjectReturnProduk> data) {
        // The delete task reports with tipe "Hapus Produk Return"; every other tipe is handled as
        // the list load.
        if (tipe.equals("Hapus Produk Return")) {
            if (result.equals("Success")) {
                getData();
            } else {
                // A failed delete shows the result text as a toast and keeps the list unchanged.
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (result.equals("Success")) {
                textEmpty.setVisibility(data.size() < 1 ? View.VISIBLE : View.GONE);
                listView.setAdapter(new listReturnProdukStockAdapter(this, R.layout.produk_item_return_stok, data));
            } else {
                textEmpty.setVisibility(View.VISIBLE);
                // On a failed load the adapter is replaced with an empty list, so rows from an
                // earlier load are not left on screen.
                listView.setAdapter(new listReturnProdukStockAdapter(this, R.layout.produk_item_return_stok,
                        new ArrayList<ObjectReturnProduk>()));
            }
        }
    }
}
