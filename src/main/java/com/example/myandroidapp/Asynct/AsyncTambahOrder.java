/*
 * Saves a suggested order for a shop, with optional photos, as a multipart POST on a background
 * thread and reports the outcome to the callback. The caller gives the order object, image bytes
 * and callback, then calls execute with the URL first. onPreExecute must run first because it
 * creates the PostMethodWithMultipart and shows a non-cancelable dialog. doInBackground builds the
 * parts, sends them and sets the result field, which onPostExecute reads to decide what the
 * callback receives.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectSaranOrder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncTambahOrder extends AsyncTask<String, Integer, String>{
	
	private String responseServer;
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private AsynTaskCompleteWithObject<ArrayList<ObjectSaranOrder>> callback;
	private Activity m_activity;
	private String result = "";
	private PostMethodWithMultipart post_method;
	/**
	 * Same tag value as AsyncSOTambahProduk, so a callback that switches on the tag alone cannot
	 * tell these two tasks apart.
	 */
	static private String TAG = "Register";
	private ObjectSaranOrder obj;
	private Context m_context;
	private MultipartEntity mpEntity ;
	private ArrayList<ObjectSaranOrder> l_model;
	
private ArrayList<byte[]> imageBytes;
	
	//Asinkron untuk menyimpan saran order beserta gambar
	public AsyncTambahOrder(Activity activity, ObjectSaranOrder obj, ArrayList<byte[]> imageBytes, AsynTaskCompleteWithObject<ArrayList<ObjectSaranOrder>> callback) {
		super();
		this.callback = callback;
		this.obj = obj;
		m_activity = activity;
		m_context = m_activity.getApplicationContext();
		this.imageBytes = imageBytes;
	}
	
	protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethodWithMultipart();
        dialog = new ProgressDialog(m_activity);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
        	mpEntity = new MultipartEntity( );
        	// Each image is a separate files[] part, all named UCImage.jpeg; an empty list sends
        	// only the text fields.
        	for ( int idx = 0; idx < imageBytes.size(); idx++) {
        		mpEntity.addPart("files[]", new ByteArrayBody(imageBytes.get(idx), "UCImage.jpeg"));
        	}
        	// The order id is included only when set, so a null id sends the order without it.
        	if(obj.id_saran_order != null){
        		mpEntity.addPart("id_saran_order", new StringBody(obj.id_saran_order)); 
        	}
        	
        	// Form field names differ from the object's fields: nama_toko goes out as toko and
        	// lang as lng. Renaming either side means changing this mapping together with it.
        	mpEntity.addPart("toko", new StringBody ( obj.nama_toko ));
        	mpEntity.addPart("pemilik", new StringBody ( obj.nama_pemilik ));
        	mpEntity.addPart("alamat", new StringBody (obj.alamat ));
        	mpEntity.addPart("telp", new StringBody ( obj.telp ));
        	mpEntity.addPart("jambuka", new StringBody ( obj.jam_buka ));
        	mpEntity.addPart("jamtutup", new StringBody ( obj.jam_tutup ));
        	mpEntity.addPart("lat", new StringBody ( obj.lat ));
        	mpEntity.addPart("lng", new StringBody ( obj.lang ));
        	mpEntity.addPart("catatan", new StringBody ( obj.catatan ));
        	mpEntity.addPart("id_driver_mitra", new StringBody ( obj.id_driver_mitra ));
        	
        	
        } catch ( UnsupportedEncodingException e ){
        	e.printStackTrace ( );
        }
        
        // Progress floats are cut to ints before publishing, so 12.7 is published as 12.
        MyHttpEntity.ProgressListener pg = new MyHttpEntity.ProgressListener() {
			@Override
			public void transferred(float num) {
			  	publishProgress((int) num);
			}
		};
        responseServer = post_method.getResponseFromServer(urls[0], mpEntity, pg);
    	Log.d(TAG, "Url : " + urls[0]);
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);

                JSONObject data = new JSONObject(responseServer);
                String tmpStatus = data.optString("status");
                // A status of 200, as a number or a string, sets Success. Otherwise the error
                // key's text is kept, or an empty string if the key is absent.
                if(tmpStatus.equalsIgnoreCase("200")){
                	
                	result = "Success";
                	
                }else{
                	result = data.optString("error");
                }
            }catch(JSONException e){
            	result = "Error";
            }
        }

        return responseServer;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Any result other than Success, including an empty one from a missing reply, gives the
        // callback a null list.
        if(this.result.equals("Success")){
        	Log.d("Result ", "Success");
        	callback.onTaskComplete(TAG, this.result, l_model);
        }else{
        	callback.onTaskComplete(TAG, this.result, null);
        }
    }	

}
