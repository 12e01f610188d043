/*
 * Shows the promo products ordered for one store with their price total, and lets the user add
 * stock entries or delete order lines. onStart takes the ObjectToko extra, fills the store header
 * and starts AsyncGetPromoProdukOrder with the store's id_plot_driver. Pull-to-refresh and
 * successful deletions repeat that fetch through getData. The fetch and delete tasks report back
 * through onTaskComplete, which either reloads after a delete or rebuilds the list adapter and the
 * total from the returned rows. The store kept in saran_order is shared by the fetch, the refresh
 * and the INPUT STOK button, so onStart must set it before any of them run.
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

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.myandroidapp.Adapter.listPromoProdukOrderAdapter;
import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncDeleteProduk;
import com.example.myandroidapp.Asynct.AsyncGetPromoProdukOrder;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectProdukOrder;
import com.example.myandroidapp.Object.ObjectToko;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Receives completions from both the product fetch and the delete task through one callback, told
 * apart by the jenis string.
 */
public class PromoProdukOrderActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectProdukOrder>> {
    private String TAG = "MainActivity";
    private ListView listView;
    /**
     * Replaced with a new adapter on every fetch result rather than updated in place.
     */
    private ArrayAdapter mAdapter;
    /**
     * Starts as an empty list so the ListView has an adapter before data arrives; after a
     * successful fetch it points at the list the task returned.
     */
    private ArrayList<ObjectProdukOrder> arrData;
    private TextView textEmpty, textNamaToko, textAlamatToko, textTotal;
    private ImageView imgBack, imgToko;
    private String id_driver_mitra;
    private AsyncGetPromoProdukOrder task_produk;
    private AsyncDeleteProduk task_delete_produk;
    private Button btnReject;
    /**
     * Store passed in by the launching activity; read in onStart and reused as the id source for
     * every fetch and as the extra for OrderProdukPromoActivity.
     */
    private ObjectToko saran_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_saran_produk);
        TextView textTitle = (TextView) findViewById(R.id.titleNav);
        textTitle.setText("Daftar Produk");

        textEmpty = (TextView) findViewById(R.id.listEmpty);
        listView = (ListView) findViewById(R.id.listView);
        textNamaToko = (TextView) findViewById(R.id.tokoNama);
        textAlamatToko = (TextView) findViewById(R.id.tokoAlamat);
        textTotal = (TextView) findViewById(R.id.lblTotal);
        imgToko = (ImageView) findViewById(R.id.imgToko);
        btnReject = (Button) findViewById(R.id.btnReject);
        btnReject.setText("INPUT STOK");
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the same store object under the same "ObjectToko" key this activity
                // reads, so the stock input screen works on the store shown here.
                Intent i = new Intent(PromoProdukOrderActivity.this, OrderProdukPromoActivity.class);
                i.putExtra("ObjectToko", saran_order);
                startActivity(i);
            }
        });

        arrData = new ArrayList<>();
        mAdapter = new listPromoProdukOrderAdapter(this, R.layout.saran_produk_item_list, arrData);
        listView.setAdapter(mAdapter);

        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Swiping down reruns the fetch; the spinner is cleared at once and the list updates when
        // onTaskComplete arrives.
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
        // Read on every start; an empty string when the login preferences hold no id_driver_mitra.
        SharedPreferences myPrefs = getSharedPreferences("UCLogin", MODE_PRIVATE);
        id_driver_mitra = myPrefs.getString("id_driver_mitra", "");

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            // Extras exist only when launched with data; without them no store is loaded and
            // saran_order stays null.
            saran_order = (ObjectToko) getIntent().getSerializableExtra("ObjectToko");

            textNamaToko.setText(saran_order.nama_toko);
            textAlamatToko.setText(saran_order.alamat_ktp);

            // The fetch runs on every onStart, so returning from OrderProdukPromoActivity reloads
            // the list; with no network nothing is requested and the previous contents remain.
            if (GetNetworkInfo.NetworkInfo(this)) {
                task_produk = new AsyncGetPromoProdukOrder(PromoProdukOrderActivity.this, saran_order.id_plot_driver, PromoProdukOrderActivity.this);
                task_produk.execute("https://api.retail-app.example/index.php/SaranOrder/daftarprodukpromo");
            }

        }

    }

    /**
     * Same request as in onStart, used by pull-to-refresh and after a successful delete; relies on
     * saran_order having been set in onStart.
     */
    private void getData(){
        if (GetNetworkInfo.NetworkInfo(this)) {
            task_produk = new AsyncGetPromoProdukOrder(PromoProdukOrderActivity.this, saran_order.id_plot_driver, PromoProdukOrderActivity.this);
            task_produk.execute("https://api.retail-app.example/index.php/SaranOrder/daftarprodukpromo");
        }
    }

    /**
     * Asks for confirmation first; only "Ya" sends the delete request for id_order, and only when
     * a network is available. The dialog is dismissed either way.
     */
    public void deleteData(final String id_order){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Hapus Produk Order");
        builder.setMessage("Apakah anda yakin?");
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id){
                if (GetNetworkInfo.NetworkInfo(PromoProdukOrderActivity.this)) {
                    task_delete_produk = new AsyncDeleteProduk(PromoProdukOrderActivity.this, id_order, PromoProdukOrderActivity.this);
                    task_delete_produk.execute("https://api.retail-app.example/index.php/SaranOrder/promohapusorder");
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onTaskComplete(String jenis, String result, ArrayList<ObjectProdukOrder> data) {

        // A delete completion triggers a reload only on "Success"; any other result leaves the
        // list untouched.
        if (jenis.equals("Hapus Produk")) {
            if (result.equals("Success")) {
                getData();
            }
        }else{
            if (result.equals("Success")) {
                if(data.size()<1) textEmpty.setVisibility(View.VISIBLE);
                else textEmpty.setVisibility(View.GONE);

                // The returned list replaces arrData, so a later failed fetch clears this same
                // list in place.
                arrData = data;
                int total = 0;
                // Sums harga times jumlah per row, both parsed as int; e.g. rows 5000×3 and 2000×2
                // give 15000 + 4000 = 19000. A non-numeric field makes parseInt throw
                // NumberFormatException.
                for(int i=0; i<arrData.size(); i++) {
                    ObjectProdukOrder obj = arrData.get(i);
                    int subtotal = Integer.parseInt(obj.harga) * Integer.parseInt(obj.jumlah);
                    total = total+subtotal;
                }
                // %,d inserts the default locale's grouping separator, so 19000 shows as "Rp
                // 19,000" in an English locale.
                textTotal.setText("Rp " + String.format("%,d", total));

                mAdapter = new listPromoProdukOrderAdapter(this, R.layout.saran_produk_item_list, arrData);
                listView.setAdapter(mAdapter);
            } else {
                // On a failed fetch the empty label is shown, the current rows are cleared and the
                // total resets to Rp 0.
                textEmpty.setVisibility(View.VISIBLE);
                if (arrData != null)
                    arrData.clear();

                //Set Total
                int total = 0;
                textTotal.setText("Rp " + String.format("%,d", total));

                mAdapter = new listPromoProdukOrderAdapter(this, R.layout.saran_produk_item_list, arrData);
                listView.setAdapter(mAdapter);
            }
        }

    }

    private class DownLoadImageTask extends AsyncTask<String,Void,Bitmap> {
        ImageView imageView;
        int btm;
        boolean isLoaded = false;

        public DownLoadImageTask(ImageView imageView, int btm){
            this.imageView = imageView;
            this.btm = btm;
        }

        /*
                doInBackground(Params... params)
                    Override this method to perform a computation on a background thread.
            */
        protected Bitmap doInBackground(String...urls){
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try{
                InputStream is = new URL(urlOfImage).openStream();
                /*
                    decodeStream(InputStream is)
                        Decode an input stream into a bitmap. If the input stream is null, or
                        cannot be used to decode a bitmap, the function returns null.
                        The stream's position will be where ever it was after the encoded data
                        was read.
                    Parameters
                        is InputStream : The input stream that holds the raw data
                                        to be decoded into a bitmap.
                    Returns
                        Bitmap : The decoded bitmap, or null if the image data could not be
                                decoded.
                */
                logo = BitmapFactory.decodeStream(is);
                isLoaded = true;
                Log.e(TAG,"Success load image "+ btm);
            }catch(Exception e){ // Catch the download exception
                e.printStackTrace();
                Log.e(TAG,"Failed load image " + urlOfImage);
            }
            return logo;
        }

        /*
            onPostExecute(Result result)
                <p>Runs on the UI thread after {@link #doInBackground}. The
                specified result is the value returned by {@link #doInBackground}.</p>

                <p>This method won't be invoked if the task was cancelled.</p>

                @param result The result of the operation computed by {@link #doInBackground}.

        */
        protected void onPostExecute(Bitmap result){
            Log.e(TAG,"onPostExecute");
            if(btm==1){
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }else{
                if(isLoaded) {
                    imageView.setImageBitmap(result);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        }
    }
}
