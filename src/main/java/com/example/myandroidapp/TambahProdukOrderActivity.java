/*
 * Lets the user add a product line to a sales-order suggestion, or edit an existing line, and
 * sends it to the server. onStart reads the driver id from the "UCLogin" preferences, takes either
 * an ObjectProdukOrder (edit) or an ObjectSaranOrder (new) from the intent, and asks
 * AsyncGetProduk for the product list. onTaskComplete rebuilds the parallel dataval and
 * objectProduk lists and, on the first load of an edit, fills in the form. Tapping the product
 * field opens a filterable picker that sets id_produk, price, stock and image. Checkout validates
 * the form and runs AsyncTambahProduk against the add or update endpoint, whose result comes back
 * through the same onTaskComplete, told apart by its action string.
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
import com.example.myandroidapp.Asynct.AsyncTambahProduk;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectProduk;
import com.example.myandroidapp.Object.ObjectProdukOrder;
import com.example.myandroidapp.Object.ObjectSaranOrder;
import com.example.myandroidapp.Object.ObjectSignUp;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Both background tasks report to this activity through onTaskComplete, so that one callback
 * handles the product list and the save result.
 */
public class TambahProdukOrderActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectProduk>> {

    private AppCompatTextView textPrice;
    private TextView etProduk;
    private EditText eJumlah, eCatatan, eStock;
    private ImageView imgProduk;
    Dialog dialog;
    /**
     * id_produk starts as "", which checkout reads as "no product chosen"; the picker or the first
     * load of an edit sets it, and id_driver_mitra is filled in onStart.
     */
    private String id_driver_mitra, id_produk = "";
    private AsyncTambahProduk task_action;
    private AsyncGetProduk task_produk;
    private ImageView imgBack;
    private String TAG = "ProfileFragment";
    /**
     * onStart sets at most one of saran_order and produk_order from the intent; a non-null
     * produk_order means edit mode, which locks the product field, picks the update endpoint and
     * changes the success message.
     */
    private ObjectSaranOrder saran_order = null;
    private ObjectProdukOrder produk_order = null;
    private ArrayList<ObjectProduk> listProduk = null;
    /**
     * dataval holds the names shown in the picker and objectProduk the matching objects, so an
     * index into one is used directly on the other.
     */
    private ArrayList<String> dataval = new ArrayList<>();
    private ArrayList<ObjectProduk> objectProduk = new ArrayList<ObjectProduk>();
    private ObjectSignUp data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_saran_produk_new);

        TextView textTitle = (TextView) findViewById(R.id.titleNav);
        textTitle.setText("Order Baru");

        textPrice = (AppCompatTextView) findViewById(R.id.lblPrice);
        eStock = (EditText)findViewById(R.id.stock);
        eJumlah = (EditText)findViewById(R.id.jumlah);
        eCatatan = (EditText)findViewById(R.id.catatan);
        etProduk = (TextView)findViewById(R.id.produk);
        imgProduk = (ImageView)findViewById(R.id.imageProduk);

        etProduk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the product is fixed, so the picker never opens.
                if(produk_order != null){
                    Toast.makeText(TambahProdukOrderActivity.this, "Produk tidak bisa diubah", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog = new Dialog(TambahProdukOrderActivity.this);
                dialog.setContentView(R.layout.dialog_searchable_spinner);
                // The dialog size is given in pixels, so its on-screen size depends on the
                // device's density.
                dialog.getWindow().setLayout(650,800);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
                EditText edit_text = (EditText) dialog.findViewById(R.id.edit_text);
                ListView list_view = (ListView) dialog.findViewById(R.id.list_view);

                // The adapter is built on dataval, and typing narrows it through the adapter's own
                // filter, so positions in the dialog refer to the filtered list, not to dataval.
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(TambahProdukOrderActivity.this, android.R.layout.simple_list_item_1,dataval);
                list_view.setAdapter(adapter);
                edit_text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        adapter.getFilter().filter(s);
                    }
                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                });
                list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        /*When selected an item the list is closed*/
                        etProduk.setText(adapter.getItem(position));
                        // position refers to the filtered list; map it back to the full list
                        int index = dataval.indexOf(adapter.getItem(position));
                        String id_produk_temp = dataval.get(index);
                        // indexOf returns the first match, so if two products share a name,
                        // picking either one takes the id, price and stock of the first.
                        id_produk = objectProduk.get(index).id_produk_perusahaan;

                        // With an empty foto nothing is downloaded, and the image of the
                        // previously chosen product stays on screen.
                        if(!objectProduk.get(index).foto.equals("")){
                            new DownLoadImageTask(imgProduk,0).execute("https://files.example/dokumen/foto_produk_perusahaan/" + objectProduk.get(index).foto);
                        }

                        Log.e(TAG, "Download url aaa: https://files.example/dokumen/foto_produk_perusahaan/" + objectProduk.get(index).foto);
                        Log.e(TAG, "Price : "+objectProduk.get(index).harga);

                        // harga is parsed as an int and shown with grouping separators of the
                        // default locale; for example "15000" shows as "Rp. 15,000" under an
                        // English locale.
                        int angka = Integer.parseInt(objectProduk.get(index).harga);
                        textPrice.setText("Rp. "+String.format("%,d",angka));
                        Integer stockku = objectProduk.get(index).saldo_stok_terakhir;
                        String temp_stock = stockku.toString();
                        eStock.setText(temp_stock);

                        dialog.dismiss();
                    }
                });
            }
        });

        Button btnCheckout =(Button)findViewById(R.id.checkout);
        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: quantity, quantity against
                // stock, note, then product.
                if((eJumlah.getText().toString()).equals("")){
                    Toast.makeText(TambahProdukOrderActivity.this, "Jumlah belum di isi", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if(!(eStock.getText().toString()).equals("") && Integer.parseInt(eJumlah.getText().toString()) > Integer.parseInt(eStock.getText().toString())){
                    Toast.makeText(TambahProdukOrderActivity.this, "Jumlah tidak boleh lebih besar dari stok", Toast.LENGTH_SHORT).show();
                    return;
                }
                if((eCatatan.getText().toString()).equals("")){
                    Toast.makeText(TambahProdukOrderActivity.this, "Catatan belum di isi", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(id_produk.equals("")){
                    Toast.makeText(TambahProdukOrderActivity.this, "Produk belum dipilih", Toast.LENGTH_SHORT).show();
                    return;
                }
                ObjectProdukOrder obj = new ObjectProdukOrder();
                // A new line carries the parent suggestion's id; an edit carries the transaction
                // id, the line's own suggestion id and its previous quantity as stock_awal.
                if (produk_order == null){
                    obj.id_produk_perusahaan =id_produk;
                    obj.id_saran_order = saran_order.id_saran_order;
                    obj.jumlah = eJumlah.getText().toString();
                    obj.catatan = eCatatan.getText().toString();
                }else{
                    obj.id_so_transaksi =produk_order.id_so_transaksi;
                    obj.id_produk_perusahaan = id_produk;
                    obj.id_saran_order = produk_order.id_saran_order;
                    obj.stock_awal = produk_order.jumlah;
                    obj.jumlah = eJumlah.getText().toString();
                    obj.catatan = eCatatan.getText().toString();
                }

                // When NetworkInfo returns false, nothing is sent and the screen stays as it is.
                if (GetNetworkInfo.NetworkInfo(TambahProdukOrderActivity.this)) {
                    String url = "";
                    // The edit-mode check picks the endpoint, matching the choice made for the
                    // request object above.
                    url = (produk_order == null) ?
                            "https://api.example/index.php/SaranOrder/tambahorder" :
                            "https://api.example/index.php/SaranOrder/updateorder";

                    // The activity is passed both as the context and as the callback that receives
                    // the save result.
                    task_action = new AsyncTambahProduk(TambahProdukOrderActivity.this, obj, id_driver_mitra, TambahProdukOrderActivity.this);
                    task_action.execute(url);
                }
            }
        });

        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every return to the screen, so the driver id and the intent extras are read
        // again and the product list is fetched again each time.
        SharedPreferences loginPreferences = getSharedPreferences("UCLogin", Context.MODE_PRIVATE);
        id_driver_mitra = (loginPreferences.getString("id_driver_mitra", ""));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The name of the extra decides the mode: an ObjectProdukOrder extra means edit,
            // anything else is read as a new line for an ObjectSaranOrder.
            if(getIntent().hasExtra("ObjectProdukOrder")) {
                produk_order =(ObjectProdukOrder) getIntent().getSerializableExtra("ObjectProdukOrder");
            }else{
                saran_order =(ObjectSaranOrder) getIntent().getSerializableExtra("ObjectSaranOrder");
            }

            // The list is fetched only when the intent had extras and the network check passes.
            if (GetNetworkInfo.NetworkInfo(this)) {
                task_produk = new AsyncGetProduk(this, id_driver_mitra, this);
                task_produk.execute("https://api.example/index.php/SaranOrder/listproduk");
            }
        }
    }

    @Override
    public void onTaskComplete(String action, String message, ArrayList<ObjectProduk> objectProduk) {
        Log.d("Do", "Second Step" + objectProduk);
        int angka;
        // "Produk" marks the product-list result; any other action is treated as the reply to add
        // or update.
        if(action.equals("Produk")) {

            // dataval and objectProduk are rebuilt together, so index i names the same product in
            // both. Only the first load restores the edited line; later ones (each onStart) keep
            // what the user has changed.
            boolean firstLoad = dataval.isEmpty();
            dataval.clear();
            // The field now refers to the task's own list, so the picker's index lookups use the
            // latest data.
            this.objectProduk = objectProduk;
            for(int i=0;i<objectProduk.size();i++) {
                dataval.add(objectProduk.get(i).nama_produk);
                // The edited line is matched by product name, not by id, and only on the first
                // load.
                if ((produk_order != null) && firstLoad && (produk_order.nama_produk.equals(objectProduk.get(i).nama_produk))) {
                    id_produk = objectProduk.get(i).id_produk_perusahaan;
                    if (!this.objectProduk.get(i).foto.equals("")) {
                        new DownLoadImageTask(imgProduk, 0).execute("https://files.example/dokumen/foto_produk_perusahaan/" + this.objectProduk.get(i).foto);
                    }
                    angka = Integer.parseInt(this.objectProduk.get(i).harga);
                    textPrice.setText("Rp. " + String.format("%,d", angka));
                    // The stock shown adds the line's current quantity to the remaining stock, so
                    // checkout lets the user keep or raise it; for example saldo 10 and jumlah "4"
                    // show 14, and any quantity up to 14 passes.
                    Integer stock = this.objectProduk.get(i).saldo_stok_terakhir + Integer.parseInt(produk_order.jumlah);
                    String stockku = stock.toString();
                    eStock.setText(stockku);
                }
            }

            // The text fields are filled even if no product name matched, in which case price,
            // stock and id_produk stay unset.
            if(produk_order != null && firstLoad){
                etProduk.setText(produk_order.nama_produk);
                eJumlah.setText(produk_order.jumlah);
                eCatatan.setText(produk_order.catatan);
            }

        } else {
            // Only the exact message "Success" closes the screen; any other server message is
            // shown as is and the form stays open for another try.
            if (message.equals("Success")) {
                if (produk_order == null) {
                    Toast.makeText(getApplicationContext(), "Produk berhasil ditambah", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Produk berhasil diupdate", Toast.LENGTH_LONG).show();
                }
                finish();
            } else {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Downloads a bitmap from a URL on a background thread and puts it into the given ImageView on
     * the UI thread.
     */
    private class DownLoadImageTask extends AsyncTask<String,Void, Bitmap> {
        ImageView imageView;
        boolean isLoaded = false;
        /**
         * With btm 1 the result is always set, even a null one from a failed download; with any
         * other value it is set only when the download finished without an exception. Both callers
         * here pass 0.
         */
        int btm = 0;

        public DownLoadImageTask(ImageView imageView,int btm){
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
            // try-with-resources closes the stream whether decoding succeeds or throws.
            try(InputStream is = new URL(urlOfImage).openStream()){
                /*
                    decodeStream(InputStream is)
                        Decode an input stream into a bitmap. If the input stream is null, or
                        cannot be used to decode a bitmap, the function returns null.

                        The stream's position will be where ever it was after the encoded data
                        was read.
                    parameters
                    is InputStream to read from
                */
                logo = BitmapFactory.decodeStream(is);
                // isLoaded is set even when decodeStream returns null for data it cannot read, so
                // a null bitmap can still reach the view.
                isLoaded = true;
                Log.e( TAG,"Success load image " + btm);
            }catch(Exception e){ // Catch the download exception
                e.printStackTrace();
                Log.e( TAG,"Failed load image " + urlOfImage);
            }
            // Stays null when opening or reading the URL failed.
            return logo;
        }

        /*
            onPostExecute(Result result)
                Runs on the UI thread after doInBackground(Params...).
         */
        protected void onPostExecute(Bitmap result){
            Log.e( TAG,"onPostExecute");
            if (btm == 1){
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }else{
                if (isLoaded){
                    imageView.setImageBitmap(result);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            }
        }
    }
}
