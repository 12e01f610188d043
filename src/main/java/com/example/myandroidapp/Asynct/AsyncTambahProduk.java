/*
 * Posts order fields from an ObjectProdukOrder as a form to the URL given as the first execute
 * argument, with a non-cancelable progress dialog shown meanwhile. onPreExecute resets state,
 * creates the PostMethod and shows the dialog; doInBackground builds the form, sends it and turns
 * the JSON reply into the result field; onPostExecute dismisses the dialog and hands result to the
 * callback. The result field carries the outcome between threads: "Success" for status 200, the
 * reply's "error" text for another status, "Error" for unparseable JSON, and "" when the reply is
 * empty.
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

public class AsyncTambahProduk extends AsyncTask<String, Integer, String> {
    private static String TAG = "Register";

    private Activity m_activity;
    private Context m_context;
    private String result="";
    private ArrayList<ObjectProduk> l_model;
    private ProgressDialog dialog;
    private PostMethod post_method;
    private SharedPreferences preferences;
    private List<NameValuePair> params;
    private String responseServer;

    private AsynTaskCompleteWithObject<ArrayList<ObjectProduk>> callback;

    private String idDriver;
    private ObjectProdukOrder obj;

    /**
     * The application context is read here, so activity must be non-null at construction; the
     * activity itself is kept because the dialog needs a window.
     */
    public AsyncTambahProduk(Activity activity, ObjectProdukOrder obj_, String id_driver, AsynTaskCompleteWithObject<ArrayList<ObjectProduk>> callback_) {
        this.callback = callback_;
        this.obj = obj_;
        idDriver = id_driver;
        m_activity = activity;
        m_context = activity.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "";
        responseServer = "";
        post_method = new PostMethod();
        dialog = new ProgressDialog(m_activity);
        // Not cancelable, so a back press cannot hide it while the request is still running; only
        // onPostExecute dismisses it.
        dialog.setCancelable(false);
        dialog.setMessage("Please Wait...");
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        this.params = new ArrayList<NameValuePair>();
        // Both keys are sent only when id_so_transaksi is set; when it is null, neither it nor
        // jumlah_sebelumnya (taken from stock_awal) is in the form.
        if(this.obj.id_so_transaksi!=null){
            this.params.add(new BasicNameValuePair("id_so_transaksi", this.obj.id_so_transaksi));
            this.params.add(new BasicNameValuePair("jumlah_sebelumnya", this.obj.stock_awal));
        }
        this.params.add(new BasicNameValuePair("id_driver_mitra", idDriver));
        this.params.add(new BasicNameValuePair("jumlah", this.obj.jumlah));
        this.params.add(new BasicNameValuePair("id_saran_order", this.obj.id_saran_order));
        this.params.add(new BasicNameValuePair("id_produk_perusahaan", this.obj.id_produk_perusahaan));
        this.params.add(new BasicNameValuePair("catatan", this.obj.catatan));
        // params[0] is the URL, while this.params is the form list; the varargs parameter shadows
        // the field, so the this prefix is required.
        responseServer = post_method.getResponseFromServer(params[0], this.params);
        if (responseServer != null && !responseServer.equals("")) {
            try {
                Log.d("Data", responseServer);
                JSONObject json = new JSONObject(responseServer);
                if (json.optString("status").equalsIgnoreCase("200")) {
                    result = "Success";
                } else {
                    // optString gives "" when the key is missing, so a non-200 reply without
                    // "error" also reports "".
                    result = json.optString("error");
                }
            } catch (JSONException e) {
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
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Anything but exactly "Success" goes to the callback with a null list, including "" from
        // an empty reply.
        if (result.equals("Success")) {
            Log.d("Result ", "Success");
            callback.onTaskComplete(TAG, result, l_model);
        } else {
            callback.onTaskComplete(TAG, result, null);
        }
    }
}
