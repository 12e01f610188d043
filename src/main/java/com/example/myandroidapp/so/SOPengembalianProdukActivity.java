package com.example.myandroidapp.so;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_return_produk);

        ((TextView) findViewById(R.id.titleNav)).setText("Kembalikan Produk");
        listView = findViewById(R.id.listView);
        textEmpty = findViewById(R.id.listEmpty);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnTambah).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SOPengembalianProdukActivity.this, SOReturnProdukAddActivity.class));
            }
        });
        final SwipeRefreshLayout pullToRefresh = findViewById(R.id.pullToRefresh);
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
        getData();
    }

    private void getData() {
        if (GetNetworkInfo.NetworkInfo(this)) {
            new AsyncReturnProduk(this, getSharedPreferences("UCLogin", 0).getString("id_driver_mitra", ""), this)
                    .execute("https://api.sample.example/index.php/SaranOrder/returnproduk");
        }
    }

    public void deleteData(final ObjectReturnProduk o) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Hapus Produk");
        builder.setMessage("Apakah anda yakin?");
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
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
        if (tipe.equals("Hapus Produk Return")) {
            if (result.equals("Success")) {
                getData();
            } else {
                Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            }
        } else {
            boolean empty = !result.equals("Success") || data == null || data.size() < 1;
            textEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
            listView.setAdapter(new listReturnProdukStockAdapter(this, R.layout.produk_item_return_stok,
                    empty ? new ArrayList<ObjectReturnProduk>() : data));
        }
    }
}
