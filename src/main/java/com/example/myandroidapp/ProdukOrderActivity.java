/*
 * Shows the products in one suggested order passed in by intent, together with the store's name,
 * address, photo and the order's total price. onStart reads the order, downloads the photo and
 * starts AsyncGetProdukOrder. From there, pull-to-refresh and successful deletes reload the list
 * through getData. One button opens the add-product screen with the same order, and another sends
 * the order with AsyncSubmitOrder. Every task reports to onTaskComplete, which dispatches on the
 * action string: "Hapus Produk", "Submit Order", or anything else as a product list.
 */
package com.example.myandroidapp;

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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myandroidapp.Adapter.listProdukOrderAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncDeleteProdukNew;
import com.example.myandroidapp.Asynct.AsyncGetProdukOrder;
import com.example.myandroidapp.Asynct.AsyncSubmitOrder;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectProdukOrder;
import com.example.myandroidapp.Object.ObjectSaranOrder;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ProdukOrderActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectProdukOrder>> {
    private String TAG = "MainActivity";
    private ListView listView;
    private AsyncGetProdukOrder task_produk;
    private AsyncSubmitOrder task_submit;
    private AsyncDeleteProdukNew task_delete_produk;
    private TextView textNamaToko;
    private TextView textAlamatToko;
    private TextView textTotal;
    private TextView textEmpty;
    private ImageView imgToko;
    private ImageView imgBack;
    private ArrayAdapter mAdapter;
    private ArrayList<ObjectProdukOrder> arrData;
    private String id_driver_mitra;
    /**
     * Set from the intent in onStart. getData, submit and the add-product button all read it, so
     * they depend on onStart having found the extra.
     */
    private ObjectSaranOrder saran_order;
    private Button btnOrder;
    private Button btnSubmit;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_saran_produk);
        TextView tView = (TextView) findViewById(R.id.titleNav);
        tView.setText("Daftar Produk");
        textEmpty = (TextView) findViewById(R.id.listEmpty);
        listView = (ListView) findViewById(R.id.listView);
        textNamaToko = (TextView) findViewById(R.id.tokoNama);
        textAlamatToko = (TextView) findViewById(R.id.tokoAlamat);
        textTotal = (TextView) findViewById(R.id.lblTotal);
        imgToko = (ImageView) findViewById(R.id.imgToko);

        // The button with id btnReject opens the add-product screen and hands over the same order,
        // so products added there belong to it.
        btnOrder = (Button) findViewById(R.id.btnReject);
        btnOrder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ProdukOrderActivity.this, TambahProdukOrderActivity.class);
                i.putExtra("ObjectSaranOrder", saran_order);
                startActivity(i);
            }
        });

        btnSubmit = (Button) findViewById(R.id.btnSubmitOrder);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Log.d("Produk ", "Size : " + arrData.size());
                // An empty order is refused locally with a toast. Otherwise the order id is sent
                // only when a network is available, and nothing happens without one.
                if(arrData.size() > 0){
                    if (GetNetworkInfo.NetworkInfo(ProdukOrderActivity.this)) {
                        task_submit = new AsyncSubmitOrder(ProdukOrderActivity.this, saran_order.id_saran_order, ProdukOrderActivity.this);
                        task_submit.execute("https://backend.example/index.php/SaranOrder/kirimwa");
                    }
                }else{
                    Toast.makeText(ProdukOrderActivity.this, "Belum ada order untuk toko ini", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Empty list so submit can read its size before the first load. Each load replaces both
        // the list and its adapter.
        arrData = new ArrayList<>();
        mAdapter = new listProdukOrderAdapter(this, R.layout.saran_produk_item_list, arrData);
        listView.setAdapter(mAdapter);

        imgBack = (ImageView) findViewById(R.id.btnBack);

        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // execute returns at once, so the indicator is cleared when the reload starts.
                pullToRefresh.setRefreshing(false);
            }
        });

    }

    @Override
    protected void onStart() {
        // Loading here rather than in onCreate means the header, photo and product list reload
        // each time the screen becomes visible again, for example after returning from the
        // add-product screen.
        super.onStart();
        SharedPreferences driver = getSharedPreferences("UCLogin", MODE_PRIVATE);
        id_driver_mitra = driver.getString("id_driver_mitra","");

        if (getIntent().getExtras() != null) {
            ObjectSaranOrder item = (ObjectSaranOrder) getIntent().getSerializableExtra("ObjectSaranOrder");
            saran_order = item;
            textNamaToko.setText(item.nama_toko);
            textAlamatToko.setText(saran_order.alamat);

            if (GetNetworkInfo.NetworkInfo(ProdukOrderActivity.this)) {
                // Mode 0 leaves the ImageView unchanged when the download fails.
                DownLoadImageTask task = new DownLoadImageTask(imgToko, 0);
                task.execute("https://backend.example/photos/" + saran_order.foto_toko);

                task_produk = new AsyncGetProdukOrder(ProdukOrderActivity.this,saran_order.id_saran_order, ProdukOrderActivity.this);
                task_produk.execute("https://backend.example/index.php/SaranOrder/daftarproduk");
            }
        }

    }

    /**
     * Refresh path used by pull-to-refresh and after a successful delete. Unlike onStart it does
     * not reload the photo, and it assumes saran_order is already set.
     */
    private void getData(){
        if (GetNetworkInfo.NetworkInfo(ProdukOrderActivity.this)) {
            task_produk = new AsyncGetProdukOrder(ProdukOrderActivity.this,saran_order.id_saran_order, ProdukOrderActivity.this);
            task_produk.execute("https://backend.example/index.php/SaranOrder/daftarproduk");
        }
    }

    /**
     * Asks for confirmation, then sends the item with the driver id. A successful "Hapus Produk"
     * completion triggers getData, so the list and total are rebuilt from the server rather than
     * edited locally.
     */
    public void deleteData(final ObjectProdukOrder item){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProdukOrderActivity.this);
        alertDialog.setTitle("Hapus Produk Order");
        alertDialog.setMessage("Apakah anda yakin?");

        alertDialog.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) {
                if (GetNetworkInfo.NetworkInfo(ProdukOrderActivity.this)) {
                    task_delete_produk = new AsyncDeleteProdukNew(ProdukOrderActivity.this, item, id_driver_mitra, ProdukOrderActivity.this);
                    task_delete_produk.execute("https://backend.example/index.php/SaranOrder/hapusorder");
                }
                dialog.dismiss();
            }
        });
        alertDialog.setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int whichButton) { dialog.dismiss(); }
        });
        alertDialog.show();
    }

    @Override
    public void onTaskComplete(String action, String Status, ArrayList<ObjectProdukOrder> result) {
        // After a delete the screen only reloads on "Success"; any other status leaves the list
        // unchanged.
        if(action.equals("Hapus Produk")){
            if(Status.equals("Success")){
                getData();
            }
        }else if(action.equals("Submit Order")){
            Toast.makeText(this, Status, Toast.LENGTH_SHORT).show();
        }else{
            if(Status.equals("Success")){
                if(result.size() < 1){
                    textEmpty.setVisibility(View.VISIBLE);
                }else{
                    textEmpty.setVisibility(View.GONE);
                }
                arrData = result;
                // Sums price times quantity, both parsed from strings. Items at 5000 x 3 and 12000
                // x 1 give 27000, shown as "Rp 27,000" with the default locale's grouping. A
                // non-numeric field throws NumberFormatException, and a sum past the int range
                // wraps.
                int total = 0;
                for(int i = 0; i < arrData.size(); i++){
                    ObjectProdukOrder item = arrData.get(i);
                    total += Integer.parseInt(item.harga) * Integer.parseInt(item.jumlah);
                }
                textTotal.setText("Rp "+String.format("%,d",total));
                mAdapter = new listProdukOrderAdapter(this, R.layout.saran_produk_item_list, arrData);
                listView.setAdapter(mAdapter);
            }else{
                // A failed load clears the current list, shows the empty label and resets the
                // total to zero, so stale products are not left on screen.
                textEmpty.setVisibility(View.VISIBLE);
                if(arrData != null){
                    arrData.clear();
                }
                textTotal.setText("Rp "+String.format("%,d",0));
                mAdapter = new listProdukOrderAdapter(this, R.layout.saran_produk_item_list, arrData);
                listView.setAdapter(mAdapter);
            }
        }

    }

    /**
     * Fetches one image off the main thread and places it in the given ImageView. The int mode
     * decides whether a failed load may still overwrite the view.
     */
    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        boolean isLoaded = false;
        int btm;

        public DownLoadImageTask(ImageView imageView, int i) {
            this.imageView = imageView;
            btm = i;
        }

        /**
         * The stream is closed by try-with-resources. Any exception is logged and leaves the
         * result null and isLoaded false.
         */
        protected Bitmap doInBackground(String... urls) {
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try (InputStream is = new URL(urlOfImage).openStream()) {
                logo = BitmapFactory.decodeStream(is);
                // Set once decodeStream returns without throwing; onPostExecute reads it to decide
                // whether to touch the view.
                isLoaded = true;
                Log.e(TAG, "Success load image " + btm);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Failed load image " + urlOfImage);
            }
            return logo;
        }
        protected void onPostExecute(Bitmap result) {
            Log.e(TAG, "onPostExecute");
            // Mode 1 always sets the bitmap, so a failure clears the image. Any other mode sets it
            // only after a successful load.
            if (btm == 1) {
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                if (isLoaded) {
                    imageView.setImageBitmap(result);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        }
    }
}
