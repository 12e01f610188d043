/*
 * Lets a user pick a product from a searchable list and either send a new order line for a plan or
 * edit an existing one. onStart picks the mode from the launching intent (an ObjectProdukOrder
 * extra means edit, otherwise an ObjectSOToko means new) and requests the product list.
 * onTaskComplete fills the parallel lists dataval and objectProduk, and in edit mode preloads the
 * matching product. Choosing an item in the dialog sets id_produk, price, stock and image, and the
 * checkout button validates the form before posting either an insert or an update, whose outcome
 * also arrives in onTaskComplete.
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
import com.example.myandroidapp.Asynct.AsyncSOTambahProduk;
import com.example.myandroidapp.Helper.GetNetworkInfo;
import com.example.myandroidapp.Object.ObjectProduk;
import com.example.myandroidapp.Object.ObjectProdukOrder;
import com.example.myandroidapp.Object.ObjectSOToko;
import com.example.myandroidapp.Object.ObjectSignUp;
import com.example.myandroidapp.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class SOTambahProdukOrderActivity extends Activity implements AsynTaskCompleteWithObject<ArrayList<ObjectProduk>> {
	
	private String TAG = "ProfileFragment";
	/**
	 * id_produk starts empty and stays so until a product is chosen in the dialog or matched in
	 * edit mode; checkout refuses to send while it is empty.
	 */
	private String id_driver_mitra, id_produk = "";
	private EditText eJumlah, eStock, eCatatan;
	private AppCompatTextView textPrice;
	private ImageView imgBack;
	private ImageView imgProduk;
	private ObjectSignUp data;
	private AsyncSOTambahProduk task_action;
	private AsyncGetProduk task_produk;
	private TextView etProduk;
	/**
	 * When extras exist, onStart sets exactly one of so_toko and produk_order; a non-null
	 * produk_order is the test every later branch uses to tell edit mode from new mode.
	 */
	private ObjectSOToko so_toko = null;
	private ObjectProdukOrder produk_order = null;
	/**
	 * dataval holds product names in the same order as objectProduk, so one index addresses the
	 * same product in both lists; the dialog adapter is built directly on dataval.
	 */
	private ArrayList<String> dataval = new ArrayList<>();
	private ArrayList<ObjectProduk> objectProduk = new ArrayList<ObjectProduk>();
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saran_produk_new);
		
		((TextView)findViewById(R.id.titleNav)).setText("Order Baru");

		textPrice = (AppCompatTextView) findViewById(R.id.lblPrice);
		eJumlah = (EditText) findViewById(R.id.jumlah);
		eStock = (EditText) findViewById(R.id.stock);
		eCatatan = (EditText) findViewById(R.id.catatan);
		etProduk = (TextView) findViewById(R.id.produk);
		imgProduk = (ImageView) findViewById(R.id.imageProduk);

		etProduk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog = new Dialog(SOTambahProdukOrderActivity.this);
				dialog.setContentView(R.layout.dialog_searchable_spinner);
				dialog.getWindow().setLayout(650, 800);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.show();

				EditText editText = dialog.findViewById(R.id.edit_text);
				ListView listView = dialog.findViewById(R.id.list_view);

				final ArrayAdapter<String> adapter = new ArrayAdapter<String>(SOTambahProdukOrderActivity.this, android.R.layout.simple_list_item_1, dataval);
				listView.setAdapter(adapter);

				// Typing filters the adapter's visible items, which is why the click handler below
				// must translate the filtered position back into a dataval index.
				editText.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

					}

					@Override
					public void onTextChanged(CharSequence s, int i, int i1, int i2) {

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
						String hasil = dataval.get(index);
						// The same index selects the product record from objectProduk, which
						// depends on both lists being filled together in onTaskComplete.
						id_produk = objectProduk.get(index).id_produk_perusahaan;
						// An empty foto name means there is no image to fetch; otherwise the file
						// name is appended to the media URL and loaded with btm 0, so the view
						// changes only if the download succeeds.
						if (!objectProduk.get(index).foto.equals("")) {
							new DownLoadImageTask(imgProduk,0).execute("https://media.example/dokumen/foto_produk_perusahaan/"+objectProduk.get(index).foto);
						}
						Log.e(TAG,"Download url : https://media.example/dokumen/foto_produk_perusahaan/" + objectProduk.get(index).foto);
						Log.e(TAG, "Price : "+objectProduk.get(index).harga);
                        // harga arrives as a string and is parsed to an int so it can be formatted
                        // with grouping separators; for example "15000" shows as "Rp. 15,000"
                        // under an English default locale.
                        int priceString = Integer.parseInt(objectProduk.get(index).harga);
						textPrice.setText("Rp. " + String.format("%,d",priceString));
						eStock.setText(objectProduk.get(index).saldo_stok_terakhir.toString());
						dialog.dismiss();
					}
				});
			}
		});

		Button btnSandingan = (Button) findViewById(R.id.checkout);
		btnSandingan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Checks run in this order and stop at the first failure: quantity empty, quantity
                // above stock, note empty, no product chosen. The stock check is skipped when the
                // stock field is empty; for example quantity 5 against stock 4 is refused, while 4
                // against 4 passes.
                if(eJumlah.getText().toString().equals("")){
					Toast.makeText(SOTambahProdukOrderActivity.this,"Jumlah belum di isi",Toast.LENGTH_SHORT).show();
				}else if(!(eStock.getText().toString()).equals("") && Integer.parseInt(eJumlah.getText().toString()) > Integer.parseInt(eStock.getText().toString())){
					Toast.makeText(SOTambahProdukOrderActivity.this,"Jumlah tidak boleh lebih besar dari stok",Toast.LENGTH_SHORT).show();
				}else if(eCatatan.getText().toString().equals("")){
					Toast.makeText(SOTambahProdukOrderActivity.this,"Catatan belum di isi",Toast.LENGTH_SHORT).show();
				}else if(id_produk.equals("")){
					Toast.makeText(SOTambahProdukOrderActivity.this,"Produk belum dipilih",Toast.LENGTH_SHORT).show();
				}else {
					ObjectProdukOrder data = new ObjectProdukOrder();
					// A new line is tied to the plan of the ObjectSOToko passed in; an edit keeps
					// the plan and transaction ids of the existing line and records its old
					// quantity as stock_awal.
					if(produk_order == null){
					    data.id_produk_perusahaan = id_produk;
					    data.id_so_plan = so_toko.id_so_plan;
	                    data.jumlah = eJumlah.getText().toString();
	                    data.catatan = eCatatan.getText().toString();
                    }else{
						data.id_so_plan_transaksi = produk_order.id_so_plan_transaksi;
						Log.d("Do","--------------- "+data.id_so_plan_transaksi);
						data.id_produk_perusahaan = id_produk;
						data.id_so_plan = produk_order.id_so_plan;
						data.stock_awal = produk_order.jumlah;
						data.jumlah = eJumlah.getText().toString();
						data.catatan = eCatatan.getText().toString();
					}

					String url = "";
					// Nothing is sent and no message is shown when the network check fails. Insert
					// and update use different endpoints, chosen by the same edit-mode test as
					// above.
					if (GetNetworkInfo.NetworkInfo(SOTambahProdukOrderActivity.this)) {
						if(produk_order == null) {
                            url = "https://api.example/index.php/SaranOrder/sotambahorder";
                        }else{
							url = "https://api.example/index.php/SaranOrder/soupdateorder";
                        }

                        // The activity is passed as the listener; onTaskComplete treats any tipe
                        // other than Produk as the save outcome.
                        task_action = new AsyncSOTambahProduk(SOTambahProdukOrderActivity.this, data, id_driver_mitra, SOTambahProdukOrderActivity.this);
						task_action.execute(url);
					}		
				}
			}
		});

		imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setClickable(true);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
            	finish();
            }
        });
	}
	
	@Override
    protected void onStart(){
        super.onStart();

		// This runs on every start, so the driver id is reread from the UCLogin preferences and
		// the product list is fetched again each time the screen comes back to the foreground.
		SharedPreferences sp = getSharedPreferences("UCLogin", Activity.MODE_PRIVATE);
	    id_driver_mitra = sp.getString("id_driver_mitra", "");
		
		Bundle extras = getIntent().getExtras();
		// Without extras neither mode object is set and the product list is not requested.
		if (extras != null) {
			if(getIntent().hasExtra("ObjectProdukOrder")) {
				Log.d("Do","---------------1");
				produk_order = (ObjectProdukOrder) getIntent().getSerializableExtra("ObjectProdukOrder");
				Log.d("Do","Produk id : "+produk_order.id_so_plan_transaksi);
			}else{
			    so_toko = (ObjectSOToko) getIntent().getSerializableExtra("ObjectSOToko");
			}
			Log.d("Do","---------------2");

			// The list request runs only when the network check passes; its result arrives in
			// onTaskComplete under tipe Produk.
			if (GetNetworkInfo.NetworkInfo(this)) {
				task_produk = new AsyncGetProduk(SOTambahProdukOrderActivity.this, id_driver_mitra, this);
				task_produk.execute("https://api.example/index.php/SaranOrder/listproduk");
			}
			Log.d("Do","---------------6");

		}
		Log.d("Do","---------------7");

	}


	@Override
	public void onTaskComplete(String tipe, String result, ArrayList<ObjectProduk> data) {
	    Log.d("Do","Second Step"+data);
		// A Produk result clears the name list and replaces objectProduk with the received list,
		// then refills the names in the same order.
		if(tipe.equals("Produk")) {
			dataval.clear();
			objectProduk = data;
			for (int i = 0; i < data.size(); i++) {
				Log.d("Do", "Produk : " + data.get(i).nama_produk);
				dataval.add(data.get(i).nama_produk);
				if (produk_order != null) {
					Log.e(TAG, produk_order.nama_produk + " == " + data.get(i).nama_produk);
					// In edit mode the existing line is matched to the catalogue by product name,
					// not by id, and the matching entry supplies id_produk, image and price.
					if (produk_order.nama_produk.equals(data.get(i).nama_produk)) {
						Log.e(TAG, "Ketemuuuuu ");
						id_produk = data.get(i).id_produk_perusahaan;
						if (!objectProduk.get(i).foto.equals("")) {
							new DownLoadImageTask(imgProduk,0).execute("https://media.example/dokumen/foto_produk_perusahaan/"+objectProduk.get(i).foto);
						}
						int priceString = Integer.parseInt(objectProduk.get(i).harga);
						textPrice.setText("Rp. " + String.format("%,d", priceString));
						// Available stock includes the quantity already held by the order being edited
						Integer total = objectProduk.get(i).saldo_stok_terakhir + Integer.parseInt(produk_order.jumlah);
						// For example, saldo_stok_terakhir 10 and an existing quantity of 3 show
						// 13, so the quantity can be raised to 13 without failing the stock check.
						eStock.setText(total.toString());
					}
				}
			}

			Log.d("Do","-------------- 13");

			// The form fields are filled after the loop, so they show the stored line even if no
			// catalogue entry matched its name.
			if (produk_order != null) {
                Log.d("Do","-------------- 14");
				etProduk.setText(produk_order.nama_produk);
				eJumlah.setText(produk_order.jumlah);
				eCatatan.setText(produk_order.catatan);
			}

			Log.d("Do","-------------- 15");

		}else {
			// Only the exact text Success closes the screen with a mode-specific message; any
			// other result text is shown to the user as it is.
			if (result.equals("Success")) {
				if(produk_order == null) {
					Toast.makeText(getApplicationContext(), "Produk berhasil ditambah", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(getApplicationContext(), "Produk berhasil diupdate", Toast.LENGTH_LONG).show();
				}
				finish();	
			} else {
				Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();	
			}
		}
	}


	/**
	 * Fetches one image URL off the main thread and hands the bitmap to the target view. With btm
	 * 1 the result is applied even when it is null; with any other value the view is updated only
	 * when opening and decoding ran without an exception.
	 */
	private class DownLoadImageTask extends AsyncTask<String,Void,Bitmap> {
        ImageView imageView;
        boolean isLoaded = false;
        int btm;

        public DownLoadImageTask(ImageView imageView, int btm){
            this.imageView = imageView;
            this.btm = btm;
        }

        protected Bitmap doInBackground(String... urls){
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try{
                // Any exception while opening or decoding is caught and logged, which leaves logo
                // null and isLoaded false.
                InputStream is = new URL(urlOfImage).openStream();
                logo = BitmapFactory.decodeStream(is);
				isLoaded = true;
				Log.e(TAG,"Success load image "+btm);
            }catch(Exception e){
                e.printStackTrace();
				Log.e(TAG,"Failed load image "+urlOfImage);
            }
            return logo;
        }

        protected void onPostExecute(Bitmap result){
			Log.e(TAG, "onPostExecute");
			if (btm == 1) {
				imageView.setImageBitmap(result);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else if (isLoaded) {
                imageView.setImageBitmap(result);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
    }
}
