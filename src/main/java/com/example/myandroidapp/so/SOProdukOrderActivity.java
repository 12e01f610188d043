/*
 * Shows the products ordered for one ObjectSOToko passed in the intent, together with its
 * nama_toko, alamat_ktp, a photo and the order total. onStart reads the extra, fills the header,
 * starts DownLoadImageTask for the photo and AsyncGetSOProdukOrder for the list, so the list is
 * fetched again each time the screen becomes visible. deleteData asks for confirmation and runs
 * AsyncDeleteProdukSO, whose "Hapus Produk" completion calls getData when successful. Every other
 * completion goes to the list branch of onTaskComplete, which sums harga times jumlah into the
 * total label.
 */
package com.example.myandroidapp.so;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myandroidapp.Adapter.listSOProdukOrderAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncDeleteProdukSO;
import com.example.myandroidapp.Asynct.AsyncGetSOProdukOrder;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectProdukOrder;
import com.example.myandroidapp.Object.ObjectSOToko;
import com.example.myandroidapp.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class SOProdukOrderActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectProdukOrder>> {
    private TextView textEmpty, textNamaToko, textAlamatToko, textTotal;
    private ImageView imgToko, imgBack;
    private ListView listView;
    private Button btnReject;
    private String TAG = "MainActivity";
    private ArrayList<ObjectProdukOrder> arrData;
    private AsyncGetSOProdukOrder task_produk;
    private ArrayAdapter mAdapter;
    private String id_driver_mitra;
    /**
     * Set in onStart from the intent; getData and btnReject both read it, so they need it
     * non-null.
     */
    private ObjectSOToko saran_order;
    private AsyncDeleteProdukSO task_delete_produk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_saran_produk);
        TextView title_top = (TextView)findViewById(R.id.titleNav);
        title_top.setText("Daftar Produk");

        textEmpty = (TextView)findViewById(R.id.listEmpty);
        listView = (ListView)findViewById(R.id.listView);
        textNamaToko = (TextView)findViewById(R.id.tokoNama);
        textAlamatToko = (TextView)findViewById(R.id.tokoAlamat);
        textTotal = (TextView)findViewById(R.id.lblTotal);
        imgToko = (ImageView)findViewById(R.id.imgToko);
        btnReject = (Button)findViewById(R.id.btnReject);
        btnReject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens SOTambahProdukOrderActivity with the same saran_order; because onStart
                // reloads, the list is fetched again on return.
                Intent saranProduk = new Intent(SOProdukOrderActivity.this, SOTambahProdukOrderActivity.class);
                saranProduk.putExtra("ObjectSOToko", saran_order);
                startActivity(saranProduk);
            }
        });

        arrData = new ArrayList<ObjectProdukOrder>();
        mAdapter = new listSOProdukOrderAdapter(SOProdukOrderActivity.this, R.layout.saran_produk_item_list, arrData);
        listView.setAdapter(mAdapter);
        imgBack = findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final SwipeRefreshLayout pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses saran_order.id_so_plan from the last onStart; the indicator is hidden at
                // once because execute does not wait for the result.
                getData();
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences login_pref = getSharedPreferences("UCLogin", MODE_PRIVATE);
        // Falls back to an empty string when no id_driver_mitra was stored; deleteData sends this
        // value.
        id_driver_mitra = login_pref.getString("id_driver_mitra", "");
        // Without extras nothing is shown, no request is made and saran_order keeps its earlier
        // value.
        if (getIntent().getExtras() != null) {
            // The extra must be an ObjectSOToko serialized under this key, or the cast fails.
            saran_order = (ObjectSOToko) getIntent().getSerializableExtra("ObjectSOToko");
            textNamaToko.setText(saran_order.nama_toko);
            textAlamatToko.setText(saran_order.alamat_ktp);
            // btm 0 means the photo is set only when the download succeeds, so a failed load keeps
            // the layout's image.
            new DownLoadImageTask(imgToko,0).execute("https://api.example/photos/" + saran_order.foto_lokasi);
            if(GetNetworkInfo.NetworkInfo(this)) {
                task_produk = new AsyncGetSOProdukOrder(this, saran_order.id_so_plan, this);
                task_produk.execute("https://api.example/index.php/SaranOrder/sodaftarproduk");
            }
        }
    }

    private void getData(){
        if(GetNetworkInfo.NetworkInfo(this)) {
            task_produk = new AsyncGetSOProdukOrder(this, saran_order.id_so_plan, this);
            task_produk.execute("https://api.example/index.php/SaranOrder/sodaftarproduk");
        }
    }

    /**
     * Public entry point for removing one row; nothing is sent unless the user confirms and a
     * connection is available.
     */
    public void deleteData(ObjectProdukOrder produkOrder){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Hapus Produk Order");
        alertDialog.setMessage("Apakah anda yakin?");
        alertDialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(GetNetworkInfo.NetworkInfo(SOProdukOrderActivity.this)) {
                    task_delete_produk = new AsyncDeleteProdukSO(SOProdukOrderActivity.this, produkOrder, id_driver_mitra, SOProdukOrderActivity.this);
                    task_delete_produk.execute("https://api.example/index.php/SaranOrder/sohapusorder");
                }
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onTaskComplete(String type, String hasil, ArrayList<ObjectProdukOrder> result) {
        // A delete result triggers a reload only on "Success"; any other hasil leaves the list as
        // it is.
        if(type.equals("Hapus Produk")){
            if(hasil.equals("Success")) {
                getData();
            }
        }else
        if(hasil.equals("Success")) {
            if(result.size() < 1) {
                textEmpty.setVisibility(View.VISIBLE);
            }else{
                textEmpty.setVisibility(View.GONE);
            }
            // The result list replaces arrData and is both summed and shown below.
            this.arrData = result;
            int total = 0;
            for (int i = 0; i < arrData.size(); i++) {
                ObjectProdukOrder obj = arrData.get(i);
                // harga and jumlah must be decimal integer strings, or Integer.parseInt throws.
                // Example: "1500" × "3" plus "2000" × "2" gives 4500 + 4000 = 8500.
                int hargaProduk = Integer.parseInt(obj.harga);
                int jumlahOrder = Integer.parseInt(obj.jumlah);
                total += (hargaProduk*jumlahOrder);
            }
            // %,d groups digits with the default locale's separator, e.g. "Rp 8,500" in an English
            // locale.
            textTotal.setText("Rp " + String.format("%,d", total));
            mAdapter = new listSOProdukOrderAdapter(SOProdukOrderActivity.this, R.layout.saran_produk_item_list, arrData);
            listView.setAdapter(mAdapter);
        }else{
            // Any list result other than "Success" empties the previously shown list in place and
            // resets the total to 0.
            textEmpty.setVisibility(View.VISIBLE);
            if(arrData !=null) {
                arrData.clear();
            }
            textTotal.setText("Rp " + String.format("%,d", 0));
            mAdapter = new listSOProdukOrderAdapter(SOProdukOrderActivity.this, R.layout.saran_produk_item_list, arrData);
            listView.setAdapter(mAdapter);
        }
    }

    /**
     * Loads one image URL off the UI thread and sets it on imageView; btm decides whether a failed
     * load still overwrites the image.
     */
    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        boolean isLoaded = false;
        int btm;
        public DownLoadImageTask(ImageView imageView, int btm){
            this.imageView = imageView;
            this.btm = btm;
        }

        @Override
        protected Bitmap doInBackground(String...urls){
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try(InputStream is = new URL(urlOfImage).openStream()){
                logo = BitmapFactory.decodeStream(is);
                // isLoaded only means no exception was thrown; decodeStream can still return null
                // for data it cannot decode.
                isLoaded = true;
                Log.e(TAG, "Success load image "+btm);
            }catch(Exception e){
                e.printStackTrace();
                Log.e(TAG, "Failed load image "+urlOfImage);
            }
            return logo;
        }

        @Override
        protected void onPostExecute(Bitmap result){
            Log.e(TAG, "onPostExecute");
            // btm == 1 always sets the result, otherwise only a successfully loaded image
            if(btm == 1) {
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }else
            if(isLoaded){
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
    }
}
