/*
 * Screen for returning a product. It loads the product list in onStart through AsyncGetProduk, and
 * onTaskComplete fills two parallel lists: product names for the picker and product objects for
 * details. Picking a name in the searchable dialog sets id_produk, shows the price and stock, and
 * starts a photo download. The return button checks the inputs and posts an ObjectProdukOrder
 * through AsyncTambahProduk, whose result also comes back to onTaskComplete. id_driver_mitra is
 * read from preferences in onStart, so it is set before any submit can use it.
 */
package com.example.myandroidapp.so;

import android.app.Activity;
import android.app.Dialog;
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
import com.example.myandroidapp.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class SOReturnProdukAddActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectProduk>> {

    private String TAG = "ProfileFragment";
    private EditText eStock, eJumlah, eCatatan;
    private ImageView imgBack,imgProduk;
    /**
     * An empty string means no product is picked yet, and submit refuses to continue while it is
     * empty.
     */
    private String id_produk = "";
    private AsyncTambahProduk task_action;
    private String id_driver_mitra;
    private ObjectSignUp data;
    private ArrayList<ObjectProduk> listProduk = null;
    private TextView etProduk;
    Dialog dialog;
    /**
     * Holds the names shown in the picker. It is index-aligned with objectProduk and is cleared
     * and refilled in place, so an adapter built on it sees the latest names.
     */
    private ArrayList<String> dataval = new ArrayList<>();
    /**
     * Replaced in onTaskComplete by the list the loader delivers, not copied into.
     */
    private ArrayList<ObjectProduk> objectProduk = new ArrayList<ObjectProduk>();
    private AppCompatTextView textPrice;
    private AsyncGetProduk task_produk;
    private ObjectSaranOrder saran_order = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_produk_add);

        TextView titleNav = (TextView) findViewById(R.id.titleNav);
        titleNav.setText("Kembalikan Produk");

        textPrice = (AppCompatTextView) findViewById(R.id.lblPrice);
        eStock = (EditText) findViewById(R.id.stock);
        eJumlah = (EditText) findViewById(R.id.jumlah);
        eCatatan = (EditText) findViewById(R.id.catatan);
        etProduk = (TextView) findViewById(R.id.produk);
        imgProduk = (ImageView) findViewById(R.id.imageProduk);

        etProduk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and adapter are built on every tap, so each opening shows the
                // current contents of dataval.
                dialog = new Dialog(SOReturnProdukAddActivity.this);
                dialog.setContentView(R.layout.dialog_searchable_spinner);
                // Window size is given in pixels, not dp.
                dialog.getWindow().setLayout(650, 800);
                // Makes the window background transparent so only the dialog layout's own
                // background shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

                EditText editText = dialog.findViewById(R.id.edit_text);
                ListView listView = dialog.findViewById(R.id.list_view);
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(SOReturnProdukAddActivity.this, android.R.layout.simple_list_item_1, dataval);
                listView.setAdapter(adapter);

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The filter runs asynchronously on the adapter's own copy of the names,
                        // so click positions afterwards refer to the filtered view.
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

                        String itemInList = dataval.get(index);
                        // The mapped position indexes objectProduk directly. This relies on
                        // dataval and objectProduk holding the same products in the same order.
                        id_produk = objectProduk.get(index).id_produk_perusahaan;

                        // Skips the download when the product has no photo name, leaving whatever
                        // image was shown before.
                        if (!objectProduk.get(index).foto.equals("")) {
                            new DownLoadImageTask(imgProduk,0).execute("https://sample.example/dokumen/foto_produk_perusahaan/" + (objectProduk.get(index).foto));
                        }
                        Log.e(TAG, "Download url aaa: "+"https://sample.example/dokumen/foto_produk_perusahaan/" + (objectProduk.get(index).foto));

                        Log.e(TAG, "Price : "+objectProduk.get(index).harga);

                        // The price arrives as a string, so a non-integer value would throw here.
                        int startPrice = Integer.parseInt(objectProduk.get(index).harga);

                        // Formats the number with locale grouping separators; for example, 15000
                        // becomes "15,000" in an English locale and shows as "Rp. 15,000".
                        String formattedQuantity = String.format("%,d", startPrice);
                        textPrice.setText("Rp. "+formattedQuantity);
                        // The stock shown here is the upper bound the return button checks the
                        // quantity against.
                        eStock.setText(objectProduk.get(index).saldo_stok_terakhir.toString());
                        dialog.dismiss();
                    }
                });
            }
        });

        Button btnReturn = (Button) findViewById(R.id.btnReturn);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check shows a message. The order is quantity, quantity
                // against stock, note, then product.
                if (eJumlah.getText().toString().equals("")) {
                    Toast.makeText(SOReturnProdukAddActivity.this, "Jumlah belum di isi", Toast.LENGTH_SHORT).show();
                }
                else if (!(eStock.getText().toString()).equals("") && Integer.parseInt(eJumlah.getText().toString()) > Integer.parseInt(eStock.getText().toString())) {
                    Toast.makeText(SOReturnProdukAddActivity.this, "Jumlah tidak boleh lebih besar dari stok", Toast.LENGTH_SHORT).show();
                }
                else if (eCatatan.getText().toString().equals("")) {
                    Toast.makeText(SOReturnProdukAddActivity.this, "Catatan belum di isi", Toast.LENGTH_SHORT).show();
                }
                else if (id_produk.equals("")) {
                    Toast.makeText(SOReturnProdukAddActivity.this, "Produk belum dipilih", Toast.LENGTH_SHORT).show();
                }
                else {
                    ObjectProdukOrder addProduk = new ObjectProdukOrder();
                    addProduk.id_produk_perusahaan = id_produk;
                    addProduk.jumlah = eJumlah.getText().toString();
                    addProduk.catatan = eCatatan.getText().toString();
                    // With no network nothing is sent and no message is shown.
                    if (GetNetworkInfo.NetworkInfo(SOReturnProdukAddActivity.this)) {
                        task_action = new AsyncTambahProduk(SOReturnProdukAddActivity.this, addProduk, id_driver_mitra, SOReturnProdukAddActivity.this);
                        // The result comes back through onTaskComplete with a task name other than
                        // "Produk".
                        task_action.execute("https://api.sample.example/index.php/SaranOrder/add_returnproduk");
                    }
                }
            }
        });

        imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The driver id comes from the private "UCLogin" preferences and defaults to an empty
        // string when absent.
        SharedPreferences login = getSharedPreferences("UCLogin", MODE_PRIVATE);
        id_driver_mitra = login.getString("id_driver_mitra","");
        // onStart runs each time the screen becomes visible, so the product list is fetched again
        // after every return to it.
        if (GetNetworkInfo.NetworkInfo(this)) {
            task_produk = new AsyncGetProduk(this, id_driver_mitra, this);
            task_produk.execute("https://api.sample.example/index.php/SaranOrder/listproduk");
        }

    }

    @Override
    public void onTaskComplete(String task, String value, ArrayList<ObjectProduk> object) {
        Log.d("Do","Second Step"+ object);
        // The task name tells a list load apart from a submit result. Every other task is judged
        // only by its value string.
        if (task.equals("Produk")) {
            // Clears the names before refilling so a reload does not duplicate entries, while
            // objectProduk is swapped for the new list so both stay aligned.
            dataval.clear();
            objectProduk = object;
            for (int i = 0; i < object.size(); i++) {
                dataval.add(object.get(i).nama_produk);
            }
        }
        else if (value.equals("Success")) {
            Toast.makeText(getApplicationContext(), "Produk berhasil dikembalikan", Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            Toast.makeText(getApplicationContext(),value, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads one image on a background thread and sets it on the given view on the UI thread.
     */
    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;
        boolean isLoaded=false;

        /**
         * Display mode. With 1 the result is always set, even a null one. With any other value it
         * is set only after a load that did not throw.
         */
        int btm;

        public DownLoadImageTask(ImageView imageView,int btm) {
            this.imageView = imageView;
            this.btm=btm;
        }

        /*
                  doInBackground(Params... params)
                      Override this method to perform a computation on a background thread.
               */
        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used.
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try {
                InputStream is = new URL(urlOfImage).openStream();
            /*
                  decodeStream(InputStream is)
                      Decode an input stream into a bitmap.
               */
                logo = BitmapFactory.decodeStream(is);

                // Set once the stream opens and decoding returns, whatever bitmap that produced.
                isLoaded=true;
                Log.e(TAG,"Success load image "+btm);

            } catch (Exception e) { // Catch the download exception
                e.printStackTrace();

                Log.e(TAG,"Failed load image "+urlOfImage);

            }
            // Returns null when any exception occurs during opening or decoding.
            return logo;
        }

        /*
                  onPostExecute(Result result)
                      Runs on the UI thread after doInBackground(Params...).
               */
        @Override
        protected void onPostExecute(Bitmap result) {
            Log.e(TAG,"onPostExecute");
            if (btm==1) {
                imageView.setImageBitmap(result);
                // CENTER_INSIDE scales the image down to fit without cropping and never enlarges
                // it.
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            } else {
                // This screen passes 0, so a failed download leaves the previous image in place.
                if (isLoaded) {
                    imageView.setImageBitmap(result);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                }

            }
        }
    }
}
