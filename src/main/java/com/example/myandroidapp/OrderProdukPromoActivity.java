/*
 * Lets the user pick a product from a searchable dialog and submit a promo stock order for it,
 * either as a new order for a store or as an update to an order passed in through the intent.
 * onStart reads the driver id from shared preferences and the intent extras, then requests the
 * product list. The activity is the callback for all three request tasks, and onTaskComplete tells
 * their results apart by the act string. A product result rebuilds two parallel lists, dataval for
 * names and objectProduk for objects, which must stay index-aligned because the dialog maps a
 * chosen name back to its object by index. Picking a product sets id_produk, shows its image and
 * price, and requests its last stock to prefill the starting stock. Checkout validates the form,
 * then posts to the add or update endpoint depending on whether an existing order was supplied.
 */
package com.example.myandroidapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.example.myandroidapp.Asynct.AsynTaskCompleteWithObject;
import com.example.myandroidapp.Asynct.AsyncGetProduk;
import com.example.myandroidapp.Asynct.AsyncGetPromoStockProduk;
import com.example.myandroidapp.Asynct.AsyncPromoTambahProduk;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectProduk;
import com.example.myandroidapp.Object.ObjectProdukOrder;
import com.example.myandroidapp.Object.ObjectSignUp;
import com.example.myandroidapp.Object.ObjectToko;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class OrderProdukPromoActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectProduk>> {
    private String TAG = "ProfileFragment";

    /**
     * Product names in the same order as objectProduk; the dialog adapter is built directly on
     * this list, so an index here is an index there.
     */
    private ArrayList<String> dataval = new ArrayList<String>();
    /**
     * Replaced wholesale by the fetched list in onTaskComplete rather than filled item by item.
     */
    private ArrayList<ObjectProduk> objectProduk = new ArrayList<ObjectProduk>();
    private EditText eJumlah;
    private EditText eStockAwal;
    private EditText eCatatan;
    private ImageView imgBack;
    private TextView etProduk;
    private AppCompatTextView textPrice;
    private ImageView imgProduk;
    private ObjectSignUp data;
    private AsyncPromoTambahProduk task_action;
    private AsyncGetProduk task_produk;
    private AsyncGetPromoStockProduk task_stock;
    /**
     * An empty id_produk means no product has been chosen yet, and checkout refuses to submit
     * while it stays empty.
     */
    private String id_produk = "";
    private String id_driver_mitra;
    /**
     * Created anew on every tap of the product field, so each opening starts with an unfiltered
     * list.
     */
    Dialog dialog;

    /**
     * onStart sets either so_toko or produk_order, never both, and a non-null produk_order is what
     * switches checkout into update mode.
     */
    private ObjectToko so_toko = null;
    private ObjectProdukOrder produk_order =null;

    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promo_produk);

        ((TextView)findViewById(R.id.titleNav)).setText("Input Stok");
        textPrice = (AppCompatTextView)findViewById(R.id.lblPrice);
        eJumlah = (EditText) findViewById(R.id.jumlah);
        eStockAwal = (EditText) findViewById(R.id.stockAwal);
        eCatatan = (EditText) findViewById(R.id.catatan);
        etProduk = (TextView) findViewById(R.id.produk);
        imgProduk = (ImageView) findViewById(R.id.imageProduk);
        // Each tap builds the dialog from scratch: a filter box over a list of the current product
        // names.
        etProduk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(OrderProdukPromoActivity.this);
                dialog.setContentView(R.layout.dialog_searchable_spinner);
                //the below lines will adjust the width and height according to our need
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // The width is 80% of the screen, for example 1080 px wide gives 864 px; the
                // height is fixed at 800 px whatever the screen size.
                int width = (int)Math.round(displayMetrics.widthPixels*.80);

                dialog.getWindow().setLayout(width,800);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                EditText editText = dialog.findViewById(R.id.edit_text);
                ListView listView = dialog.findViewById(R.id.list_view);

                //Create an ArrayAdapter
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(OrderProdukPromoActivity.this,R.layout.simple_list_dropdown_custom, dataval);
                //Assign the adapter to New ListView
                listView.setAdapter(adapter);

                //TextWatcher to filter listview contents
                //EditText event listener
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        //Filter/Search the list
                        adapter.getFilter().filter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        etProduk.setText(adapter.getItem(position));
                        // position refers to the filtered list; map it back to the full list
                        int index = dataval.indexOf(adapter.getItem(position));
                        if (index < 0) {
                            index = position;
                        }
                        String id_plot_driver = dataval.get(index);
                        // Reads the id from the same index, which is why dataval and objectProduk
                        // must stay aligned.
                        id_produk = objectProduk.get(index).id_produk_perusahaan;

                        // The image is only fetched when the product has a photo name; mode 0
                        // keeps the previous picture if the download fails.
                        if(!objectProduk.get(index).foto.equals("")){
                            new DownLoadImageTask(imgProduk,0).execute("https://toko.example/dokumen/foto_produk_perusahaan/"+objectProduk.get(index).foto);
                        }
                        Log.e(TAG,"Download url : "+"https://toko.example/dokumen/foto_produk_perusahaan/"+objectProduk.get(index).foto);

                        Log.e(TAG,"Price : "+objectProduk.get(index).harga);
                        // harga must be a plain integer string; it is shown with grouping
                        // separators for the default locale, for example 15000 becomes "Rp.
                        // 15,000" in an English locale.
                        int price =Integer.parseInt(objectProduk.get(index).harga);
                        textPrice.setText("Rp. "+String.format("%,d", price));

                        // The reply arrives in onTaskComplete under "Promo Stock Produk" and fills
                        // the starting stock field for the chosen product.
                        task_stock = new AsyncGetPromoStockProduk(OrderProdukPromoActivity.this, id_produk, OrderProdukPromoActivity.this);
                        task_stock.execute("https://api.toko.example/index.php/SaranOrder/promostockakhir");
                        dialog.dismiss();
                    }
                });
            }
        });

        Button btnCheckout = (Button)findViewById(R.id.checkout);
        btnCheckout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fields are checked in a fixed order and only the first empty one is reported, so
                // one toast appears per tap.
                if (eStockAwal.getText().toString().equals("")) {
                    Toast.makeText(OrderProdukPromoActivity.this, "Stock Awal belum di isi", Toast.LENGTH_SHORT).show();
                }else if (eJumlah.getText().toString().equals("")) {
                    Toast.makeText(OrderProdukPromoActivity.this, "Jumlah belum di isi", Toast.LENGTH_SHORT).show();
                }else if (eCatatan.getText().toString().equals("")) {
                    Toast.makeText(OrderProdukPromoActivity.this, "Catatan belum di isi", Toast.LENGTH_SHORT).show();
                }else if (id_produk.equals("")){
                    Toast.makeText(OrderProdukPromoActivity.this, "Produk belum dipilih", Toast.LENGTH_SHORT).show();
                }else {
                    ObjectProdukOrder objectProdukOrder = new ObjectProdukOrder();
                    String act = "https://api.toko.example/index.php/SaranOrder/promotambahorder";

                    // A new order takes its plan id from the store passed in; an update instead
                    // carries the transaction id and plan id of the existing order and switches to
                    // the update endpoint.
                    if(produk_order == null){
                        objectProdukOrder.id_produk_perusahaan = id_produk;
                        objectProdukOrder.id_so_plan = so_toko.id_plot_driver;
                        objectProdukOrder.stock_awal = eStockAwal.getText().toString();
                        objectProdukOrder.jumlah = eJumlah.getText().toString();
                        objectProdukOrder.catatan = eCatatan.getText().toString();
                    }else {
                        objectProdukOrder.id_so_plan_transaksi = produk_order.id_so_plan_transaksi;
                        Log.d("Do", "--------------- "+objectProdukOrder.id_so_plan_transaksi);
                        act = "https://api.toko.example/index.php/SaranOrder/promoupdateorder";
                        objectProdukOrder.id_produk_perusahaan = id_produk;
                        objectProdukOrder.id_so_plan = produk_order.id_so_plan;
                        objectProdukOrder.stock_awal = eStockAwal.getText().toString();
                        objectProdukOrder.jumlah = eJumlah.getText().toString();
                        objectProdukOrder.catatan = eCatatan.getText().toString();
                    }

                    // With no network nothing is sent and no message is shown.
                    if(GetNetworkInfo.NetworkInfo(OrderProdukPromoActivity.this)){
                        // Its result lands in the final else branch of onTaskComplete, because its
                        // act is neither "Produk" nor "Promo Stock Produk".
                        task_action = new AsyncPromoTambahProduk(OrderProdukPromoActivity.this, objectProdukOrder, OrderProdukPromoActivity.this);
                        task_action.execute(act);
                    }
                }
            }
        });

        imgBack = (ImageView)findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs on every start, so the product list is requested again each time the screen comes back
     * to the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The driver id is read here, before the product request that needs it.
        SharedPreferences sp = getSharedPreferences("UCLogin", MODE_PRIVATE);
        id_driver_mitra = sp.getString("id_driver_mitra", "");

        // Without extras neither mode object is set and no product list is requested.
        if(getIntent().getExtras()!= null ){
            // The presence of an order extra means edit mode; otherwise the intent is expected to
            // carry the store for a new order.
            if(getIntent().hasExtra("ObjectProdukOrder")){
                Log.d("Do", "---------------1");

                produk_order = (ObjectProdukOrder) getIntent().getSerializableExtra("ObjectProdukOrder");
                Log.d("Do", "Produk id : "+produk_order.id_so_plan_transaksi);
            }else {
                so_toko = (ObjectToko) getIntent().getSerializableExtra("ObjectToko");
            }

            Log.d("Do", "---------------2");
            if(GetNetworkInfo.NetworkInfo(this)){
                task_produk = new AsyncGetProduk(this, id_driver_mitra, this);
                task_produk.execute("https://api.toko.example/index.php/SaranOrder/listproduk");
            }
            Log.d("Do", "---------------6");

        }
        Log.d("Do", "---------------7");
    }

    /**
     * Dispatches on act: the product list, the last-stock lookup, and anything else treated as the
     * submit result.
     */
    @Override
    public void onTaskComplete(String act, String status, ArrayList<ObjectProduk> arrData) {
        Log.d("Do", "Second Step"+arrData);
        if(act.equals("Produk")){
            int i= 0;
            // Clearing first keeps a repeated fetch from appending duplicate names.
            dataval.clear();
            objectProduk = arrData;
            for(i=0;i<arrData.size();i++){
                Log.d("Do", "Produk : "+arrData.get(i).nama_produk);
                dataval.add(arrData.get(i).nama_produk);

                if(produk_order!= null){
                    Log.e(TAG, produk_order.nama_produk+" == "+arrData.get(i).nama_produk);

                    // Products are matched to the existing order by name, not by id; if several
                    // share that name, the last match sets id_produk, image and price.
                    if(produk_order.nama_produk.equals(arrData.get(i).nama_produk)){
                        Log.e(TAG,"Ketemuuuuu ");
                        id_produk =  arrData.get(i).id_produk_perusahaan;

                        if(!objectProduk.get(i).foto.equals("")){
                            new DownLoadImageTask(imgProduk,0).execute("https://toko.example/dokumen/foto_produk_perusahaan/"+objectProduk.get(i).foto);
                        }
                        int price =Integer.parseInt(objectProduk.get(i).harga);
                        textPrice.setText("Rp. "+String.format("%,d", price));
                    }
                }
            }

            Log.d("Do", "-------------- 13");
            // The form is filled from the order after the loop, so the shown product name comes
            // from the order even when no product matched.
            if(produk_order!= null){
                Log.d("Do", "-------------- 14");
                etProduk.setText(produk_order.nama_produk);
                eStockAwal.setText(produk_order.stock_awal);
                eJumlah.setText(produk_order.jumlah);
                eCatatan.setText(produk_order.catatan);
            }
            Log.d("Do", "-------------- 15");

        }else if(act.equals("Promo Stock Produk")){
            if(status.equals("Success")){
                // Each item overwrites the field, so the last element's stock_akhir is shown, and
                // an empty list leaves the field unchanged.
                for(int i = 0; i < arrData.size(); i++){
                    eStockAwal.setText(arrData.get(i).stock_akhir);
                }
            }else {
                Context context = getApplicationContext();
                CharSequence text = "Gagal mendapatkan Stock Awal";
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }else {
            // On success the toast depends on add versus update mode and the screen closes; on
            // failure the status text itself is shown and the form stays open.
            if(status.equals("Success")){

                if(produk_order== null){
                    Context context = getApplicationContext();
                    CharSequence text = "Produk berhasil ditambah";
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                }else {
                    Context context = getApplicationContext();
                    CharSequence text = "Produk berhasil diupdate";
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                }
                finish();
            }else {
                Context context = getApplicationContext();
                CharSequence text = status;
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
            }
        }
    }

    /**
     * Fetches a bitmap from a URL on a background thread and sets it on the given ImageView on the
     * UI thread.
     */
    private class DownLoadImageTask extends AsyncTask<String,Void, Bitmap> {
        ImageView imageView;
        boolean isLoaded = false;
        /**
         * With value 1 the result is always applied, even a null one; any other value applies it
         * only when the download succeeded.
         */
        int btm;

        public DownLoadImageTask(ImageView imageView, int btm){
            this.imageView = imageView;
            this.btm = btm;
        }
        /*
            doInBackground(Params... params)
                Override this method to perform a computation on a background thread.
         */
        protected Bitmap doInBackground(String...urls){
            String url = urls[0];
            Bitmap mIcon = null;

            // try-with-resources closes the stream; any exception leaves the result null and
            // isLoaded false.
            try(InputStream in = new URL(url).openStream()){
                mIcon = BitmapFactory.decodeStream(in);

                // Set once decodeStream returns, even if it returned null for data that could not
                // be decoded.
                isLoaded = true;
                Log.e(TAG,"Success load image "+btm);

            }catch(Exception e){
                e.printStackTrace();
                Log.e(TAG,"Failed load image "+url);
            }
            return mIcon;
        }

        /*
            onPostExecute(Result result)
                Runs on the UI thread after doInBackground(Params...).
         */
        protected void onPostExecute(Bitmap result){
            Log.e(TAG,"onPostExecute");
            // Mode 1 can clear the image to empty after a failure, while the else branch keeps
            // whatever was shown before.
            if(btm == 1){
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE );

            }else {
                if(isLoaded){
                    imageView.setImageBitmap(result);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE );
                }

            }
        }
    }
}
