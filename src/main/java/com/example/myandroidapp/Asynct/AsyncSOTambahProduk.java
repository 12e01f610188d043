/*
 * Sends one product line of an SO plan to the server as a form POST on a background thread and
 * reports a short status string to a callback. The caller builds it with the order line, driver id
 * and callback, then calls execute with the URL as the first argument. onPreExecute shows a
 * non-cancelable dialog and creates the PostMethod. doInBackground posts the fields and reduces
 * the JSON reply into the result field, which onPostExecute reads on the UI thread after
 * dismissing the dialog.
 */
package com.example.myandroidapp.Asynct;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.example.myandroidapp.Object.ObjectProduk;
import com.example.myandroidapp.Object.ObjectProdukOrder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncSOTambahProduk extends AsyncTask<String, Integer, String>{
	
	private String responseServer;
	private ProgressDialog dialog;
	private SharedPreferences preferences;
	private AsynTaskCompleteWithObject<ArrayList<ObjectProduk>> callback;
	private List<NameValuePair> params;
	private Activity m_activity;
	/**
	 * Status handed to the callback: "Success", the server's error text, "Error" for an
	 * unparseable reply, or empty when no reply came back.
	 */
	private String result = "";
	private PostMethod post_method;
	static private String TAG = "Register";
	private ObjectProdukOrder obj;
	private Context m_context;
	private ArrayList<ObjectProduk> l_model;
	private String idDriver;
	
	//Asinkron untuk menambah produk ke SO plan
	public AsyncSOTambahProduk(Activity activity, ObjectProdukOrder obj, String idDriver, AsynTaskCompleteWithObject<ArrayList<ObjectProduk>> callback) {
		super();
		this.callback = callback;
		this.obj = obj;
		this.idDriver = idDriver;
		m_activity = activity;
		m_context = m_activity.getApplicationContext();
	}
	
	protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        // Created here rather than in the constructor, so doInBackground relies on onPreExecute
        // having run first, which execute guarantees.
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        params = new ArrayList<NameValuePair>();
        // When the id is null, the transaction id and jumlah_sebelumnya fields are left out
        // entirely rather than sent empty.
        if(obj.id_so_plan_transaksi != null){
        	params.add(new BasicNameValuePair("id_so_plan_transaksi", obj.id_so_plan_transaksi));
        	params.add(new BasicNameValuePair("jumlah_sebelumnya", obj.stock_awal));
        	Log.d("Ada ID", obj.id_so_plan_transaksi);
        }
        params.add(new BasicNameValuePair("id_driver_mitra", idDriver));
        params.add(new BasicNameValuePair("jumlah", obj.jumlah));
        params.add(new BasicNameValuePair("id_so_plan", obj.id_so_plan));
        params.add(new BasicNameValuePair("id_produk_perusahaan", obj.id_produk_perusahaan));
        params.add(new BasicNameValuePair("catatan", obj.catatan));
        
        responseServer = post_method.getResponseFromServer(urls[0], params);
        // A null or empty reply skips parsing and leaves result empty, which onPostExecute treats
        // as failure.
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);

                JSONObject data = new JSONObject(responseServer);
                String tmpStatus = data.optString("status");
                // optString turns a numeric status into text, so {"status":200} and
                // {"status":"200"} both give Success. {"status":400,"error":"x"} gives "x", and a
                // missing error key gives an empty string.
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
        // Uses the field, not the parameter, which holds the raw reply; any value other than
        // Success sends a null list to the callback.
        if(this.result.equals("Success")){
        	Log.d("Result ", "Success");
        	callback.onTaskComplete(TAG, this.result, l_model);
        }else{
        	callback.onTaskComplete(TAG, this.result, null);
        }
    }	

}
